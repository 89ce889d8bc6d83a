package com.oblazo.internal.client.territory;

import com.oblazo.api.common.territory.v1.BLibClaimVisibility;
import com.oblazo.internal.client.compat.IrisSodiumMismatchWarning;
import com.oblazo.internal.common.territory.BLibTerritoryManager;

import java.util.Objects;

import net.minecraft.class_1923;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.jetbrains.annotations.ApiStatus;

/**
 * Tells the client player on the action bar whose land they stand on, each time that changes.
 */
@ApiStatus.Internal
public final class BLibClaimHud {
    /** The claim under the player at the last tick; null is the wilderness. */
    private static BLibTerritoryManager.Claim lastClaim;

    private BLibClaimHud() {
        throw new UnsupportedOperationException();
    }

    public static void tick() {
        // Both client starts tick only this method, so the Iris/Sodium warning ticks here too, before
        // the early return: its count restarts on ticks without a player.
        IrisSodiumMismatchWarning.tick();
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        class_638 level = client.field_1687;
        if (player == null || level == null) {
            // Out of a world: the next world's first claim is shown afresh.
            lastClaim = null;
            return;
        }
        BLibTerritoryManager.Claim claim = BLibTerritoryManager.INSTANCE.getClaim(level, new class_1923(player.method_24515()));
        // Changed visibility predicates show the current line again, even when the claim is the same.
        if (!BLibClaimVisibility.consumeInvalidation() && Objects.equals(claim, lastClaim)) {
            return;
        }
        lastClaim = claim;
        if (claim == null) {
            player.method_7353(class_2561.method_43470("Wilderness"), true);
        } else if (BLibClaimVisibility.isVisible(level, claim.factionId())) {
            player.method_7353(class_2561.method_43470(claim.ownerName()), true);
        }
    }
}
