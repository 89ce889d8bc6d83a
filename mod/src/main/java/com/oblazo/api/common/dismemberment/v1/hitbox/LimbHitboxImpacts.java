package com.oblazo.api.common.dismemberment.v1.hitbox;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1792;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_8111;

import org.jetbrains.annotations.Nullable;

/**
 * The impact layer over the hit-test: turns a posed-limb contact into what actually happens, a health damage
 * multiplier, an outright deflection, and the limb damage dealt afterwards.
 */
public final class LimbHitboxImpacts {

    /** Weapons that may strike a posed limb, decided by tag. */
    public static final class_6862<class_1792> WEAPONS = class_6862.method_40092(
            class_7924.field_41197, class_2960.method_60655("blib", "limb_hitbox_weapons"));

    /** Projectiles that may strike a posed limb. */
    public static final class_6862<class_1299<?>> PROJECTILES = class_6862.method_40092(
            class_7924.field_41266, class_2960.method_60655("blib", "limb_hitbox_projectiles"));

    /**
     * Copy-on-write lets modifiers be registered while a hit is iterating the list; the loop sees
     * a snapshot.
     */
    private static final List<Modifier> MODIFIERS = new CopyOnWriteArrayList<>();

    /** Appends a custom damage rule whose multiplier is applied to every limb hit. */
    public static void registerModifier(Modifier modifier) {
        MODIFIERS.add(Objects.requireNonNull(modifier, "modifier"));
    }

    @FunctionalInterface
    public interface Modifier {

        /** Extra health damage multiplier for this hit. */
        float multiplier(class_1309 victim, LimbHitboxRegistry.Hit hit, class_1282 source);
    }

    /**
     * The pending hit behind a {@linkplain #beforeHurt health multiplier}, pinned to the {@code source} so repeated
     * classification of the same hit is reused. {@code healthBefore} turns the damage actually landed into the
     * {@linkplain LimbHitboxDamage limb damage} dealt.
     */
    private record Pending(class_1282 source, LimbHitboxRegistry.Hit hit, float multiplier, float healthBefore) {}

    /**
     * Per thread, so deflects/beforeHurt and afterHurt pair up only when they run on the same
     * thread. Weak keys drop entries for victims no longer referenced.
     */
    private static final ThreadLocal<Map<class_1309, Pending>> PENDING =
            ThreadLocal.withInitial(WeakHashMap::new);

    /**
     * Classifies the incoming hit, remembers it for {@link #afterHurt}, and returns whether it is deflected outright:
     * {@code true} when it lands on a limb whose combined multiplier is zero or less.
     */
    public static boolean deflects(class_1309 victim, class_1282 source, float amount) {
        Pending pending = prepare(victim, source, amount);
        return pending != null && pending.multiplier() <= 0F;
    }

    /** Classifies the coming hit and returns its health damage, multiplied by the per-limb factor. */
    public static float beforeHurt(class_1309 victim, class_1282 source, float amount) {
        Pending pending = prepare(victim, source, amount);
        return pending == null ? amount : amount * pending.multiplier();
    }

    /** The damaged-limb state a hit implies, from one cached classification per {@code (entity, source)}. */
    private static @Nullable Pending prepare(class_1309 victim, class_1282 source, float amount) {
        Map<class_1309, Pending> pending = PENDING.get();
        Pending existing = pending.get(victim);
        // Reuse the classification for the same source.
        if (existing != null && existing.source() == source) return existing;
        // Entries whose hurt never reached afterHurt would pile up. Past 64 the whole map is
        // dropped, discarding every pending hit on this thread.
        if (pending.size() > 64) pending.clear();
        // A new source replaces the old pending entry, so afterHurt never applies a stale hit.
        pending.remove(victim);
        // Zero or negative damage and client-side worlds never classify and keep the full amount.
        if (amount <= 0F || victim.method_37908().field_9236) return null;

        LimbHitboxRegistry.Hit hit = find(victim, source);
        if (hit == null) return null;
        float multiplier = hit.volume().healthDamageMultiplier();
        // Each modifier is clamped at zero and all of them compound. Volume 1.5 with modifiers 0.5
        // and -2 gives 1.5 × 0.5 × 0 = 0, a deflection.
        for (Modifier modifier : MODIFIERS) multiplier *= Math.max(0F, modifier.multiplier(victim, hit, source));
        // Health before the blow is stored so afterHurt can measure what actually landed.
        Pending created = new Pending(source, hit, multiplier, victim.method_6032());
        pending.put(victim, created);
        return created;
    }

    /**
     * Consumes the pending hit. Only a dealt blow ({@code applied}) with a positive multiplier wounds the limb, and the
     * health actually lost, not the incoming amount, is what the limb takes.
     */
    public static void afterHurt(class_1309 victim, boolean applied) {
        Pending pending = PENDING.get().remove(victim);
        if (pending == null || !applied || pending.multiplier() <= 0F) return;
        // Health 20 falling to 14 gives the limb 6, even if the incoming amount was 10. No loss,
        // or a gain, wounds nothing.
        float landed = pending.healthBefore() - victim.method_6032();
        if (landed > 0F) LimbHitboxDamage.apply(victim, pending.hit(), landed);
    }

    /**
     * Ray-casts a melee swing or a projectile at the victim's posed volumes and returns the nearest hit, if the attack
     * can reach a limb at all. A projectile's ray follows its current motion.
     */
    public static @Nullable LimbHitboxRegistry.Hit find(class_1309 victim, class_1282 source) {
        class_1297 direct = source.method_5526();
        if (direct instanceof class_1676 projectile) {
            if (!projectile.method_5864().method_20210(PROJECTILES)) return null;
            class_243 motion = projectile.method_18798();
            // The ray spans two ticks of motion, so a projectile a little past or short of the
            // limb still crosses it. Motion (0, 0, 2) gives a segment from z - 1 to z + 3.
            class_243 start = projectile.method_19538().method_1020(motion.method_1021(0.5)); // half a tick behind
            class_243 end = projectile.method_19538().method_1019(motion.method_1021(1.5)); // a tick and a half ahead
            return LimbHitboxRegistry.findNearest(victim, start, end).orElse(null);
        }
        // Only a blow struck by the causing entity itself, with a melee damage type and a
        // WEAPONS-tagged item, is tested. Anything else returns null and takes unscaled damage.
        if (direct instanceof class_1309 attacker && direct == source.method_5529()
                && isMelee(source) && attacker.method_6047().method_31573(WEAPONS)) {
            class_243 eyes = attacker.method_33571();
            class_243 centre = victim.method_5829().method_1005();
            // Reach past the target's centre by its width plus a margin.
            double reach = eyes.method_1022(centre) + victim.method_17681() + 2D;
            // Players cast along their look direction; other mobs aim straight at the victim's
            // centre.
            class_243 direction = attacker instanceof class_1657 player
                    ? player.method_5828(1F) : centre.method_1020(eyes).method_1029();
            class_243 end = eyes.method_1019(direction.method_1021(reach));
            return LimbHitboxRegistry.findNearest(victim, eyes, end).orElse(null);
        }
        return null;
    }

    private static boolean isMelee(class_1282 source) {
        return source.method_49708(class_8111.field_42320) || source.method_49708(class_8111.field_42360)
                || source.method_49708(class_8111.field_42319);
    }

    private LimbHitboxImpacts() {}
}
