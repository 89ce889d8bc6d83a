// Stand-in for Minecraft's StringRepresentable (intermediary class_3542): a value with a serialized name.
package net.minecraft;

public interface class_3542 {
    /** getSerializedName */
    String method_15434();
}
