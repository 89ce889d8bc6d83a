// Stand-in for Minecraft's EntityType (intermediary class_1299): a kind of entity with its base size, registered by id.
package net.minecraft;

public class class_1299<T extends class_1297> {
    /** PLAYER */
    public static final class_1299<class_1657> field_6097 = register("player", new class_1299<>(class_4048.method_18385(0.6F, 1.8F)));
    /** ITEM */
    public static final class_1299<class_1542> field_6052 = register("item", new class_1299<>(class_4048.method_18385(0.25F, 0.25F)));
    private final class_4048 dimensions;

    public class_1299(class_4048 dimensions) {
        this.dimensions = dimensions;
    }

    /** is(tag) */
    public boolean method_20210(class_6862<class_1299<?>> tag) {
        return tag.contains(this);
    }

    /** getDimensions */
    public class_4048 method_18386() {
        return dimensions;
    }

    private static <T extends class_1297> class_1299<T> register(String path, class_1299<T> type) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(path), type);
    }
}
