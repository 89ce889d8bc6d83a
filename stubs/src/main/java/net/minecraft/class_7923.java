// Stand-in for Minecraft's BuiltInRegistries (intermediary class_7923): the registries the game fills at start.
package net.minecraft;

public final class class_7923 {
    /** BLOCK */
    public static final class_7922<class_2248> field_41175 = new class_2370<>(class_2960.method_60656("air"));
    /** ENTITY_TYPE */
    public static final class_7922<class_1299<?>> field_41177 = new class_2370<>(class_2960.method_60656("pig"));
    /** ITEM */
    public static final class_7922<class_1792> field_41178 = new class_2370<>(class_2960.method_60656("air"));
    /** DATA_COMPONENT_TYPE */
    public static final class_2378<class_9331<?>> field_49658 = new class_2370<>(null);

    private class_7923() {
    }
}
