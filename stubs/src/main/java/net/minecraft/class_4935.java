// Stand-in for Minecraft's Variant (intermediary class_4935): one model reference of a block state
// with its rotation and flags, written as a JSON object.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Supplier;

public final class class_4935 implements Supplier<JsonElement> {
    private final JsonObject json = new JsonObject();

    /** variant() */
    public static class_4935 method_25824() {
        return new class_4935();
    }

    /** with(property, value) */
    public <T> class_4935 method_25828(class_4939<T> property, T value) {
        if (this.json.has(property.key)) {
            throw new IllegalStateException("Variant property " + property.key + " is already set");
        }
        this.json.add(property.key, property.serializer.apply(value));
        return this;
    }

    @Override
    public JsonElement get() {
        return this.json.deepCopy();
    }
}
