// Stand-in for Minecraft's FenceBlock (intermediary class_2354): a fence post, 1.5 blocks high for collision.
package net.minecraft;

public class class_2354 extends class_2310 {
    public class_2354(class_4970.class_2251 properties) {
        super(2.0F, 16.0F, 24.0F, properties);
    }
}
