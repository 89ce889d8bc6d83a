// Stand-in for Minecraft's Window (intermediary class_1041): only its native handle is read.
package net.minecraft;

public class class_1041 {
    /** getWindow: the GLFW handle; the stand-in's one window has handle 1. */
    public long method_4490() {
        return 1L;
    }
}
