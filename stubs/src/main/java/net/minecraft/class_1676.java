// Stand-in for Minecraft's Projectile (intermediary class_1676): an entity shot or thrown; a mod's projectile
// subclasses it.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    protected class_1676(class_1299<? extends class_1676> type, class_1937 level) {
        super(type, level);
    }
}
