/*
 * Builds the /claim command tree, which any player can use. The bare literal claims the caller's
 * current chunk through the shared territory manager. The remove child releases that chunk only
 * when the caller holds it. Both handlers need a player source, answer with a message, and return
 * 1 on success or 0 on refusal.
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

/** {@code /claim} and {@code /claim remove} — any player claims or frees the chunk they stand in. */
@ApiStatus.Internal
public final class BLibPlayerClaimCommands {

    private BLibPlayerClaimCommands() {
        throw new UnsupportedOperationException();
    }

    public static LiteralArgumentBuilder<class_2168> build() {
        return class_2170.method_9247("claim")
                .executes(ctx -> claim(ctx.getSource()))
                .then(class_2170.method_9247("remove").executes(ctx -> remove(ctx.getSource())));
    }

    /** Returns 1 when the player holds the chunk afterwards and 0 when someone else does. */
    private static int claim(class_2168 source) {
        // A null player means the source is not a player, and the reply says the command must be
        // run as one.
        class_3222 player = source.method_44023();
        if (player == null) {
            source.method_9213(class_2561.method_43470("Claims belong to a player - run this as a player."));
            return 0;
        }
        // The manager adds a claim only when the chunk has none, and it returns whichever claim
        // holds the chunk afterwards, so ownership has to be tested on the result.
        BLibTerritoryManager.Claim claim = BLibTerritoryManager.INSTANCE.claim(
                player.method_37908(), new class_1923(player.method_24515()), player);
        // Example: when another player already holds the chunk, the returned claim's owner UUID
        // differs from the caller's, and the reply names that player by the stored name.
        if (!claim.isOwner(player)) {
            source.method_9213(class_2561.method_43470("This chunk is already claimed by " + claim.ownerName() + "."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("You claimed this chunk."), false);
        return 1;
    }

    /** Only the player's own claim is released; a chunk that is free or held by another is left alone. */
    private static int remove(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            source.method_9213(class_2561.method_43470("Claims belong to a player - run this as a player."));
            return 0;
        }
        // The chunk is computed once, so the lookup and the release address the same chunk.
        class_1923 chunk = new class_1923(player.method_24515());
        BLibTerritoryManager.Claim claim = BLibTerritoryManager.INSTANCE.getClaim(player.method_37908(), chunk);
        // A free chunk and a chunk held by someone else get the same reply.
        if (claim == null || !claim.isOwner(player)) {
            source.method_9213(class_2561.method_43470("You hold no claim on this chunk."));
            return 0;
        }
        BLibTerritoryManager.INSTANCE.release(player.method_37908(), chunk);
        source.method_9226(() -> class_2561.method_43470("You released your claim on this chunk."), false);
        return 1;
    }
}
