// Stand-in for Minecraft's DamageTypes (intermediary class_8111): keys of the built-in damage types.
package net.minecraft;

public interface class_8111 {
    /** PLAYER_ATTACK */
    class_5321<class_8110> field_42320 = key("player_attack");
    /** MOB_ATTACK */
    class_5321<class_8110> field_42360 = key("mob_attack");
    /** MOB_ATTACK_NO_AGGRO */
    class_5321<class_8110> field_42319 = key("mob_attack_no_aggro");

    private static class_5321<class_8110> key(String path) {
        return class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("damage_type")), class_2960.method_60656(path));
    }
}
