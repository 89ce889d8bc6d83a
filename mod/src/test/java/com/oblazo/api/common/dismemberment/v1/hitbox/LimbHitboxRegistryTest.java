/*
 * Checks LimbHitboxRegistry.findNearest, which returns the limb volume a segment enters first. The
 * target has two axis-aligned boxes at z ±1 and a stick rotated 45 degrees about y. The cases
 * cover the direction of travel, segments that stop short, a start inside a box, and a line that
 * crosses the stick's axis-aligned bounds without meeting the stick.
 */
package com.oblazo.api.common.dismemberment.v1.hitbox;

import static com.oblazo.api.common.dismemberment.v1.LimbFixtures.box;
import static com.oblazo.api.common.dismemberment.v1.LimbFixtures.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblazo.api.common.dismemberment.v1.LimbFixtures;
import com.oblazo.api.common.dismemberment.v1.LimbFixtures.Ogre;

import java.util.List;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

/** The segment test against the oriented limb boxes. */
class LimbHitboxRegistryTest {

    @Test
    void theSegmentMeetsTheNearestOrientedBoxAtItsEntry() {
        Ogre target = new Ogre(LimbFixtures.type("stick_man"), new class_3218(class_1937.field_25179));
        // r is √½, so the rotated stick axes (r, 0, r) and (-r, 0, r) are unit length.
        double r = Math.sqrt(0.5);
        // A thin stick turned 45 degrees about y at (3, 0, 0): its axis-aligned bounds reach (3.6, -0.7), the stick does not.
        LimbHitboxVolume stick = new LimbHitboxVolume(id("stick"), new class_243(3, 0, 0), new class_243(r, 0, r),
                new class_243(0, 1, 0), new class_243(-r, 0, r), new class_243(1, 0.25, 0.1), 1F, 1F, 0F, Set.of());
        LimbHitboxRegistry.register(id("stick_man"), e -> List.of(
                box(e, "back", new class_243(0, 0, 1), 0.25, 1F, 1F, 0F),
                box(e, "front", new class_243(0, 0, -1), 0.25, 1F, 1F, 0F),
                stick));

        // Travelling toward +z, the segment enters front at z -1.25, before back.
        LimbHitboxRegistry.Hit hit = LimbHitboxRegistry.findNearest(target, new class_243(0, 0, -3), new class_243(0, 0, 3)).orElseThrow();
        assertEquals(id("front"), hit.volume().limbId());
        // Ends at z -1.5, short of front's entry at -1.25.
        assertTrue(LimbHitboxRegistry.findNearest(target, new class_243(0, 0, -3), new class_243(0, 0, -1.5)).isEmpty());
        assertEquals(id("back"), LimbHitboxRegistry.findNearest(target, new class_243(0, 0, 3), new class_243(0, 0, -3)).orElseThrow().volume().limbId());
        assertEquals(id("front"), LimbHitboxRegistry.findNearest(target, new class_243(0, 0, -0.9), new class_243(0, 0, 3)).orElseThrow().volume().limbId(),
                "a segment starting inside a box enters it at once");

        assertTrue(LimbHitboxRegistry.findNearest(target, new class_243(3.6, 0, -3), new class_243(3.6, 0, -0.3)).isEmpty());
        // At x 3.6 the stick's thin axis lies within 0.1 of its centre only for z between about
        // 0.46 and 0.74. The full segment meets it there, while the one ending at -0.3 misses it.
        LimbHitboxRegistry.Hit onStick = LimbHitboxRegistry.findNearest(target, new class_243(3.6, 0, -3), new class_243(3.6, 0, 3)).orElseThrow();
        assertEquals(id("stick"), onStick.volume().limbId());
    }
}
