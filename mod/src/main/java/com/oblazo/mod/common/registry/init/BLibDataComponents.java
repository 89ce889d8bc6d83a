package com.oblazo.mod.common.registry.init;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9331;

/**
 * BLib's item stack data components.
 */
public final class BLibDataComponents {
    private static class_9331<UUID> azId;

    /**
     * The random per-stack identity that {@code AzItemIdentity} gives the stacks of identity items.
     * Readable once {@link #initialize()} has registered it.
     */
    public static final Supplier<class_9331<UUID>> AZ_ID = () -> {
        if (azId == null) {
            throw new IllegalStateException("blib:az_id is read before it was registered");
        }
        return azId;
    };

    private BLibDataComponents() {}

    /** Registers the components; the mod's start calls it once. */
    public static void initialize() {
        azId = class_2378.method_10230(class_7923.field_49658, class_2960.method_60655("blib", "az_id"),
                class_9331.<UUID>method_57873().method_57880());
    }
}
