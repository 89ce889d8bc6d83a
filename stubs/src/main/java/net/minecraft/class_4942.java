// Stand-in for Minecraft's ModelTemplate (intermediary class_4942): writes a model JSON naming a parent
// and the textures of the template's slots.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

public class class_4942 {
    private final Optional<class_2960> parent;
    private final Optional<String> suffix;
    private final List<class_4945> requiredSlots;

    public class_4942(Optional<class_2960> parent, Optional<String> suffix, class_4945... requiredSlots) {
        this.parent = parent;
        this.suffix = suffix;
        this.requiredSlots = List.of(requiredSlots);
    }

    /** create(block, textures, output): the model goes to the block's model location plus the suffix. */
    public class_2960 method_25846(class_2248 block, class_4944 textures, BiConsumer<class_2960, Supplier<JsonElement>> output) {
        class_2960 base = class_4941.method_25842(block);
        class_2960 location = class_2960.method_60655(base.method_12836(), base.method_12832() + this.suffix.orElse(""));
        JsonObject json = new JsonObject();
        this.parent.ifPresent(p -> json.addProperty("parent", p.toString()));
        JsonObject textureJson = new JsonObject();
        for (class_4945 slot : this.requiredSlots) {
            class_2960 texture = textures.slots.get(slot);
            if (texture == null) {
                throw new IllegalStateException("Missing texture for slot " + slot + " of model " + location);
            }
            textureJson.addProperty(slot.id, texture.toString());
        }
        if (textureJson.size() > 0) {
            json.add("textures", textureJson);
        }
        output.accept(location, () -> json);
        return location;
    }
}
