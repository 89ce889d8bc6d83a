// Stand-in for Minecraft's AbstractContainerMenu (intermediary class_1703): an open container screen's menu with
// the stack carried on the cursor.
package net.minecraft;

public class class_1703 {
    private class_1799 cursor = class_1799.field_8037;

    /** getCarried */
    public class_1799 method_34255() {
        return cursor;
    }

    /** Stand-in's own: puts a stack on the cursor, as a click in the screen does. */
    public void setCursorStack(class_1799 stack) {
        this.cursor = stack;
    }
}
