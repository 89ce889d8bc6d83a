// Stand-in for Fabric API's CoreShaderRegistrationCallback: lets mods register core shaders when shaders (re)load.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.io.IOException;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

@FunctionalInterface
public interface CoreShaderRegistrationCallback {
    Event<CoreShaderRegistrationCallback> EVENT = EventFactory.createArrayBacked(CoreShaderRegistrationCallback.class, listeners -> context -> {
        for (CoreShaderRegistrationCallback listener : listeners) {
            listener.registerShaders(context);
        }
    });

    void registerShaders(RegistrationContext context) throws IOException;

    /** Where a listener would register its shaders; BLib registers none. */
    interface RegistrationContext {
    }
}
