/*
 * Adds a random UUID in the AZ_ID data component to stacks whose item AzIdentityRegistry has an
 * identity for, and removes it again. Both actions skip stacks for which method_7960 returns true.
 * tick() is the entry point: a class_1657 goes through per-slot rules, and any other class_1309
 * gets ensure on the stack for every class_1304 value. ensure never overwrites an existing UUID,
 * so a stack's identity stays stable for as long as it is kept.
 */
package com.oblazo.internal.common.util;

import com.oblazo.api.client.animation.v1.identity.AzIdentityRegistry;
import com.oblazo.mod.common.registry.init.BLibDataComponents;

import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;

public final class AzItemIdentity {

    private AzItemIdentity() {}

    public static boolean isIdentityItem(class_1799 stack) {
        return !stack.method_7960() && AzIdentityRegistry.hasIdentity(stack.method_7909());
    }

    public static void ensure(class_1799 stack) {
        // Adding only when the component is absent means repeated ticks keep the same UUID rather
        // than generating a new one each time.
        if (isIdentityItem(stack) && !stack.method_57826(BLibDataComponents.AZ_ID.get())) {
            stack.method_57379(BLibDataComponents.AZ_ID.get(), UUID.randomUUID());
        }
    }

    public static void strip(class_1799 stack) {
        if (isIdentityItem(stack) && stack.method_57826(BLibDataComponents.AZ_ID.get())) {
            stack.method_57381(BLibDataComponents.AZ_ID.get());
        }
    }

    public static void tick(class_1309 entity) {
        if (entity instanceof class_1657 player) {
            tickPlayer(player);
            return;
        }

        for (class_1304 slot : class_1304.values()) {
            ensure(entity.method_6118(slot));
        }
    }

    // Only the selected hotbar stack, the offhand and armor keep an identity while no container screen is open
    private static void tickPlayer(class_1657 player) {
        class_1661 inventory = player.method_31548();
        // The flag is true when field_7512 and field_7498 are different objects.
        boolean screenOpen = player.field_7512 != player.field_7498;

        // A field_7547 stack keeps its identity only at index field_7545 while screenOpen is
        // false. Moving a stack to another index strips it on the next tick, and moving it back
        // gives it a fresh UUID.
        for (int i = 0; i < inventory.field_7547.size(); i++) {
            class_1799 stack = inventory.field_7547.get(i);
            if (i == inventory.field_7545 && !screenOpen) {
                ensure(stack);
            } else {
                strip(stack);
            }
        }

        // field_7544 stacks are stripped while screenOpen is true and given an identity otherwise.
        for (class_1799 stack : inventory.field_7544) {
            if (screenOpen) {
                strip(stack);
            } else {
                ensure(stack);
            }
        }

        // field_7548 stacks get an identity regardless of screenOpen.
        for (class_1799 stack : inventory.field_7548) {
            ensure(stack);
        }

        // The method_34255 stack of field_7512 is stripped on every tick.
        class_1799 cursor = player.field_7512.method_34255();
        strip(cursor);
    }
}
