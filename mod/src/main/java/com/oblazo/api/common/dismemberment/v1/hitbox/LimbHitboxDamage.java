package com.oblazo.api.common.dismemberment.v1.hitbox;

import com.oblazo.api.common.dismemberment.v1.Dismemberable;

import net.minecraft.class_1309;

/** Turns the health a limb hit took into limb damage on a {@link Dismemberable} victim. */
public final class LimbHitboxDamage {

    /**
     * The health {@code landed} times the limb's limb damage multiplier goes to the limb, which is severed once its
     * total reaches the limb's threshold. Limbs without a damage pool and victims that cannot lose limbs take none.
     */
    public static void apply(class_1309 victim, LimbHitboxRegistry.Hit hit, float landed) {
        LimbHitboxVolume volume = hit.volume();
        if (!(victim instanceof Dismemberable dismemberable) || !volume.hasLimbDamagePool()) return;
        dismemberable.getDismembermentManager().damageLimb(
                volume.limbId(), landed * volume.limbDamageMultiplier(), volume.limbDamageThreshold());
    }

    private LimbHitboxDamage() {}
}
