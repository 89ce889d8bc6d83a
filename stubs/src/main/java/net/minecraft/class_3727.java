// Stand-in for Minecraft's EntityCollisionContext (intermediary class_3727): a collision context naming its entity.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_3727 implements class_3726 {
    @Nullable
    private final class_1297 entity;

    public class_3727(@Nullable class_1297 entity) {
        this.entity = entity;
    }

    /** getEntity */
    @Nullable
    public class_1297 method_32480() {
        return entity;
    }
}
