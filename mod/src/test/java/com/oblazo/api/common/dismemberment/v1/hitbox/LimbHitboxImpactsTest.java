/*
 * Runs LimbHitboxImpacts end to end on an ogre with four limb boxes. It covers which hits are
 * classified to a limb, how limb multipliers and a registered modifier scale damage, when a hit
 * deflects, and how limb damage builds from health actually lost until the limb severs. Each test
 * spawns its own victim with ogre, builds a source with swing and applies it through hurt, which
 * calls deflects, beforeHurt, method_5643 and afterHurt in that order. The statics halved and
 * negated are read by the modifier registered once in register, so assigning one opts that victim
 * into halving or negation.
 */
package com.oblazo.api.common.dismemberment.v1.hitbox;

import static com.oblazo.api.common.dismemberment.v1.LimbFixtures.box;
import static com.oblazo.api.common.dismemberment.v1.LimbFixtures.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblazo.api.common.dismemberment.v1.LimbFixtures;
import com.oblazo.api.common.dismemberment.v1.LimbFixtures.Ogre;

import java.io.IOException;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4048;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_8110;
import net.minecraft.class_8111;

import standin.DataPacks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Limb-aware damage, run through LimbHitboxImpacts as the MixinLivingEntity_LimbHitboxImpacts hooks call it. */
class LimbHitboxImpactsTest {
    /**
     * One level shared by all tests. Each test spawns fresh ogres, so health and limb damage do
     * not carry over between tests.
     */
    private static final class_3218 LEVEL = new class_3218(class_1937.field_25179);
    private static final class_1299<Ogre> OGRE = LimbFixtures.type("ogre");
    private static final class_1792 SWORD = class_2378.method_10230(class_7923.field_41178, id("limb_test_sword"), new class_1792(new class_1792.class_1793()));
    /**
     * Offsets from the victim's position. swing aims at them and box centres the matching limb on
     * them, so the aim ray meets that box.
     */
    private static final class_243 HEAD = new class_243(0, 1.75, 0);
    private static final class_243 ARM_RIGHT = new class_243(-0.6, 1.2, 0);
    private static final class_243 ARM_LEFT = new class_243(0.6, 1.2, 0);
    /**
     * Matched by identity in the registered modifier. They stay null until a test assigns them.
     */
    private static Ogre halved;
    private static Ogre negated;

    /**
     * A minimal projectile. Each instance takes its own entity type, so binding PROJECTILES to one
     * type separates tagged shots from untagged ones.
     */
    static class Dart extends class_1676 {
        Dart(class_1299<Dart> type) {
            super(type, LEVEL);
        }
    }

    @BeforeAll
    static void register() throws IOException {
        // Head x2, right arm x0 (plated), left arm x0.5 with limb damage x2 severed at 4, torso x1 without a pool.
        LimbHitboxRegistry.register(id("ogre"), e -> List.of(
                box(e, "ogre_head", HEAD, 0.25, 2F, 1F, 10F),
                box(e, "ogre_arm_right", ARM_RIGHT, 0.2, 0F, 1F, 10F),
                box(e, "ogre_arm_left", ARM_LEFT, 0.2, 0.5F, 2F, 4F),
                box(e, "ogre_torso", new class_243(0, 1, 0), 0.3, 1F, 1F, 0F)));
        // The weapon tag comes from the test data pack, as the host's data load binds it.
        DataPacks.fromClassPath().reload();
        // The modifier gives 0.5 for halved, -2 for negated and 1 for any other victim.
        LimbHitboxImpacts.registerModifier((victim, hit, source) -> victim == halved ? 0.5F : victim == negated ? -2F : 1F);
    }

    /** What the game runs with the mixin applied: HEAD deflect (cancels), HEAD amount rewrite, the body, RETURN. */
    static boolean hurt(class_1309 victim, class_1282 source, float amount) {
        // The HEAD cancel: a deflected hit returns false before health is touched.
        if (LimbHitboxImpacts.deflects(victim, source, amount)) return false;
        // The body receives the rewritten amount, so a 3-point sword hit at the head arrives as 6.
        boolean applied = victim.method_5643(source, LimbHitboxImpacts.beforeHurt(victim, source, amount));
        // afterHurt learns whether the hit applied, and limb damage is only recorded from that
        // point.
        LimbHitboxImpacts.afterHurt(victim, applied);
        return applied;
    }

