// Stand-in for Minecraft's Minecraft client (intermediary class_310): the one client instance, holding the font,
// the local player and its level (null outside a world), the entity render dispatcher and the window.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** font */
    public final class_327 field_1772 = new class_327();
    /** player */
    @Nullable
    public class_746 field_1724;
    /** level: the client's level, null outside a world */
    @Nullable
    public class_638 field_1687;
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_1041 window = new class_1041();

    /** getInstance */
    public static class_310 method_1551() {
        return INSTANCE;
    }

    private final class_776 blockRenderer = new class_776();
    private final class_324 blockColors = new class_324();

    /** getBlockRenderer */
    public class_776 method_1541() {
        return blockRenderer;
    }

    /** getBlockColors */
    public class_324 method_1505() {
        return blockColors;
    }

    /** getEntityRenderDispatcher */
    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }
}
