/*
 * Drives IrisSodiumMismatchWarning.tick directly. Its private static state is set through
 * reflection, and the client's field_1724 is switched between a player and null. The asserts
 * require 60 consecutive ticks with a player before the warning appears: a single null tick
 * restarts the count, the 60th tick sends 5 messages, and 100 more ticks add none.
 */
package com.oblazo.internal.client.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

class IrisSodiumMismatchWarningTest {
    @Test
    void chatWarningGoesOutOnceOnThe60thTickInARowWithAPlayer() throws Exception {
        // State as detect() leaves it for a mismatch.
        set("mismatchDetected", true);
        set("warningShown", false);
        set("ticksWithPlayer", 0);
        class_310 client = class_310.method_1551();
        class_746 before = client.field_1724;
        class_746 player = new class_746(new class_1937(class_1937.field_25179, true), "Player");
        try {
            client.field_1724 = player;
            ticks(59);
            client.field_1724 = null;
            // This null tick restarts the count, so the next 59 ticks are still one short.
            ticks(1);
            client.field_1724 = player;
            ticks(59);
            assertEquals(0, player.shownMessages.size());
            ticks(1);
            assertEquals(5, player.shownMessages.size());
            ticks(100);
            assertEquals(5, player.shownMessages.size());
        } finally {
            client.field_1724 = before;
            set("mismatchDetected", false);
        }
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            IrisSodiumMismatchWarning.tick();
        }
    }

    /**
     * The fields are static, so the receiver is null; a wrong name fails with
     * NoSuchFieldException.
     */
    private static void set(String name, Object value) throws ReflectiveOperationException {
        Field field = IrisSodiumMismatchWarning.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
