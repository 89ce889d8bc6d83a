// Stand-in for Minecraft's BlockModelGenerators (intermediary class_4910): hands block-state files and
// model files to the outputs the data generator gives it.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Writes block-state and model JSON to the two outputs given at construction. The face list pairs
 * six face properties with variants that turn the north-facing model by quarter turns, with uvlock
 * set. The flat item model names item/generated as its parent and the block texture as layer0.
 */
public class class_4910 {
    /** MULTIFACE_GENERATOR: each face property with the variant that draws that face from the north-facing model. */
    public static final List<Pair<class_2746, Function<class_2960, class_4935>>> field_28548 = List.of(
            Pair.of(class_2741.field_12489, model -> face(model, null, null)),
            Pair.of(class_2741.field_12527, model -> face(model, null, class_4936.class_4937.field_22893)),
            Pair.of(class_2741.field_12540, model -> face(model, null, class_4936.class_4937.field_22892)),
            Pair.of(class_2741.field_12487, model -> face(model, null, class_4936.class_4937.field_22891)),
            Pair.of(class_2741.field_12519, model -> face(model, class_4936.class_4937.field_22893, null)),
            Pair.of(class_2741.field_12546, model -> face(model, class_4936.class_4937.field_22891, null)));

    /** blockStateOutput */
    public final Consumer<class_4917> field_22830;
    /** modelOutput */
    public final BiConsumer<class_2960, Supplier<JsonElement>> field_22831;

    public class_4910(Consumer<class_4917> blockStateOutput, BiConsumer<class_2960, Supplier<JsonElement>> modelOutput) {
        this.field_22830 = blockStateOutput;
        this.field_22831 = modelOutput;
    }

    private static class_4935 face(class_2960 model, class_4936.class_4937 x, class_4936.class_4937 y) {
        class_4935 variant = class_4935.method_25824().method_25828(class_4936.field_22887, model);
        if (x != null) {
            variant.method_25828(class_4936.field_22885, x);
        }
        if (y != null) {
            variant.method_25828(class_4936.field_22886, y);
        }
        return variant.method_25828(class_4936.field_22888, true);
    }

    /** createSimpleFlatItemModel(block): the block's item drawn flat from the block's texture. */
    public void method_25600(class_2248 block) {
        class_2960 id = class_7923.field_41175.method_10221(block);
        JsonObject json = new JsonObject();
        json.addProperty("parent", "minecraft:item/generated");
        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", class_4944.method_25860(block).toString());
        json.add("textures", textures);
        this.field_22831.accept(class_2960.method_60655(id.method_12836(), "item/" + id.method_12832()), () -> json);
    }
}
