// Stand-in for NeoForge's RegisterShadersEvent: posted on the mod bus when shaders (re)load.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class RegisterShadersEvent extends Event {
}
