/*
 * Client entry point that initializes BLib's client side, ticks the claim HUD at the end of each
 * client tick, registers shaders and wires facade models into model loading. The baked-model
 * factories are set before the model-loading plugin is registered, so they are in place when
 * FacadeModels.wrap runs during baking. A client command root named blibclient carries the render
 * profiler subcommands, which report through sendFeedback.
 */
package com.oblazo.fabric.internal.client;

import com.oblazo.fabric.internal.client.facade.FabricFacadeBakedModel;
import com.oblazo.fabric.internal.client.facade.FabricFacadeCoveredBakedModel;
import com.oblazo.fabric.internal.client.shader.BLibFabricShaders;
import com.oblazo.internal.client.BLibClient;
import com.oblazo.internal.client.facade.FacadeModels;
import com.oblazo.internal.client.territory.BLibClaimHud;
import com.oblazo.mod.common.command.BLibRenderProfilerCommands;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public class BLibFabricClient implements ClientModInitializer {
    /**
     * Guards the facade color registration, because the model-loading plugin callback can run more
     * than once.
     */
    private static boolean facadeColorsRegistered;

    @Override
    public void onInitializeClient() {
        BLibClient.initialize();
        ClientTickEvents.END_CLIENT_TICK.register((client -> BLibClaimHud.tick()));
        BLibFabricShaders.register();
        FacadeModels.setModelFactory(FabricFacadeBakedModel::new);
        FacadeModels.setCoveredModelFactory(FabricFacadeCoveredBakedModel::new);
        ModelLoadingPlugin.register(pluginContext -> {
            // beginBake runs on every model load, unlike the one-time color registration just
            // below.
            FacadeModels.beginBake();
            if (!facadeColorsRegistered) {
                facadeColorsRegistered = true;
                ColorProviderRegistry.BLOCK.register(FacadeModels.disguiseColor(), FacadeModels.facadeBlocks());
            }
            // Every baked model passes through FacadeModels.wrap together with its top-level id,
            // and whatever wrap returns replaces it.
            pluginContext.modifyModelAfterBake().register((model, context) -> FacadeModels.wrap(context.topLevelId(), model));
        });
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, buildContext) -> dispatcher.register(
                ClientCommandManager.literal("blibclient")
                        .then(BLibRenderProfilerCommands.build(FabricClientCommandSource::sendFeedback))
        ));
    }
}
