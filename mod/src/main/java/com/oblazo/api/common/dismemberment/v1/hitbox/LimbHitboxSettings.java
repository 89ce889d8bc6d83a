/*
 * Defines a record of optional per-limb overrides and the codec that reads them from a settings
 * file, so each absent key stays empty and the default applies instead.
 */
package com.oblazo.api.common.dismemberment.v1.hitbox;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

/**
 * Per-limb overrides from a limb hitbox settings file. Every field is optional; an absent value keeps the default.
 */
public record LimbHitboxSettings(Optional<Float> damageMultiplier,
                                 Optional<Float> limbDamageMultiplier,
                                 Optional<Float> severDamage,
                                 Optional<Double> padding,
                                 Optional<List<String>> tags) {

    /** An empty block: inherit every default. */
    public static final LimbHitboxSettings NONE = new LimbHitboxSettings(
            Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty());

    /**
     * Each snake_case key maps to one component by name, and because every field is read with
     * optionalFieldOf, a missing key decodes to Optional.empty. For example, {"padding": 0.1}
     * yields padding Optional.of(0.1) with the other four empty, and {} decodes equal to NONE.
     */
    public static final Codec<LimbHitboxSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.optionalFieldOf("damage_multiplier").forGetter(LimbHitboxSettings::damageMultiplier),
            Codec.FLOAT.optionalFieldOf("limb_damage_multiplier").forGetter(LimbHitboxSettings::limbDamageMultiplier),
            Codec.FLOAT.optionalFieldOf("sever_damage").forGetter(LimbHitboxSettings::severDamage),
            Codec.DOUBLE.optionalFieldOf("padding").forGetter(LimbHitboxSettings::padding),
            Codec.STRING.listOf().optionalFieldOf("tags").forGetter(LimbHitboxSettings::tags))
            .apply(instance, LimbHitboxSettings::new));
}
