// Stand-in for Minecraft's Holder (intermediary class_6880): a reference to a registered value.
package net.minecraft;

public interface class_6880<T> {
    /** value */
    T comp_349();

    /** direct(value) */
    static <T> class_6880<T> method_40223(T value) {
        return () -> value;
    }
}
