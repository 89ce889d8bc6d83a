// Stand-in for Minecraft's LivingEntity (intermediary class_1309).
package net.minecraft;

public class class_1309 extends class_1297 {
    public class_1309(class_1299<? extends class_1309> type, class_1937 level) {
        super(type, level);
    }

    /** yBodyRot */
    public float field_6283;
    /** yHeadRot */
    public float field_6241;

    /** Stand-in's own: the entity's attribute values, made at their defaults on first use. */
    private final java.util.Map<class_6880<class_1320>, class_1324> attributes = new java.util.HashMap<>();

    /** getAttribute */
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.computeIfAbsent(attribute, class_1324::new);
    }

    /** getAttributeValue */
    public double method_45325(class_6880<class_1320> attribute) {
        return method_5996(attribute).method_6194();
    }

    /** getScale */
    public float method_55693() {
        return 1.0F;
    }

    /** isDeadOrDying */
    public boolean method_29504() {
        return method_6032() <= 0.0F;
    }

    /** isAlive */
    @Override
    public boolean method_5805() {
        return !method_29504();
    }

    /**
     * tick: on the server the entity moves by its velocity (see moveColliding), then its velocity takes gravity
     * (0.08 a tick unless no-gravity) and drag (0.98 vertically; 0.91 in the air, 0.546 on the ground horizontally),
     * as LivingEntity.travel does.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().method_8608()) {
            return;
        }
        moveColliding(method_18798());
        class_243 v = method_18798();
        double friction = method_24828() ? 0.546 : 0.91;
        method_18800(v.field_1352 * friction, (v.field_1351 - (method_5740() ? 0.0 : 0.08)) * 0.98, v.field_1350 * friction);
    }

    /** Stand-in's own: what the entity wears and holds. */
    private final java.util.Map<class_1304, class_1799> equipment = new java.util.EnumMap<>(class_1304.class);

    /** getItemBySlot: the empty stack for an empty slot */
    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    /** setItemSlot */
    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    /** Stand-in's own: health and its maximum (20, as the default max health attribute). */
    private float maxHealth = 20.0F;
    private float health = 20.0F;

    /** getMainHandItem */
    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    /** getHealth */
    public float method_6032() {
        return health;
    }

    /** getMaxHealth */
    public float method_6063() {
        return maxHealth;
    }

    /** setHealth: clamped to 0..max */
    public void method_6033(float health) {
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
    }

    /**
     * hurt(source, amount): a client-side entity, a dead one or a non-positive amount takes nothing (false);
     * otherwise the health drops by the amount, not below 0 (true).
     */
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().field_9236 || health <= 0.0F || amount <= 0.0F) {
            return false;
        }
        method_6033(health - amount);
        return true;
    }
}
