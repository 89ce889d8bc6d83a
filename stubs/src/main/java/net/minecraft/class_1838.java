// Stand-in for Minecraft's UseOnContext (intermediary class_1838): a player using an item on a block face.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1838 {
    private final class_1937 level;
    @Nullable
    private final class_1657 player;
    private final class_3965 hit;

    public class_1838(class_1937 level, @Nullable class_1657 player, class_3965 hit) {
        this.level = level;
        this.player = player;
        this.hit = hit;
    }

    /** getLevel */
    public class_1937 method_8045() {
        return level;
    }

    /** getClickedPos: the block that was hit */
    public class_2338 method_8037() {
        return hit.method_17777();
    }

    /** getClickedFace */
    public class_2350 method_8038() {
        return hit.method_17780();
    }

    /** getClickLocation */
    public class_243 method_17698() {
        return hit.method_17784();
    }

    /** getHorizontalDirection: the player's facing, north without a player */
    public class_2350 method_8042() {
        return player == null ? class_2350.field_11043 : player.method_5735();
    }
}
