// Stand-in for Minecraft's Registry (intermediary class_2378): ids to values both ways, in registration order.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_2378<T> extends Iterable<T> {
    /** getKey(value) */
    @Nullable
    class_2960 method_10221(T value);

    /** get(id) */
    @Nullable
    T method_10223(@Nullable class_2960 id);

    /** containsKey(id) */
    boolean method_10250(class_2960 id);

    /** Stand-in's own: adds a value under an id (the game does it through register). */
    <V extends T> V add(class_2960 id, V value);

    /** register(registry, id, value) */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        return registry.add(id, value);
    }
}
