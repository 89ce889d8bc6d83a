// Stand-in for Minecraft's Tag (intermediary class_2520): one NBT value.
package net.minecraft;

public interface class_2520 {
}
