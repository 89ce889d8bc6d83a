// Stand-in for Minecraft's RenderShape (intermediary class_2464): how a block is drawn.
package net.minecraft;

public enum class_2464 {
    /** MODEL */
    field_11458
}
