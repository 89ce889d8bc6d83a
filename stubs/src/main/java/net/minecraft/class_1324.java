// Stand-in for Minecraft's AttributeInstance (intermediary class_1324): one entity's value of an attribute (its base
// value; no modifiers here).
package net.minecraft;

public class class_1324 {
    private double baseValue;

    public class_1324(class_6880<class_1320> attribute) {
        this.baseValue = attribute.comp_349().method_6169();
    }

    /** setBaseValue */
    public void method_6192(double value) {
        baseValue = value;
    }

    /** getValue */
    public double method_6194() {
        return baseValue;
    }
}
