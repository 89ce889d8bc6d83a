// Stand-in for Minecraft's NonNullList (intermediary class_2371): a fixed-size list filled with a default value.
package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

/**
 * clear() on a non-empty list throws here; the game's clear() resets each slot to the default.
 */
public class class_2371<E> extends AbstractList<E> {
    private final Object[] elements;

    private class_2371(int size, E fill) {
        this.elements = new Object[size];
        Arrays.fill(this.elements, fill);
    }

    /** withSize(size, default) */
    public static <E> class_2371<E> method_10213(int size, E fill) {
        return new class_2371<>(size, Objects.requireNonNull(fill));
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) elements[index];
    }

    @SuppressWarnings("unchecked")
    @Override
    public E set(int index, E element) {
        E previous = (E) elements[index];
        elements[index] = Objects.requireNonNull(element);
        return previous;
    }

    @Override
    public int size() {
        return elements.length;
    }
}
