// Stand-in for Minecraft's CommandSourceStack (intermediary class_2168): who runs a command (an entity or none), in
// which level, at which permission level; keeps the feedback and errors sent back.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public class class_2168 {
    @Nullable
    private final class_1297 entity;
    private final class_3218 level;
    private final int permission;
    /** Stand-in's own: texts sent with sendSuccess and sendFailure, in order. */
    public final List<String> feedback = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();

    public class_2168(@Nullable class_1297 entity, class_3218 level, int permission) {
        this.entity = entity;
        this.level = level;
        this.permission = permission;
    }

    /** hasPermission */
    public boolean method_9259(int level) {
        return permission >= level;
    }

    /** getPlayer */
    @Nullable
    public class_3222 method_44023() {
        return entity instanceof class_3222 player ? player : null;
    }

    /** sendFailure */
    public void method_9213(class_2561 message) {
        errors.add(message.getString());
    }

    /** sendSuccess */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        feedback.add(message.get().getString());
    }
}
