// Stand-in for Minecraft's TagKey (intermediary class_6862): a registry key plus a tag id, with value equality.
// The game binds tag members when data loads; here the host (or a test) binds them with bind(...).
package net.minecraft;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public record class_6862<T>(class_5321<? extends class_2378<T>> comp_326, class_2960 comp_327) {
    private static final Map<class_6862<?>, Set<Object>> MEMBERS = new ConcurrentHashMap<>();

    /** create(registry, id) */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }

    /** Stand-in's own: adds members to the tag, as a data load does. */
    public void bind(Collection<? extends T> values) {
        MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).addAll(values);
    }

    /** Stand-in's own: whether the value is a member of this tag. */
    public boolean contains(Object value) {
        Set<Object> set = MEMBERS.get(this);
        return set != null && set.contains(value);
    }
}
