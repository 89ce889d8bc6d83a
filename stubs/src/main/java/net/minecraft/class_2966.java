// Stand-in for Minecraft's Bootstrap (intermediary class_2966): fills the built-in registries before mods start.
package net.minecraft;

public final class class_2966 {
    private class_2966() {
    }

    /** bootStrap */
    public static void method_17() {
        class_2246.field_10124.method_9564();
        class_1299.field_6097.method_18386();
    }
}
