/*
 * Checks how AzItemIdentity gives and takes UUIDs held in the AZ_ID data component. A player tick
 * leaves them only on the selected, off-hand and armour stacks, a mob tick puts them on every
 * equipment slot, and strip removes them from a dropped stack. start runs Fabric initialisation,
 * which registers the component, and then registers BLADE, while STONE stays unregistered as the
 * control. id reads the component back and withId presets a random one, so a test can see which
 * ids a tick takes away.
 */
package com.oblazo.internal.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblazo.api.client.animation.v1.identity.AzIdentityRegistry;
import com.oblazo.fabric.internal.BLibFabric;
import com.oblazo.mod.common.registry.init.BLibDataComponents;

import java.util.UUID;

import net.minecraft.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Per-stack identities. The mixin handlers cast {@code this} to the entity they are applied to, so without Mixin
 * the tests make the calls those handlers make on a server-side tick.
 */
class AzItemIdentityTest {
    static final class_1792 BLADE = new class_1792(new class_1792.class_1793());
    static final class_1792 STONE = new class_1792(new class_1792.class_1793());
    final class_1937 level = new class_1937(class_1937.field_25179, false);

    @BeforeAll
    static void start() {
        new BLibFabric().onInitialize();
        AzIdentityRegistry.register(BLADE);
    }

    static UUID id(class_1799 stack) {
        // This gives null when the stack has no id, which the assertNull checks rely on.
        return stack.method_57353().method_57829(BLibDataComponents.AZ_ID.get());
    }

    static class_1799 withId(class_1792 item) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(BLibDataComponents.AZ_ID.get(), UUID.randomUUID());
        return stack;
    }

    @Test
    void fabricStartRegistersTheIdComponent() {
        assertEquals(class_2960.method_60655("blib", "az_id"), class_7923.field_49658.method_10221(BLibDataComponents.AZ_ID.get()));
    }

    @Test
    void playerTickKeepsIdsOnlyOnTheSelectedOffHandAndArmourStacks() {
        class_1657 player = new class_1657(level, "Steve");
        class_1661 inventory = player.method_31548();
        class_1799 selected = new class_1799(BLADE);
        class_1799 other = withId(BLADE);
        class_1799 offHand = new class_1799(BLADE);
        class_1799 helmet = new class_1799(BLADE);
        class_1799 stone = new class_1799(STONE);
        // Slot 2 is selected and holds selected; slot 5 holds other with a preset id, to see a
        // tick take it away.
        inventory.field_7545 = 2;
        inventory.field_7547.set(2, selected);
        inventory.field_7547.set(5, other);
        inventory.field_7544.set(0, offHand);
        // Armour index 3 holds the helmet and index 0 holds a stone, which has no identity.
        inventory.field_7548.set(3, helmet);
        inventory.field_7548.set(0, stone);
        class_1799 cursor = withId(BLADE);
        player.field_7498.setCursorStack(cursor);

        // After one tick the selected, off-hand and helmet stacks have ids, while the unselected
        // slot and the cursor have lost theirs.
        AzItemIdentity.tick(player);
        UUID selectedId = id(selected);
        assertNotNull(selectedId);
        assertNotNull(id(offHand));
        assertNotNull(id(helmet));
        assertNull(id(other));
        assertNull(id(cursor));
        assertFalse(stone.method_57826(BLibDataComponents.AZ_ID.get()), "items without identity get none");
        // A second tick keeps the same UUID instead of issuing a new one.
        AzItemIdentity.tick(player);
        assertEquals(selectedId, id(selected), "an id stays across ticks");

        // With a container open, the hands lose their ids too; the armour keeps them.
        player.field_7512 = new class_1703();
        player.field_7512.setCursorStack(withId(BLADE));
        AzItemIdentity.tick(player);
        assertNull(id(selected));
        assertNull(id(offHand));
        assertNotNull(id(helmet));
        assertNull(id(player.field_7512.method_34255()));
    }

    @Test
    void mobTickGivesEveryEquipmentSlotAnIdAndDroppedStacksLoseIt() {
        // Each equipment slot gets a separate BLADE stack, so every slot's id can be checked on
        // its own.
        class_1309 mob = new class_1309(new class_1299<>(class_4048.method_18385(0.6F, 1.95F)), level);
        for (class_1304 slot : class_1304.values()) {
            mob.method_5673(slot, new class_1799(BLADE));
        }
        AzItemIdentity.tick(mob);
        for (class_1304 slot : class_1304.values()) {
            assertNotNull(id(mob.method_6118(slot)), slot.name());
        }

        // ItemEntityMixin_AzItemIdentityStrip on a server-side item entity tick
        class_1542 dropped = new class_1542(level, 0, 0, 0, mob.method_6118(class_1304.field_6173));
        // The guard mirrors the mixin acting only on a server-side tick; the null id below shows
        // the guard lets the call run on this level.
        if (!dropped.method_37908().field_9236) {
            AzItemIdentity.strip(dropped.method_6983());
        }
        // Strip removes only the id, and the item stays an identity item.
        assertTrue(AzItemIdentity.isIdentityItem(dropped.method_6983()));
        assertNull(id(dropped.method_6983()));
    }
}
