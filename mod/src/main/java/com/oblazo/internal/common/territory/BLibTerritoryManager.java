package com.oblazo.internal.common.territory;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the claims of the running server: one claim per chunk of a dimension. Claims are kept in
 * memory only, so they last as long as the server.
 */
@ApiStatus.Internal
public final class BLibTerritoryManager {
    public static final BLibTerritoryManager INSTANCE = new BLibTerritoryManager();

    /**
     * A claimed chunk: the player who holds it and the faction it counts for. A player claim
     * counts for that player's own faction.
     */
    public record Claim(UUID ownerId, String ownerName, class_2960 factionId) {
        public boolean isOwner(class_1657 player) {
            return ownerId.equals(player.method_5667());
        }
    }

    /**
     * Keyed by the level's dimension rather than the level itself, so the client's level of the
     * same dimension finds the same claims.
     */
    private record ChunkKey(class_5321<class_1937> dimension, class_1923 chunk) {
        ChunkKey(class_1937 level, class_1923 chunk) {
            this(level.method_27983(), chunk);
        }
    }

    private final Map<ChunkKey, Claim> claims = new ConcurrentHashMap<>();

    private BLibTerritoryManager() {}

    @Nullable
    public Claim getClaim(class_1937 level, class_1923 chunk) {
        return claims.get(new ChunkKey(level, chunk));
    }

    /**
     * Claims the chunk for the player unless it is already held. Returns the claim that holds the
     * chunk afterwards, which belongs to someone else when the chunk was taken.
     */
    public Claim claim(class_1937 level, class_1923 chunk, class_1657 player) {
        return claims.computeIfAbsent(new ChunkKey(level, chunk), key -> new Claim(player.method_5667(),
                player.method_5477().getString(), class_2960.method_60655("blib", "player/" + player.method_5667())));
    }

    /** Releases the chunk's claim, whoever holds it; returns the released claim or null. */
    @Nullable
    public Claim release(class_1937 level, class_1923 chunk) {
        return claims.remove(new ChunkKey(level, chunk));
    }

    /** Mobs may break blocks only outside claims. */
    public boolean allowMobGriefingAt(class_3218 level, class_1923 chunkPos) {
        return getClaim(level, chunkPos) == null;
    }

    /**
     * True outside claims and for the claim's owner. On a client level it allows without looking
     * at claims and leaves the decision to the server.
     */
    public boolean mayAct(class_1937 level, class_1657 player, class_2338 pos) {
        if (level.field_9236) {
            return true;
        }
        Claim claim = getClaim(level, new class_1923(pos));
        return claim == null || claim.isOwner(player);
    }

    /** True when pos lies in a claimed chunk; always false on a client level. */
    public boolean isClaimed(class_1937 level, class_2338 pos) {
        return !level.field_9236 && getClaim(level, new class_1923(pos)) != null;
    }
}
