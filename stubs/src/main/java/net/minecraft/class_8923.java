// Stand-in for Minecraft's TransparentBlock (intermediary class_8923): glass-like blocks that let skylight through.
package net.minecraft;

public class class_8923 extends class_2248 {
    public class_8923(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected boolean method_9579(class_2680 state, class_1922 level, class_2338 pos) {
        return true;
    }
}
