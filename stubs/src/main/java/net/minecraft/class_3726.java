// Stand-in for Minecraft's CollisionContext (intermediary class_3726): who asks for a collision shape.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_3726 {
    /** empty: no entity */
    static class_3726 method_16194() {
        return new class_3727(null);
    }

    /** of(entity) */
    static class_3726 method_16195(@Nullable class_1297 entity) {
        return new class_3727(entity);
    }
}
