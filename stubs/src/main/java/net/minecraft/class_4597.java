// Stand-in for Minecraft's MultiBufferSource (intermediary class_4597; its one method keeps the name getBuffer).
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 renderType);
}
