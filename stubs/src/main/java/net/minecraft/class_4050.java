// Stand-in for Minecraft's Pose (intermediary class_4050): the entity poses the code names.
package net.minecraft;

public enum class_4050 {
    /** STANDING */
    field_18076
}
