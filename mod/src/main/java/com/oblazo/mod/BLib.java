package com.oblazo.mod;

import com.oblazo.internal.common.dismemberment.LimbHitboxSettingsLoader;
import com.oblazo.internal.common.territory.BLibTerritoryManager;
import com.oblazo.mod.common.registry.init.BLibCommands;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3302;
import net.minecraft.class_3695;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Common start-up of the library and its shared constants. */
public final class BLib {
    /** The mod id, which also names the mod to the registries it hands its content to. */
    public static final String MOD = "blib";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD);

    private BLib() {
    }

    /** Start-up of the library, run once from the loader's common entrypoint. */
    public static void initialize() {
        BLibCommands.initialize();
        // Limb hitbox settings files are read on every data load; Fabric's resource loader takes only listeners
        // with an id, so the loader goes in through one.
        LimbHitboxSettingsLoader limbHitboxSettings = new LimbHitboxSettingsLoader();
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new IdentifiableResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return class_2960.method_60655(MOD, "limb_hitbox_settings");
            }

            @Override
            public CompletableFuture<Void> method_25931(class_3302.class_4045 barrier, class_3300 manager, class_3695 prepareProfiler,
                    class_3695 applyProfiler, Executor prepareExecutor, Executor applyExecutor) {
                return limbHitboxSettings.method_25931(barrier, manager, prepareProfiler, applyProfiler, prepareExecutor, applyExecutor);
            }
        });
    }

    /** True when the player may use the block at {@code pos}: outside claims, or in the player's own claim. */
    public static boolean checkBlockInteractProtection(class_1937 level, class_1657 player, class_2338 pos) {
        return BLibTerritoryManager.INSTANCE.mayAct(level, player, pos);
    }

    /** True when the player may use the entity standing at {@code pos}. */
    public static boolean checkEntityInteractProtection(class_1937 level, class_1657 player, class_2338 pos) {
        return BLibTerritoryManager.INSTANCE.mayAct(level, player, pos);
    }

    /** True when a player standing at {@code pos} may be attacked by another player: only outside claims. */
    public static boolean checkPvpProtection(class_1937 level, class_2338 pos) {
        return !BLibTerritoryManager.INSTANCE.isClaimed(level, pos);
    }

    /** True when the player may attack the non-living entity at {@code pos}: outside claims, or in the player's own claim. */
    public static boolean checkNonLivingEntityAttackProtection(class_1937 level, class_1657 player, class_2338 pos) {
        return BLibTerritoryManager.INSTANCE.mayAct(level, player, pos);
    }
}
