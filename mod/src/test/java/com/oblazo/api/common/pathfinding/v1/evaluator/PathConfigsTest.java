/*
 * Checks that PathSurfaceConfig and PathAquaticConfig clamp out-of-range components and fill
 * defaults, and that their factories give the expected records. It also checks that SwimFluids
 * counts the block at x 5 as a swim fluid only when the flag is set, while the block at x 0 counts
 * either way. The config checks rely on record equality, so each expected value lists every
 * component in declaration order.
 */
package com.oblazo.api.common.pathfinding.v1.evaluator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblazo.api.common.pathfinding.v1.movement.SwimFluids;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

/** The surface and aquatic path configs and the swim-medium tests, as their javadoc states them. */
class PathConfigsTest {

    @Test
    void surfaceConfigClampsEveryComponent() {
        // Worked clamp: 5 becomes 2, 0.5 becomes 1.0, both zeros become 1, and -1 becomes 0.0.
        assertEquals(new PathSurfaceConfig(true, true, 2, 1.0f, 1, 1, 0.0),
                new PathSurfaceConfig(true, true, 5, 0.5f, 0, 0, -1));
        assertEquals(new PathSurfaceConfig(false, false, 0, 1.0f, 1, 1, 0.0), PathSurfaceConfig.DISABLED);
        assertEquals(new PathSurfaceConfig(true, false, 2, 2.0f, 4, 48, 0.6), PathSurfaceConfig.wallsOnly(2, 4).withFlatHeight(0.6));
        assertTrue(PathSurfaceConfig.wallsAndCeilings(1, 3).ceilings());
    }

    @Test
    void aquaticConfigDefaultsItsModeAndClampsItsDistances() {
        // Both negative distances clamp to 0.
        PathAquaticConfig aquatic = PathAquaticConfig.aquatic(-3, -1, false);
        assertEquals(new PathAquaticConfig(PathAquaticConfig.Mode.AQUATIC, false, 0, 0), aquatic);
        assertTrue(aquatic.fullSwim() && aquatic.leashed());
        PathAquaticConfig amphibious = PathAquaticConfig.amphibious(true);
        assertTrue(amphibious.fullSwim() && !amphibious.leashed());
        assertFalse(PathAquaticConfig.lavaSwimmer().fullSwim());
        // A null mode falls back to NONE.
        assertEquals(PathAquaticConfig.Mode.NONE, new PathAquaticConfig(null, false, 1, 1).mode());
    }

    @Test
    void lavaIsASwimMediumOnlyForLavaSwimmers() {
        class_3218 level = new class_3218(class_1937.field_25179);
        // Two-high columns of field_10382 at x 0 and field_10164 at x 5, so a swimmer standing at
        // y 64 is both in and under each column.
        level.method_8501(new class_2338(0, 64, 0), class_2246.field_10382.method_9564());
        level.method_8501(new class_2338(0, 65, 0), class_2246.field_10382.method_9564());
        level.method_8501(new class_2338(5, 64, 0), class_2246.field_10164.method_9564());
        level.method_8501(new class_2338(5, 65, 0), class_2246.field_10164.method_9564());
        class_1297 swimmer = new class_1297(class_1299.field_6097, level);

        swimmer.method_5814(0.5, 64, 0.5);
        assertTrue(SwimFluids.isSwimFluid(level.method_8320(new class_2338(0, 64, 0)).method_26227(), false));
        assertTrue(SwimFluids.isInSwimFluid(swimmer, false) && SwimFluids.isUnderSwimFluid(swimmer, false));

        swimmer.method_5814(5.5, 64, 0.5);
        assertFalse(SwimFluids.isSwimFluid(level.method_8320(new class_2338(5, 64, 0)).method_26227(), false));
        // The same fluid counts only when the boolean flag is true.
        assertTrue(SwimFluids.isSwimFluid(level.method_8320(new class_2338(5, 64, 0)).method_26227(), true));
        assertFalse(SwimFluids.isInSwimFluid(swimmer, false) || SwimFluids.isUnderSwimFluid(swimmer, false));
        assertTrue(SwimFluids.isInSwimFluid(swimmer, true) && SwimFluids.isUnderSwimFluid(swimmer, true));

        // x 2.5 lies between the two columns, so neither test holds even with the flag set.
        swimmer.method_5814(2.5, 64, 0.5);
        assertFalse(SwimFluids.isInSwimFluid(swimmer, true) || SwimFluids.isUnderSwimFluid(swimmer, true));
    }
}
