/*
 * Registry that maps entity type ids to a hitbox profile and an optional pose selector, so sockets
 * can be resolved without a client renderer. Entries are added by register, or by registerModel,
 * which first loads the profile from geometry and animation paths. find looks entries up by the id
 * of the entity's type. The map is concurrent, and registering the same id again replaces the
 * earlier entry.
 */
package com.oblazo.api.common.socket.v1;

import com.oblazo.api.common.dismemberment.v1.hitbox.GeoHitboxProfile;
import com.oblazo.api.common.dismemberment.v1.hitbox.GeoLimbHitboxes;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

public final class GeoServerPoses {

    /**
     * The profile is required; a null selector makes every entity of the type use the rest pose.
     */
    public record Entry(GeoHitboxProfile profile, @Nullable GeoLimbHitboxes.PoseSelector selector) {

        public Entry {
            Objects.requireNonNull(profile, "profile");
        }

        public GeoLimbHitboxes.PoseSelector.Pose pose(class_1297 entity) {
            // Entities that are not class_1309 also get REST, since the selector only accepts a
            // class_1309.
            if (this.selector == null || !(entity instanceof class_1309 living)) {
                return REST;
            }
            return this.selector.select(living, this.profile);
        }

        @Nullable
        public GeoLimbHitboxes.PoseSelector selector() {
            return this.selector;
        }
    }

    /**
     * Rest pose: no animation and time zero.
     */
    private static final GeoLimbHitboxes.PoseSelector.Pose REST = new GeoLimbHitboxes.PoseSelector.Pose(null, 0.0);

    private static final Map<class_2960, Entry> BY_TYPE = new ConcurrentHashMap<>();

    public static void register(class_2960 entityTypeId, GeoHitboxProfile profile, @Nullable GeoLimbHitboxes.PoseSelector selector) {
        BY_TYPE.put(Objects.requireNonNull(entityTypeId, "entityTypeId"), new Entry(profile, selector));
    }

    public static void registerModel(
            class_2960 entityTypeId,
            Class<?> anchor,
            String geometryPath,
            @Nullable String animationPath,
            @Nullable GeoLimbHitboxes.PoseSelector selector
    ) {
        // The profile is loaded again on every call, with an empty map as the last argument.
        GeoHitboxProfile profile = GeoHitboxProfile.load(entityTypeId, anchor, geometryPath, animationPath, Map.of());
        register(entityTypeId, profile, selector);
    }

    @Nullable
    public static Entry find(class_1297 entity) {
        // Returns null for entity types that were never registered; the key is the type's id from
        // class_7923.field_41177.
        return BY_TYPE.get(class_7923.field_41177.method_10221(entity.method_5864()));
    }

    private GeoServerPoses() {

    }
}
