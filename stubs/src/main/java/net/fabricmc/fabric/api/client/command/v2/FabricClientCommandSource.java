// Stand-in for Fabric API's FabricClientCommandSource: the source of a client-side command, which shows
// feedback to the client's player.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;

public interface FabricClientCommandSource {
    void sendFeedback(class_2561 message);
}
