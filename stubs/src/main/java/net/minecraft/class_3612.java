// Stand-in for Minecraft's Fluids (intermediary class_3612): no fluid, water and lava; binds the game's own
// water and lava fluid tags to them, as the game's data does.
package net.minecraft;

import java.util.List;

public final class class_3612 {
    /** EMPTY */
    public static final class_3611 field_15906 = new class_3611();
    /** WATER */
    public static final class_3611 field_15910 = new class_3611();
    /** LAVA */
    public static final class_3611 field_15908 = new class_3611();

    static {
        class_3486.field_15517.bind(List.of(field_15910));
        class_3486.field_15518.bind(List.of(field_15908));
    }

    private class_3612() {
    }
}
