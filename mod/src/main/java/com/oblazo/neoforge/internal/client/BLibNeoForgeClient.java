/*
 * Client-only entry point for mod id blib: the constructor runs shared client setup, ties the
 * claim HUD to every client tick, and hands the mod event bus to shader registration.
 */
package com.oblazo.neoforge.internal.client;

import com.oblazo.internal.client.BLibClient;
import com.oblazo.internal.client.territory.BLibClaimHud;
import com.oblazo.neoforge.internal.client.shader.BLibNeoForgeShaders;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.ApiStatus;

@Mod(value = "blib", dist = Dist.CLIENT)
@ApiStatus.Internal
public class BLibNeoForgeClient {
    public BLibNeoForgeClient(IEventBus modEventBus) {
        BLibClient.initialize();
        // Listens on the game-wide NeoForge bus, where tick events are posted, so the HUD updates
        // after each client tick ends.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> BLibClaimHud.tick());

        BLibNeoForgeShaders.register(modEventBus);
    }
}
