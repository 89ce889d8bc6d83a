// Stand-in for Minecraft's ItemEntity (intermediary class_1542): an item stack lying in the level.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 level, double x, double y, double z, class_1799 stack) {
        super(class_1299.field_6052, level);
        this.stack = stack;
        method_5814(x, y, z);
    }

    /** getItem */
    public class_1799 method_6983() {
        return stack;
    }
}
