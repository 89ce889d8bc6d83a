// Stand-in for Minecraft's BlockHitResult (intermediary class_3965): a hit on a block face.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2350 direction;
    private final class_2338 blockPos;

    public class_3965(class_243 location, class_2350 direction, class_2338 blockPos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
    }

    /** getBlockPos */
    public class_2338 method_17777() {
        return blockPos;
    }

    /** getDirection */
    public class_2350 method_17780() {
        return direction;
    }
}
