// Stand-in for Minecraft's ChatFormatting (intermediary class_124): the formatting codes the code uses.
package net.minecraft;

public enum class_124 {
    /** GOLD */
    field_1065,
    /** YELLOW */
    field_1054,
    /** GREEN */
    field_1060,
    /** GRAY */
    field_1080
}
