// Stand-in for Minecraft's TextureMapping (intermediary class_4944): texture locations by slot.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_4944 {
    final Map<class_4945, class_2960> slots = new LinkedHashMap<>();

    /** getBlockTexture: the block's id under block/. */
    public static class_2960 method_25860(class_2248 block) {
        class_2960 id = class_7923.field_41175.method_10221(block);
        return class_2960.method_60655(id.method_12836(), "block/" + id.method_12832());
    }

    /** put(slot, texture) */
    public class_4944 method_25868(class_4945 slot, class_2960 texture) {
        this.slots.put(slot, texture);
        return this;
    }
}
