package com.oblazo.neoforge.internal.client.shader;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.jetbrains.annotations.ApiStatus;

/**
 * Hooks BLib into NeoForge's shader registration, which is posted on the mod bus on every resource
 * reload.
 */
@ApiStatus.Internal
public final class BLibNeoForgeShaders {
    private BLibNeoForgeShaders() {
        throw new UnsupportedOperationException();
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener((RegisterShadersEvent event) -> {
            // BLib ships no core shader, so there is nothing to register with the event.
        });
    }
}
