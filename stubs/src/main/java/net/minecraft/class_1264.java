// Stand-in for Minecraft's Containers (intermediary class_1264): drops an item stack into the level at a point.
package net.minecraft;

public final class class_1264 {
    private class_1264() {
    }

    /** dropItemStack(level, x, y, z, stack): the level records the drop */
    public static void method_5449(class_1937 level, double x, double y, double z, class_1799 stack) {
        level.dropped(new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)), stack);
    }
}
