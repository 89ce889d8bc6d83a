package com.oblazo.api.common.registry.v1.impl;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;

/** Hands a mod's command roots to the server's dispatcher whenever the server registers its commands. */
public class BLibCommandRegistry {
    private final String modId;

    public BLibCommandRegistry(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public void register(LiteralArgumentBuilder<class_2168> root) {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(root));
    }
}
