// Stand-in for Minecraft's Property (intermediary class_2769): a named block-state property with its possible values.
package net.minecraft;

import java.util.Collection;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected class_2769(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    /** getPossibleValues, in order */
    public abstract Collection<T> method_11898();

    /** getName(value) */
    public abstract String method_11901(T value);

    /** getValue(name) */
    public Optional<T> method_11900(String valueName) {
        return method_11898().stream().filter(v -> method_11901(v).equals(valueName)).findFirst();
    }

    /** getName */
    public String method_11899() {
        return name;
    }

    /** getValueClass */
    public Class<T> method_11902() {
        return valueClass;
    }

    @Override
    public String toString() {
        return name;
    }
}
