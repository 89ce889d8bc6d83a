package com.oblazo.api.common.dismemberment.v1.hitbox;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** The limb volume providers of each entity type, and the segment test that finds the limb an attack meets first. */
public final class LimbHitboxRegistry {

    /** Supplies an entity's posed limb volumes, in world space. */
    @FunctionalInterface
    public interface Provider {
        List<LimbHitboxVolume> volumes(class_1309 entity);
    }

    /** The limb a segment meets first. */
    public record Hit(LimbHitboxVolume volume) {}

    private static final Map<class_2960, Provider> PROVIDERS = new ConcurrentHashMap<>();

    /** Sets the provider for an entity type; a later registration replaces an earlier one. */
    public static void register(class_2960 entityTypeId, Provider provider) {
        PROVIDERS.put(Objects.requireNonNull(entityTypeId, "entityTypeId"), Objects.requireNonNull(provider, "provider"));
    }

    /** The entity's posed volumes, or none when its type has no provider. */
    public static List<LimbHitboxVolume> getHitboxes(class_1309 entity) {
        Provider provider = PROVIDERS.get(class_7923.field_41177.method_10221(entity.method_5864()));
        return provider == null ? List.of() : provider.volumes(entity);
    }

    /** The volume of {@code victim} that the segment from {@code start} to {@code end} enters first. */
    public static Optional<Hit> findNearest(class_1309 victim, class_243 start, class_243 end) {
        class_243 direction = end.method_1020(start);
        LimbHitboxVolume nearest = null;
        double nearestT = Double.POSITIVE_INFINITY;
        for (LimbHitboxVolume volume : getHitboxes(victim)) {
            double t = entry(volume, start, direction);
            if (t < nearestT) {
                nearest = volume;
                nearestT = t;
            }
        }
        return nearest == null ? Optional.empty() : Optional.of(new Hit(nearest));
    }

    /**
     * Slab test in the box's own axes: the fraction of the segment at which it enters the box (0 when it starts
     * inside), or infinity when it misses.
     */
    private static double entry(LimbHitboxVolume volume, class_243 start, class_243 direction) {
        class_243 offset = start.method_1020(volume.center());
        class_243[] axes = {volume.xAxis(), volume.yAxis(), volume.zAxis()};
        double[] half = {volume.halfExtents().field_1352, volume.halfExtents().field_1351, volume.halfExtents().field_1350};
        double enter = 0D;
        double exit = 1D;
        for (int i = 0; i < 3; i++) {
            double from = offset.method_1026(axes[i]);
            double along = direction.method_1026(axes[i]);
            if (Math.abs(along) < 1.0E-9) {
                // Parallel to this slab: inside it all the way, or never.
                if (Math.abs(from) > half[i]) return Double.POSITIVE_INFINITY;
                continue;
            }
            double t1 = (-half[i] - from) / along;
            double t2 = (half[i] - from) / along;
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return Double.POSITIVE_INFINITY;
        }
        return enter;
    }

    private LimbHitboxRegistry() {}
}
