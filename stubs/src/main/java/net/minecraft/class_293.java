// Stand-in for Minecraft's VertexFormat (intermediary class_293): only its draw-mode enum is used.
package net.minecraft;

public class class_293 {

    /** Stand-in for VertexFormat.Mode (class_5596): how vertices join into primitives. */
    public enum class_5596 {
        /** LINES: two vertices per segment. */
        field_27377,
        /** QUADS: four vertices per face. */
        field_27382
    }
}
