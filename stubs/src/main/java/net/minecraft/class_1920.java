// Stand-in for Minecraft's BlockAndTintGetter (intermediary class_1920): a block getter that also colours blocks.
package net.minecraft;

public interface class_1920 extends class_1922 {
}
