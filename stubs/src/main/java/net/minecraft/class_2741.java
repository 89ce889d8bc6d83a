// Stand-in for Minecraft's BlockStateProperties (intermediary class_2741): the shared block-state properties.
package net.minecraft;

/**
 * Holds only six connection flags, facing and half. The game's class defines many more.
 */
public final class class_2741 {
    /** NORTH */
    public static final class_2746 field_12489 = class_2746.method_11825("north");
    /** EAST */
    public static final class_2746 field_12487 = class_2746.method_11825("east");
    /** SOUTH */
    public static final class_2746 field_12540 = class_2746.method_11825("south");
    /** WEST */
    public static final class_2746 field_12527 = class_2746.method_11825("west");
    /** UP */
    public static final class_2746 field_12519 = class_2746.method_11825("up");
    /** DOWN */
    public static final class_2746 field_12546 = class_2746.method_11825("down");

    /** HORIZONTAL_FACING */
    public static final class_2753 field_12481 = class_2753.of("facing", class_2350.field_11043, class_2350.field_11035,
            class_2350.field_11039, class_2350.field_11034);
    /** HALF */
    public static final class_2754<class_2760> field_12518 = class_2754.method_11850("half", class_2760.class);

    private class_2741() {
    }
}
