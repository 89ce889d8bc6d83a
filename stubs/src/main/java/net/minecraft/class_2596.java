// Stand-in for Minecraft's Packet (intermediary class_2596): a message for a packet listener.
package net.minecraft;

public interface class_2596<T> {
}
