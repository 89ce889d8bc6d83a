package com.oblazo.api.common.dismemberment.v1.hitbox;

import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;

/** Store of every loaded limb hitbox settings file, keyed by model id then by limb name. */
public final class LimbHitboxSettingsRegistry {

    /**
     * The whole map is swapped in one write, so a reader sees either the old set of files or the
     * new one, never a partial load.
     */
    private static volatile Map<class_2960, Map<String, LimbHitboxSettings>> files = Map.of();

    public static void replaceAll(Map<class_2960, Map<String, LimbHitboxSettings>> loaded) {
        // Only the outer map is copied; the per-model maps are kept as passed in. Null keys or
        // values make the copy throw.
        files = Map.copyOf(loaded);
    }

    /** The settings for {@code limbId} in {@code modelId}'s file; the longest matching name wins. */
    public static Optional<LimbHitboxSettings> find(class_2960 modelId, class_2960 limbId) {
        Map<String, LimbHitboxSettings> entries = files.get(modelId);
        // A file with no entries matches nothing, though hasFile still reports it.
        if (entries == null || entries.isEmpty()) return Optional.empty();
        // Only the path is matched; the limb's namespace is ignored.
        String path = limbId.method_12832();
        LimbHitboxSettings best = null;
        int bestLength = -1;
        for (Map.Entry<String, LimbHitboxSettings> entry : entries.entrySet()) {
            String name = entry.getKey();
            // For claymore_arm_right, both right (5) and arm_right (9) match, and arm_right wins.
            // Two different names that match the same path always differ in length, so there are
            // no ties.
            if (LimbNameMatcher.matches(path, name) && name.length() > bestLength) {
                best = entry.getValue();
                bestLength = name.length();
            }
        }
        return Optional.ofNullable(best);
    }

    /** Whether any limb hitbox settings file was loaded for {@code modelId}. */
    public static boolean hasFile(class_2960 modelId) {
        return files.containsKey(modelId);
    }

    private LimbHitboxSettingsRegistry() {}
}
