/*
 * Adds the debug branch of the blib command tree, where climbing on and climbing off both go to
 * one handler that turns climb logging on or off for the player who ran it. The handler needs a
 * player source. Without one it replies and returns 0. Otherwise it sets the watch flag in
 * SurfaceClimbDebug, keyed by that player's id, and confirms with a message.
 */
package com.oblazo.mod.common.command;

import com.oblazo.api.common.pathfinding.v1.movement.SurfaceClimbDebug;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.jetbrains.annotations.ApiStatus;

/** {@code /blib debug} — toggles for diagnostics. */
@ApiStatus.Internal
public final class BLibDebugCommands {

    /**
     * Throws so that no instance is ever made, since the class only holds static builders.
     */
    private BLibDebugCommands() {
        throw new UnsupportedOperationException();
    }

    public static LiteralArgumentBuilder<class_2168> build() {
        return class_2170.method_9247("debug")
                .then(class_2170.method_9247("climbing")
                        .then(class_2170.method_9247("on").executes(ctx -> set(ctx.getSource(), true)))
                        .then(class_2170.method_9247("off").executes(ctx -> set(ctx.getSource(), false))));
    }

    /**
     * Returns 1 when the flag was set and 0 when no player ran the command.
     */
    private static int set(class_2168 source, boolean on) {
        class_3222 player = source.method_44023();
        if (player == null) {
            source.method_9213(class_2561.method_43470("Climb logging follows a player - run this as a player."));
            return 0;
        }
        // The flag is keyed by the player's id, so each player's setting is independent of every
        // other player's.
        SurfaceClimbDebug.setWatching(player.method_5667(), on);
        source.method_9226(() -> class_2561.method_43470(on
                ? "Climb logging ON: climbers within 64 blocks of you write [ClimbDebug] lines to latest.log. "
                        + "Planted limbs are marked: green sparkle = the spot on the block, small flame = the "
                        + "limb's tip; each also logs how far its tip is off the face. /blib debug climbing off to stop."
                : "Climb logging OFF.").method_27692(class_124.field_1065), false);
        return 1;
    }
}
