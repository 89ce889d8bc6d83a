/*
 * Builds the operator command /blib property remove, which frees the claim on the caller's current
 * chunk no matter who owns it. The player is needed only to locate the chunk, and the reply names
 * the removed claim's owner.
 */
package com.oblazo.mod.common.command;

import com.oblazo.internal.common.territory.BLibTerritoryManager;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_1923;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.jetbrains.annotations.ApiStatus;

/** {@code /blib property} — claim administration for operators (the /blib root checks the level). */
@ApiStatus.Internal
public final class BLibPropertyCommands {

    private BLibPropertyCommands() {
        throw new UnsupportedOperationException();
    }

    public static LiteralArgumentBuilder<class_2168> build() {
        return class_2170.method_9247("property")
                .then(class_2170.method_9247("remove").executes(ctx -> remove(ctx.getSource())));
    }

    /** Releases whatever claim holds the operator's current chunk, whoever owns it. */
    private static int remove(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            source.method_9213(class_2561.method_43470("This works on the chunk you stand in - run this as a player."));
            return 0;
        }
        // release both removes and returns the claim, so a null result alone shows that the chunk
        // was free and no separate lookup is needed.
        BLibTerritoryManager.Claim claim = BLibTerritoryManager.INSTANCE.release(
                player.method_37908(), new class_1923(player.method_24515()));
        if (claim == null) {
            source.method_9213(class_2561.method_43470("This chunk is not claimed."));
            return 0;
        }
        // The reply reads the owner name from the claim release returned, since the chunk holds no
        // claim any more.
        source.method_9226(() -> class_2561.method_43470("Removed " + claim.ownerName() + "'s claim on this chunk."), true);
        return 1;
    }
}
