// Stand-in for Minecraft's FenceGateBlock (intermediary class_2349): a closed gate facing north (the default state),
// a bar across the block 1.5 blocks high for collision.
package net.minecraft;

public class class_2349 extends class_2248 {
    private static final class_265 SHAPE = method_9541(0, 0, 6, 16, 16, 10);
    private static final class_265 COLLISION = method_9541(0, 0, 6, 16, 24, 10);

    public class_2349(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return COLLISION;
    }
}
