// Stand-in for Minecraft's Attributes (intermediary class_5134): the entity attributes the code reads, with the
// game's defaults.
package net.minecraft;

public final class class_5134 {
    /** KNOCKBACK_RESISTANCE */
    public static final class_6880<class_1320> field_23718 = class_6880.method_40223(new class_1320(0.0));
    /** MOVEMENT_SPEED */
    public static final class_6880<class_1320> field_23719 = class_6880.method_40223(new class_1320(0.7));

    private class_5134() {
    }
}
