// Stand-in for Minecraft's MultiPartGenerator (intermediary class_4922): builds a multipart
// block-state file, each case a variant applied always or when its condition holds.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class class_4922 implements class_4917 {
    private final class_2248 block;
    private final JsonArray parts = new JsonArray();

    private class_4922(class_2248 block) {
        this.block = block;
    }

    /** multiPart(block) */
    public static class_4922 method_25758(class_2248 block) {
        return new class_4922(block);
    }

    @Override
    public class_2248 method_25743() {
        return this.block;
    }

    /** with(variant): applied in every state. */
    public class_4922 method_25763(class_4935 variant) {
        JsonObject part = new JsonObject();
        part.add("apply", variant.get());
        this.parts.add(part);
        return this;
    }

    /** with(condition, variant) */
    public class_4922 method_25760(class_4918 condition, class_4935 variant) {
        JsonObject part = new JsonObject();
        part.add("when", condition.get());
        part.add("apply", variant.get());
        this.parts.add(part);
        return this;
    }

    @Override
    public JsonElement get() {
        JsonObject json = new JsonObject();
        json.add("multipart", this.parts.deepCopy());
        return json;
    }
}
