// Stand-in for Minecraft's ItemDisplayContext (intermediary class_811): the view an item model is drawn in.
package net.minecraft;

public enum class_811 {
    /** GUI */
    field_4317,
    /** GROUND */
    field_4318
}
