// Stand-in for Minecraft's AirBlock (intermediary class_2189): no shape, no collision.
package net.minecraft;

public class class_2189 extends class_2248 {
    public class_2189(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }
}
