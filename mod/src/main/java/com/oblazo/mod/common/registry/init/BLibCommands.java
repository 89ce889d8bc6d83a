/*
 * Builds the blib root command from the reputation, property, perf and debug builders, gated by a
 * permission check of level 2. It then registers that tree and the separate player-claim command
 * through one registry bound to the mod.
 */
package com.oblazo.mod.common.registry.init;

import com.oblazo.api.common.registry.v1.impl.BLibCommandRegistry;
import com.oblazo.mod.BLib;
import com.oblazo.mod.common.command.BLibDebugCommands;
import com.oblazo.mod.common.command.BLibPerfCommands;
import com.oblazo.mod.common.command.BLibPlayerClaimCommands;
import com.oblazo.mod.common.command.BLibPropertyCommands;
import com.oblazo.mod.common.command.BLibReputationCommands;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public class BLibCommands {
    private static final BLibCommandRegistry REGISTRY = new BLibCommandRegistry(BLib.MOD);

    public static void initialize() {
        // The requires check sits on the root, so every subcommand under it inherits it. The
        // player-claim tree is registered on its own and is not covered by this check.
        LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("blib")
                .requires(source -> source.method_9259(2))
                .then(BLibReputationCommands.build())
                .then(BLibPropertyCommands.build())
                .then(BLibPerfCommands.build())
                .then(BLibDebugCommands.build());
        REGISTRY.register(root);
        REGISTRY.register(BLibPlayerClaimCommands.build());
    }
}
