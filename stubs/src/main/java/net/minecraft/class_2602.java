// Stand-in for Minecraft's ClientGamePacketListener (intermediary class_2602): the client's game packet handler.
package net.minecraft;

public interface class_2602 {
}
