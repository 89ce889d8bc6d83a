// Stand-in for Minecraft's Mth (intermediary class_3532): the few maths helpers the code calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** floor */
    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }

    /** atan2(y, x) */
    public static double method_15349(double y, double x) {
        return Math.atan2(y, x);
    }

    /** clamp */
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
