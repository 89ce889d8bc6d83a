// Stand-in for Minecraft's VariantProperty (intermediary class_4939): a named key of a block-state
// variant and how its value is written to JSON.
package net.minecraft;

import com.google.gson.JsonElement;

import java.util.function.Function;

public final class class_4939<T> {
    final String key;
    final Function<T, JsonElement> serializer;

    public class_4939(String key, Function<T, JsonElement> serializer) {
        this.key = key;
        this.serializer = serializer;
    }
}
