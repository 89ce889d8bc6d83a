// Stand-in for Minecraft's Item (intermediary class_1792): an item type, compared by identity; its id comes from
// the item registry (class_7923.field_41178).
package net.minecraft;

public class class_1792 implements class_1935 {
    public class_1792(class_1793 settings) {
    }

    /** asItem */
    @Override
    public class_1792 method_8389() {
        return this;
    }

    /** Stand-in for Item.Properties (class_1792.class_1793). */
    public static class class_1793 {
    }
}
