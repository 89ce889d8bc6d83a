// Stand-in for Minecraft's DamageSource (intermediary class_1282): a damage type plus the entity that dealt the
// damage directly (a projectile, or the attacker itself) and the entity responsible for it.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1282 {
    private final class_5321<class_8110> type;
    @Nullable
    private final class_1297 direct;
    @Nullable
    private final class_1297 attacker;

    public class_1282(class_5321<class_8110> type, @Nullable class_1297 direct, @Nullable class_1297 attacker) {
        this.type = type;
        this.direct = direct;
        this.attacker = attacker;
    }

    /** getDirectEntity */
    @Nullable
    public class_1297 method_5526() {
        return direct;
    }

    /** getEntity */
    @Nullable
    public class_1297 method_5529() {
        return attacker;
    }

    /** is(key) */
    public boolean method_49708(class_5321<class_8110> key) {
        return type == key;
    }
}
