// Stand-in for Minecraft's FileToIdConverter (intermediary class_7654): maps file ids under a folder with an
// extension to resource ids and back.
package net.minecraft;

import java.util.List;
import java.util.Map;

public class class_7654 {
    private final String prefix;
    private final String extension;

    public class_7654(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    /** json(folder) */
    public static class_7654 method_45114(String prefix) {
        return new class_7654(prefix, ".json");
    }

    /** fileToId: {@code ns:folder/a/b.json} gives {@code ns:a/b}. */
    public class_2960 method_45115(class_2960 file) {
        String path = file.method_12832();
        return class_2960.method_60655(file.method_12836(),
                path.substring(prefix.length() + 1, path.length() - extension.length()));
    }

    /** listMatchingResourceStacks: the stacks of every file in the folder with the extension. */
    public Map<class_2960, List<class_3298>> method_45116(class_3300 manager) {
        return manager.method_41265(prefix, id -> id.method_12832().endsWith(extension));
    }
}
