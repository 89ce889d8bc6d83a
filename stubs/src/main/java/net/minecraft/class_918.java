// Stand-in for Minecraft's ItemRenderer (intermediary class_918): only named as a mixin target here.
package net.minecraft;

public class class_918 {
}