    static Ogre ogre(class_1937 level) {
        Ogre ogre = new Ogre(OGRE, level);
        level.method_8649(ogre);
        return ogre;
    }

    /** A player 3 blocks in front of the victim, holding {@code item}, aiming at {@code offset} on it. */
    static class_1282 swing(class_1309 victim, class_1792 item, class_243 offset) {
        // The player stands three blocks along -z, holding the item in the slot field_6173.
        class_1657 player = new class_1657(LEVEL, "P");
        player.method_5814(0, 0, -3);
        player.method_5673(class_1304.field_6173, new class_1799(item));
        LimbFixtures.aim(player, victim.method_19538().method_1019(offset));
        // The player is both the attacker and the direct source. Classification requires both, as
        // the null-direct-source check shows.
        return new class_1282(class_8111.field_42320, player, player);
    }

    @Test
    void taggedWeaponAtTheHeadDoublesTheDamageAndWoundsTheHead() {
        Ogre ogre = ogre(LEVEL);
        // 3 points times the head's 2 makes 6, so health drops from 20 to 14 and the head records
        // 6.
        assertTrue(hurt(ogre, swing(ogre, SWORD, HEAD), 3F));
        assertEquals(14F, ogre.method_6032());
        assertEquals(6F, ogre.getDismembermentManager().getLimbDamage(id("ogre_head")));
    }

    @Test
    void aZeroLimbDeflectsAndANegativeModifierClampsToADeflection() {
        Ogre ogre = ogre(LEVEL);
        // The right arm's multiplier of 0 deflects the hit: health stays 20 and the limb takes
        // nothing.
        assertFalse(hurt(ogre, swing(ogre, SWORD, ARM_RIGHT), 3F));
        assertEquals(20F, ogre.method_6032());
        assertEquals(0F, ogre.getDismembermentManager().getLimbDamage(id("ogre_arm_right")));

        negated = ogre(LEVEL);
        // The modifier's -2 makes the head hit negative, which becomes a deflection instead of
        // healing.
        assertFalse(hurt(negated, swing(negated, SWORD, HEAD), 3F));
        assertEquals(20F, negated.method_6032());
    }

    @Test
    void aRegisteredModifierScalesTheHit() {
        halved = ogre(LEVEL);
        // 3 times the head's 2 times 0.5 makes 3 points, leaving 17.
        hurt(halved, swing(halved, SWORD, HEAD), 3F);
        assertEquals(17F, halved.method_6032());
    }

    @Test
    void limbDamageCollectsFromHealthLostAndSeversAtTheThreshold() {
        Ogre ogre = ogre(LEVEL);
        class_2960 arm = id("ogre_arm_left");
        // 2 times the arm's 0.5 removes 1 health. Limb damage is that 1 times limbMultiplier 2,
        // making 2. The second blow reaches the threshold of 4 and severs the arm.
        hurt(ogre, swing(ogre, SWORD, ARM_LEFT), 2F);
        assertEquals(19F, ogre.method_6032());
        assertEquals(2F, ogre.getDismembermentManager().getLimbDamage(arm));
        assertFalse(ogre.getDismembermentManager().isDetached(arm));
        hurt(ogre, swing(ogre, SWORD, ARM_LEFT), 2F);
        assertTrue(ogre.getDismembermentManager().isDetached(arm));
        hurt(ogre, swing(ogre, SWORD, ARM_LEFT), 2F);
        assertEquals(4F, ogre.getDismembermentManager().getLimbDamage(arm), "a severed limb takes no more");

        // Only the health actually lost counts: 0.25 left, a 1-point blow lands 0.25, the limb takes 0.5.
        Ogre weak = ogre(LEVEL);
        weak.method_6033(0.25F);
        hurt(weak, swing(weak, SWORD, ARM_LEFT), 2F);
        assertEquals(0.5F, weak.getDismembermentManager().getLimbDamage(arm));
    }

