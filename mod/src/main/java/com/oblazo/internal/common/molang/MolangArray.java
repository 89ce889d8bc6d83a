package com.oblazo.internal.common.molang;

import java.util.Arrays;
import java.util.Collection;
import java.util.StringJoiner;

/**
 * An ordered collection of Molang values. Wrapped element access floors the index and wraps it around the array;
 * wrapped access on an empty array yields {@code 0}.
 */
public final class MolangArray {

    /**
     * Every factory returns this same instance for empty input.
     */
    public static final MolangArray EMPTY = new MolangArray(new Object[0]);

    private final Object[] elements;

    private MolangArray(Object[] elements) {
        this.elements = elements;
    }

    /** Builds an array from a copy of the given elements, converting numbers to {@link Double} and null to 0. */
    public static MolangArray of(Object... elements) {
        if (elements.length == 0) {
            return EMPTY;
        }
        // Copying into Object[].class turns a typed array such as String[] into Object[], so
        // normalize() can store a Double in any position.
        Object[] copy = Arrays.copyOf(elements, elements.length, Object[].class);
        for (int i = 0; i < copy.length; i++) {
            copy[i] = normalize(copy[i]);
        }
        return new MolangArray(copy);
    }

    /** Builds an array from a collection, converting numbers to {@link Double}. */
    public static MolangArray of(Collection<?> elements) {
        // Goes through of(Object...), so null elements also become 0 here.
        return elements.isEmpty() ? EMPTY : of(elements.toArray());
    }

    /** Builds an all-number array from primitive values. */
    public static MolangArray ofNumbers(double... values) {
        if (values.length == 0) {
            return EMPTY;
        }
        Object[] boxed = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            boxed[i] = values[i];
        }
        return new MolangArray(boxed);
    }

    /** Adopts the given array without copying, normalizing its elements in place. */
    public static MolangArray wrap(Object[] elements) {
        // The caller's array is normalized in place and shared afterwards, so later writes to it
        // show through this array.
        if (elements.length == 0) {
            return EMPTY;
        }
        for (int i = 0; i < elements.length; i++) {
            elements[i] = normalize(elements[i]);
        }
        return new MolangArray(elements);
    }

    /** The wrapping index convention: NaN, zero and negatives map to 0, fractions floor, the rest wraps around. */
    public static int wrapIndex(double index, int size) {
        // Written as !(index > 0) so NaN also lands here. For example, NaN, -2 and 0 all give 0.
        if (!(index > 0)) {
            return 0;
        }
        double floored = Math.floor(index);
        // Values at or above Integer.MAX_VALUE stay in double for the modulo, because the int cast
        // would clamp them. For example, (1e10, 3) gives 1 and (7.9, 3) gives 1.
        return floored >= Integer.MAX_VALUE ? (int) (floored % size) : ((int) floored) % size;
    }

    public int size() {
        return elements.length;
    }

    public boolean isEmpty() {
        return elements.length == 0;
    }

    /** Direct element access; throws for an out-of-range index. */
    public Object get(int index) {
        return elements[index];
    }

    /** Subscript access: wraps around the array; an empty array yields 0. */
    public Object getWrapped(double index) {
        // The empty-array result is the Double 0.0, matching normalized elements.
        return elements.length == 0 ? 0.0 : elements[wrapIndex(index, elements.length)];
    }

    private static Object normalize(Object element) {
        if (element == null) {
            return 0.0;
        }
        // Doubles and non-numbers are kept as they are; any other Number becomes a Double.
        return element instanceof Number number && !(element instanceof Double) ? number.doubleValue() : element;
    }

    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ", "[", "]");
        for (Object element : elements) {
            // Strings are quoted, e.g. ['a', 1.0].
            joiner.add(element instanceof String string ? "'" + string + "'" : String.valueOf(element));
        }
        return joiner.toString();
    }
}
