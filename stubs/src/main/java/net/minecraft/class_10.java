// Stand-in for Minecraft's PathComputationType (intermediary class_10): the kind of path a mob asks about.
package net.minecraft;

public enum class_10 {
    /** LAND */
    field_50,
    /** WATER */
    field_48
}
