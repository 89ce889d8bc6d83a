/*
 * Fabric entry point that starts AzureLib and BLib, then hooks player break, use and attack events
 * into BLib's cover and protection checks. Each use and attack hook returns class_1269.field_5814
 * when its BLib check returns false and field_5811 otherwise.
 */
package com.oblazo.fabric.internal;

import com.oblazo.api.common.block.v1.facade.FacadeCover;
import com.oblazo.azurelib.fabric.FabricAzureLibMod;
import com.oblazo.mod.BLib;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

public class BLibFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        FabricAzureLibMod.onInitialize();
        BLib.initialize();

        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            // When tryBreakCover reports true, returning false from this BEFORE listener cancels
            // the normal break of the block.
            if (FacadeCover.tryBreakCover(level, pos, state, player)) {
                return false;
            }
            return true;
        });

        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            if (!BLib.checkBlockInteractProtection(level, player, hitResult.method_17777())) {
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            if (!BLib.checkEntityInteractProtection(level, player, entity.method_24515())) {
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        AttackEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            // Targets that are class_1657 go through the PvP check, which is not given the
            // attacking player. Other targets that are not class_1309 go through the non-living
            // check. Targets that are class_1309 but not class_1657 skip both checks and get
            // field_5811.
            if (entity instanceof class_1657) {
                if (!BLib.checkPvpProtection(level, entity.method_24515())) {
                    return class_1269.field_5814;
                }
            } else if (!(entity instanceof class_1309)) {
                if (!BLib.checkNonLivingEntityAttackProtection(level, player, entity.method_24515())) {
                    return class_1269.field_5814;
                }
            }

            return class_1269.field_5811;
        });
    }
}
