// Stand-in for Minecraft's LevelAccessor (intermediary class_1936): what a level offers to block updates.
package net.minecraft;

public interface class_1936 extends class_1920 {
}
