// Stand-in for Minecraft's Fluid (intermediary class_3611): a kind of fluid with its one (source) state.
package net.minecraft;

public class class_3611 {
    private final class_3610 defaultState = new class_3610(this);

    /** defaultFluidState */
    public final class_3610 method_15785() {
        return defaultState;
    }
}
