// Stand-in for Minecraft's MappedRegistry (intermediary class_2370): the registry implementation, two maps kept in step.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class class_2370<T> implements class_7922<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> byValue = new LinkedHashMap<>();
    @Nullable
    private final class_2960 defaultId;

    public class_2370(@Nullable class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    @Override
    public synchronized <V extends T> V add(class_2960 id, V value) {
        // A repeated id or value quietly overwrites here; the game's registry throws on
        // duplicates.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public synchronized class_2960 method_10221(T value) {
        class_2960 id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    @Override
    public synchronized T method_10223(@Nullable class_2960 id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    @Override
    public synchronized boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return List.copyOf(byId.values()).iterator();
    }
}
