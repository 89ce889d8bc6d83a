// Stand-in for Minecraft's Rotation (intermediary class_2470): quarter turns about the vertical axis, clockwise
// seen from above.
package net.minecraft;

public enum class_2470 {
    /** NONE */
    field_11467(0),
    /** CLOCKWISE_90 */
    field_11463(1),
    /** CLOCKWISE_180 */
    field_11464(2),
    /** COUNTERCLOCKWISE_90 */
    field_11465(3);

    private final int turns;

    class_2470(int turns) {
        this.turns = turns;
    }

    /** rotate(direction): vertical directions stay */
    public class_2350 method_10503(class_2350 direction) {
        if (direction.method_10164() != 0) {
            return direction;
        }
        for (int i = 0; i < turns; i++) {
            direction = direction.method_10170();
        }
        return direction;
    }
}
