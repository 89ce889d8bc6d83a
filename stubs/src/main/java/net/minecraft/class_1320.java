// Stand-in for Minecraft's Attribute (intermediary class_1320): a named entity attribute with its default value.
package net.minecraft;

public class class_1320 {
    private final double defaultValue;

    public class_1320(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** getDefaultValue */
    public double method_6169() {
        return defaultValue;
    }
}
