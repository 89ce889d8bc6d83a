// Stand-in for Minecraft's Mirror (intermediary class_2415): LEFT_RIGHT flips north and south, FRONT_BACK east and west.
package net.minecraft;

public enum class_2415 {
    /** NONE */
    field_11302,
    /** LEFT_RIGHT */
    field_11300,
    /** FRONT_BACK */
    field_11301;

    /** mirror(direction) */
    public class_2350 method_10343(class_2350 direction) {
        if (this == field_11300 && direction.method_10165() != 0 || this == field_11301 && direction.method_10148() != 0) {
            return direction.method_10153();
        }
        return direction;
    }
}
