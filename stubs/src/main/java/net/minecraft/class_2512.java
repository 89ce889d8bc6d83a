// Stand-in for Minecraft's NbtUtils (intermediary class_2512): block states to and from {Name, Properties} compounds.
package net.minecraft;

import java.util.Map;

public final class class_2512 {
    private class_2512() {
    }

    /** writeBlockState */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_2487 method_10686(class_2680 state) {
        class_2487 tag = new class_2487();
        tag.method_10582("Name", class_7923.field_41175.method_10221(state.method_26204()).toString());
        if (!state.method_11656().isEmpty()) {
            class_2487 properties = new class_2487();
            for (Map.Entry<class_2769<?>, Comparable<?>> e : state.method_11656().entrySet()) {
                properties.method_10582(e.getKey().method_11899(), ((class_2769) e.getKey()).method_11901((Comparable) e.getValue()));
            }
            tag.method_10566("Properties", properties);
        }
        return tag;
    }

    /** readBlockState: air for a missing or unknown block; unknown properties and values keep the default */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_2680 method_10681(class_7871<class_2248> blocks, class_2487 tag) {
        class_2960 id = tag.method_10545("Name") ? class_2960.method_12829(tag.method_10558("Name")) : null;
        class_2248 block = id == null ? null : blocks.lookup(id).orElse(null);
        if (block == null) {
            return class_2246.field_10124.method_9564();
        }
        class_2680 state = block.method_9564();
        class_2487 properties = tag.method_10562("Properties");
        for (class_2769<?> property : block.method_9595().method_11659()) {
            if (properties.method_10545(property.method_11899())) {
                var value = property.method_11900(properties.method_10558(property.method_11899()));
                // An unreadable value is skipped silently here; the game's reader also keeps the
                // default but logs a warning.
                if (value.isPresent()) {
                    state = state.method_11657((class_2769) property, (Comparable) value.get());
                }
            }
        }
        return state;
    }
}
