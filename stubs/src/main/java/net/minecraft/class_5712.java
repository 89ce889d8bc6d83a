// Stand-in for Minecraft's GameEvent (intermediary class_5712): named world events that sculk sensors hear (in the
// game the constants are holders; here the events themselves).
package net.minecraft;

public record class_5712(String name) {
    /** BLOCK_CHANGE */
    public static final class_5712 field_28733 = new class_5712("block_change");
    /** BLOCK_PLACE */
    public static final class_5712 field_28164 = new class_5712("block_place");
}
