package com.oblazo.api.common.dismemberment.v1.hitbox;

import java.util.Set;

import net.minecraft.class_243;
import net.minecraft.class_2960;

/**
 * One posed limb box in world space: an oriented box around {@code center} along the unit axes {@code xAxis},
 * {@code yAxis} and {@code zAxis}, reaching {@code halfExtents} along each, plus what a hit on it does.
 *
 * @param healthDamageMultiplier scales the health damage of a hit; zero or less deflects it
 * @param limbDamageMultiplier   scales the health actually lost into limb damage
 * @param limbDamageThreshold    limb damage at which the limb is severed; zero or less means the limb collects none
 * @param tags                   free-form tags from the settings file
 */
public record LimbHitboxVolume(class_2960 limbId,
                               class_243 center,
                               class_243 xAxis,
                               class_243 yAxis,
                               class_243 zAxis,
                               class_243 halfExtents,
                               float healthDamageMultiplier,
                               float limbDamageMultiplier,
                               float limbDamageThreshold,
                               Set<String> tags) {

    public LimbHitboxVolume {
        tags = Set.copyOf(tags);
    }

    /** Whether hits on this limb collect limb damage towards severing it. */
    public boolean hasLimbDamagePool() {
        return limbDamageThreshold > 0F;
    }
}
