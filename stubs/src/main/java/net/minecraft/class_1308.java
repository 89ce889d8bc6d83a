// Stand-in for Minecraft's Mob (intermediary class_1308).
package net.minecraft;

public class class_1308 extends class_1309 {
    /** isNoAi: every mob here runs its AI */
    public boolean method_5987() {
        return false;
    }

    public class_1308(class_1299<? extends class_1308> type, class_1937 level) {
        super(type, level);
    }
}
