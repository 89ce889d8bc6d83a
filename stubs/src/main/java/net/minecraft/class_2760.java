// Stand-in for Minecraft's Half (intermediary class_2760): the upper or lower half of a block.
package net.minecraft;

public enum class_2760 implements class_3542 {
    /** TOP */
    field_12619("top"),
    /** BOTTOM */
    field_12617("bottom");

    private final String name;

    class_2760(String name) {
        this.name = name;
    }

    @Override
    public String method_15434() {
        return name;
    }
}
