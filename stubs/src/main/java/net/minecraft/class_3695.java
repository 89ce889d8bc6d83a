// Stand-in for Minecraft's ProfilerFiller (intermediary class_3695): nothing here profiles, so it has no members.
package net.minecraft;

public interface class_3695 {
}
