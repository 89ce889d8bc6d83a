// Stand-in for Minecraft's RenderType (intermediary class_1921): a named value with a draw mode and a
// translucency flag, compared by identity; the entity-translucent type is cached per texture.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1921 {
    private static final class_1921 LINES = new class_1921("lines", class_293.class_5596.field_27377, false);
    private static final Map<class_2960, class_1921> ENTITY_TRANSLUCENT = new HashMap<>();

    private final String name;
    private final class_293.class_5596 mode;
    private final boolean translucent;

    protected class_1921(String name, class_293.class_5596 mode, boolean translucent) {
        this.name = name;
        this.mode = mode;
        this.translucent = translucent;
    }

    /** Line segments, drawn in order. */
    public static class_1921 method_23594() {
        return LINES;
    }

    /** Translucent entity quads reading the given texture; one instance per texture. */
    public static class_1921 method_23580(class_2960 texture) {
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture,
                id -> new class_1921("entity_translucent[" + id + "]", class_293.class_5596.field_27382, true));
    }

    /** Whether the type's primitives are sorted back to front before upload. */
    public boolean method_60894() {
        return this.translucent;
    }

    public class_293.class_5596 method_23033() {
        return this.mode;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
