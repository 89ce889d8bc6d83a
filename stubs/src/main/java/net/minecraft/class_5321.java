// Stand-in for Minecraft's ResourceKey (intermediary class_5321): a registry name plus an id, interned.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Interns keys in a static map by the text "registry / id", so equal names give one instance.
 * Registry keys sit under the root name.
 */
public final class class_5321<T> {
    private static final Map<String, class_5321<?>> KEYS = new ConcurrentHashMap<>();
    private final class_2960 registry;
    private final class_2960 location;

    private class_5321(class_2960 registry, class_2960 location) {
        this.registry = registry;
        this.location = location;
    }

    /** create(registryKey, id) */
    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registryKey, class_2960 location) {
        return (class_5321<T>) KEYS.computeIfAbsent(registryKey.location + " / " + location, k -> new class_5321<>(registryKey.location, location));
    }

    /** createRegistryKey(id) */
    @SuppressWarnings("unchecked")
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 location) {
        class_2960 root = class_2960.method_60656("root");
        return (class_5321<class_2378<T>>) KEYS.computeIfAbsent(root + " / " + location, k -> new class_5321<>(root, location));
    }

    /** location */
    public class_2960 method_29177() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
