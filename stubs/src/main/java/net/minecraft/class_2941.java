// Stand-in for Minecraft's EntityDataSerializer (intermediary class_2941): the kind of value a synced slot holds.
package net.minecraft;

public interface class_2941<T> {
}
