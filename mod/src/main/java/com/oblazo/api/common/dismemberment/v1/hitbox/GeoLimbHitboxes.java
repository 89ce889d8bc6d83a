package com.oblazo.api.common.dismemberment.v1.hitbox;

import com.oblazo.api.common.socket.v1.GeoServerPoses;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_2960;

/**
 * Hands a Geckolib mob to the limb-hitbox system: a {@link GeoHitboxProfile} for collision geometry plus a
 * {@link PoseSelector} mapping the entity's state to a pose sample, which the profile turns into volumes.
 */
public final class GeoLimbHitboxes {

    /**
     * Volumes are valid for one game tick and one profile instance only; any other tick or profile
     * triggers a recompute.
     */
    private record Cached(long gameTime, GeoHitboxProfile profile, List<LimbHitboxVolume> volumes) {}

    /** Separate caches for client-side and server-side entities. */
    private static final Map<class_1309, Cached> CACHE = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Weak keys let entities that are no longer referenced drop out. The side split means an
     * entity never reuses volumes computed for the other side.
     */
    private static final Map<class_1309, Cached> CLIENT_CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    /** Maps the entity's state to a pose sample: the animation clip and the time within it. */
    @FunctionalInterface
    public interface PoseSelector {

        Pose select(class_1309 entity, GeoHitboxProfile profile);

        /**
         * A pose sample. {@code pitchDegrees} / {@code rollDegrees}, in degrees, rotate the sampled pose about the
         * model's horizontal axes through {@code pivotY}. Zero leaves the mob upright, the default the short
         * constructor fills in.
         */
        record Pose(String animation, double timeSeconds, float pitchDegrees, float rollDegrees, float pivotY) {

            /** An upright pose, no pitch, no roll. */
            public Pose(String animation, double timeSeconds) {
                this(animation, timeSeconds, 0F, 0F, 0F);
            }
        }
    }

    /** Registers both halves for {@code entityTypeId}: the {@link GeoServerPoses} producer and the volume function. */
    public static void register(class_2960 entityTypeId, GeoHitboxProfile profile, PoseSelector selector) {
        Objects.requireNonNull(profile, "profile");
        Objects.requireNonNull(selector, "selector");
        LimbHitboxRegistry.register(entityTypeId, entity -> volumes(entity, profile, selector));
        GeoServerPoses.register(entityTypeId, profile, selector);
    }

    /** Posed volumes for {@code entity}, cached per game tick and profile. */
    public static List<LimbHitboxVolume> volumes(class_1309 entity, GeoHitboxProfile profile, PoseSelector selector) {
        long gameTime = entity.method_37908().method_8510();
        Map<class_1309, Cached> cache = entity.method_37908().field_9236 ? CLIENT_CACHE : CACHE;
        Cached cached = cache.get(entity);
        // The profile is compared by reference, so an equal but distinct profile still recomputes
        // and overwrites the entry.
        if (cached != null && cached.gameTime() == gameTime && cached.profile() == profile) return cached.volumes();

        PoseSelector.Pose pose = selector.select(entity, profile);
        // The cached list is an unmodifiable copy, so later calls in the same tick get the same
        // volumes whatever a caller does. A null element makes the copy throw.
        List<LimbHitboxVolume> volumes = List.copyOf(profile.volumes(
            entity, pose.animation(), pose.timeSeconds(), pose.pitchDegrees(), pose.rollDegrees(), pose.pivotY()));
        cache.put(entity, new Cached(gameTime, profile, volumes));
        return volumes;
    }

    private GeoLimbHitboxes() {}
}
