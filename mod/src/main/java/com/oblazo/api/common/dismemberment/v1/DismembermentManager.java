package com.oblazo.api.common.dismemberment.v1;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;

/** One entity's limb state: the damage collected per limb, and the limbs already severed. */
public final class DismembermentManager {

    private final Map<class_2960, Float> limbDamage = new HashMap<>();
    private final Set<class_2960> detached = new HashSet<>();

    /** The limb damage collected so far; zero for an untouched limb. */
    public float getLimbDamage(class_2960 limbId) {
        return limbDamage.getOrDefault(limbId, 0F);
    }

    public boolean isDetached(class_2960 limbId) {
        return detached.contains(limbId);
    }

    /**
     * Adds {@code amount} to the limb's damage; when the total reaches {@code threshold} the limb is severed. A
     * severed limb takes no more damage.
     */
    public void damageLimb(class_2960 limbId, float amount, float threshold) {
        if (amount <= 0F || detached.contains(limbId)) return;
        float total = limbDamage.merge(limbId, amount, Float::sum);
        if (total >= threshold) detached.add(limbId);
    }
}
