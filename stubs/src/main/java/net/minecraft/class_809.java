// Stand-in for Minecraft's ItemTransforms (intermediary class_809): display transforms of an item model.
package net.minecraft;

public class class_809 {
    /** NO_TRANSFORMS */
    public static final class_809 field_4301 = new class_809();
}