    @Test
    void onlyTaggedMeleeByTheAttackerItselfOnTheServerIsClassified() {
        Ogre ogre = ogre(LEVEL);
        class_1792 stick = new class_1792(new class_1792.class_1793());
        // A stick carrying no weapon tag is never classified.
        assertNull(LimbHitboxImpacts.find(ogre, swing(ogre, stick, HEAD)));
        // Unscaled even at the zero-multiplier arm, so 3 points land and leave 17.
        assertTrue(hurt(ogre, swing(ogre, stick, ARM_RIGHT), 3F));
        assertEquals(17F, ogre.method_6032(), "an untagged weapon keeps the full damage");

        class_1297 player = swing(ogre, SWORD, HEAD).method_5529();
        // Same attacker, but no direct entity, so the hit is not classified.
        assertNull(LimbHitboxImpacts.find(ogre, new class_1282(class_8111.field_42320, player, null)));
        // The damage type key blibtest:magic, which is not the one a melee swing uses.
        class_5321<class_8110> magic = class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("damage_type")), id("magic"));
        assertNull(LimbHitboxImpacts.find(ogre, new class_1282(magic, player, player)));
        // A zero amount is not deflected even at the zero-multiplier arm.
        assertFalse(LimbHitboxImpacts.deflects(ogre, swing(ogre, SWORD, ARM_RIGHT), 0F));

        // A level built with the true flag, where deflects leaves the hit alone and beforeHurt
        // returns the amount unchanged.
        Ogre onClient = ogre(new class_1937(class_1937.field_25179, true));
        assertFalse(LimbHitboxImpacts.deflects(onClient, swing(onClient, SWORD, ARM_RIGHT), 3F));
        assertEquals(3F, LimbHitboxImpacts.beforeHurt(onClient, swing(onClient, SWORD, HEAD), 3F));

        // A mob (not a player) aims at the victim's centre: from 3 blocks in front that is the torso.
        Ogre brute = ogre(LEVEL);
        // The ogre is 2 high, so its centre at height 1 falls in the torso box, which spans 0.7 to
        // 1.3.
        brute.method_5814(0, 0, -3);
        brute.method_5673(class_1304.field_6173, new class_1799(SWORD));
        assertEquals(id("ogre_torso"), LimbHitboxImpacts.find(ogre, new class_1282(class_8111.field_42360, brute, brute)).volume().limbId());
    }

    @Test
    void aTaggedProjectileAlongItsMotionIsClassified() {
        Ogre ogre = ogre(LEVEL);
        class_1299<Dart> dartType = class_2378.method_10230(class_7923.field_41177, id("dart"), new class_1299<>(class_4048.method_18385(0.5F, 0.5F)));
        class_1299<Dart> pebbleType = class_2378.method_10230(class_7923.field_41177, id("pebble"), new class_1299<>(class_4048.method_18385(0.5F, 0.5F)));
        // Only the dart's type is bound. The pebble's type is left out to show that an unbound
        // projectile is ignored.
        LimbHitboxImpacts.PROJECTILES.bind(List.of(dartType));
        Dart dart = new Dart(dartType);
        Dart pebble = new Dart(pebbleType);
        for (Dart shot : List.of(dart, pebble)) {
            // Both shots sit at head height one block in front and move along +z, so their motion
            // ray passes through the head box.
            shot.method_5814(0, 1.75, -1);
            shot.method_18800(0, 0, 1);
        }
        class_5321<class_8110> arrow = class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("damage_type")), id("arrow"));
        // The dart is the direct entity and there is no attacker, so the motion ray alone selects
        // the limb.
        class_1282 source = new class_1282(arrow, dart, null);
        assertEquals(id("ogre_head"), LimbHitboxImpacts.find(ogre, source).volume().limbId());
        // 2 points times the head's 2 makes 4.
        assertEquals(4F, LimbHitboxImpacts.beforeHurt(ogre, source, 2F));
        assertNull(LimbHitboxImpacts.find(ogre, new class_1282(arrow, pebble, null)));
    }
}
