// Stand-in for Minecraft's SoundSource (intermediary class_3419): the volume channel of a sound.
package net.minecraft;

public enum class_3419 {
    /** BLOCKS */
    field_15245
}
