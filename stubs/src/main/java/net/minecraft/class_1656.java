// Stand-in for Minecraft's Abilities (intermediary class_1656): a player's abilities; only creative building here.
package net.minecraft;

public class class_1656 {
    /** instabuild: creative mode, items are not used up */
    public boolean field_7477;
}
