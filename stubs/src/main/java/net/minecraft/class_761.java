// Stand-in for Minecraft's LevelRenderer (intermediary class_761): the world renderer, here only a mixin target.
package net.minecraft;

public class class_761 {
}
