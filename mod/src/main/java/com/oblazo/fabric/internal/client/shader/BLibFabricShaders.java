package com.oblazo.fabric.internal.client.shader;

import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;

import org.jetbrains.annotations.ApiStatus;

/**
 * Hooks BLib into Fabric's core shader registration, which runs on every resource reload.
 */
@ApiStatus.Internal
public final class BLibFabricShaders {
    private BLibFabricShaders() {
        throw new UnsupportedOperationException();
    }

    public static void register() {
        CoreShaderRegistrationCallback.EVENT.register(context -> {
            // BLib ships no core shader, so there is nothing to hand to the context.
        });
    }
}
