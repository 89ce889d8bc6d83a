// Stand-in for Minecraft's Util (intermediary class_156): small shared helpers.
package net.minecraft;

import java.util.function.Consumer;

public final class class_156 {
    private class_156() {
    }

    /** make(object, initializer): runs the initializer on the object and returns it. */
    public static <T> T method_654(T object, Consumer<? super T> initializer) {
        initializer.accept(object);
        return object;
    }
}
