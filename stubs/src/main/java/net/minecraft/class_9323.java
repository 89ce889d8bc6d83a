// Stand-in for Minecraft's DataComponentMap (intermediary class_9323): read access to an item stack's components.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_9323 {
    /** get(type) */
    @Nullable
    <T> T method_57829(class_9331<? extends T> type);
}
