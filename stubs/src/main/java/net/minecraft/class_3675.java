// Stand-in for Minecraft's InputConstants (intermediary class_3675): key state queries by GLFW key code. The host
// (or a test) presses and releases keys.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3675 {
    private static final Set<Integer> PRESSED = ConcurrentHashMap.newKeySet();

    /** isKeyDown(window, key) */
    public static boolean method_15987(long window, int key) {
        return PRESSED.contains(key);
    }

    /** Stand-in's own: holds a key down or lets it go. */
    public static void setPressed(int key, boolean pressed) {
        if (pressed) {
            PRESSED.add(key);
        } else {
            PRESSED.remove(key);
        }
    }

    private class_3675() {
    }
}
