package com.oblazo.api.common.pathfinding.v1.movement;

import net.minecraft.class_1297;
import net.minecraft.class_3486;
import net.minecraft.class_3610;

/**
 * Which fluids a mob's body physics treat as swimmable: water always, lava only when {@code swimsInLava} is set.
 */
public final class SwimFluids {
    private SwimFluids() {
    }

    /** Whether {@code fluid} is a swim medium under the configured lava stance. */
    public static boolean isSwimFluid(class_3610 fluid, boolean swimsInLava) {
        // && binds tighter than ||, so lava is only tested when swimsInLava is set.
        return fluid.method_15767(class_3486.field_15517) || swimsInLava && fluid.method_15767(class_3486.field_15518);
    }

    /** Whether {@code entity} is in a swim medium — in water, or in lava when {@code swimsInLava} is set. */
    public static boolean isInSwimFluid(class_1297 entity, boolean swimsInLava) {
        // Water always counts. Lava counts only with swimsInLava.
        return entity.method_5799() || swimsInLava && entity.method_5771();
    }

    /** Whether {@code entity}'s eyes are in a swim medium. */
    public static boolean isUnderSwimFluid(class_1297 entity, boolean swimsInLava) {
        // Water uses the eye check. Lava uses an eye-fluid tag test when swimsInLava is set.
        return entity.method_5869() || swimsInLava && entity.method_5777(class_3486.field_15518);
    }
}
