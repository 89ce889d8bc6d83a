// Stand-in for Minecraft's Mob (intermediary class_1308).
package net.minecraft;

public class class_1308 extends class_1309 {
    private boolean noAi;

    /** isNoAi */
    public boolean method_5987() {
        return noAi;
    }

    /** setNoAi */
    public void method_5977(boolean noAi) {
        this.noAi = noAi;
    }

    public class_1308(class_1299<? extends class_1308> type, class_1937 level) {
        super(type, level);
    }
}
