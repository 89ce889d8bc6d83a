// Stand-in for Minecraft's EntityDataAccessor (intermediary class_2940): the key of one synced entity-data slot.
package net.minecraft;

public record class_2940<T>(int comp_2327, class_2941<T> comp_2328) {
}
