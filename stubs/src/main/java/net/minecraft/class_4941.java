// Stand-in for Minecraft's ModelLocationUtils (intermediary class_4941): where a block's model lives.
package net.minecraft;

public final class class_4941 {
    private class_4941() {
    }

    /** getModelLocation(block): "ns:block/path". */
    public static class_2960 method_25842(class_2248 block) {
        class_2960 id = class_7923.field_41175.method_10221(block);
        return class_2960.method_60655(id.method_12836(), "block/" + id.method_12832());
    }
}
