// Stand-in for Minecraft's ItemOverrides (intermediary class_806): per-item model overrides; only the empty set.
package net.minecraft;

public class class_806 {
    /** EMPTY */
    public static final class_806 field_4292 = new class_806();
}
