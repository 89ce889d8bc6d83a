// Stand-in for Minecraft's BlockColor (intermediary class_322): the tint of a block state's tinted quads.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface class_322 {
    /** getColor(state, level, pos, tintIndex) */
    int method_1693(class_2680 state, @Nullable class_1920 level, @Nullable class_2338 pos, int tintIndex);
}
