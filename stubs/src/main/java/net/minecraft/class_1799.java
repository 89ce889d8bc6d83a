// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and a mutable component map. A
// stack of no item or a count below 1 is empty and reads as air; tag membership is the tag's (class_6862).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class class_1799 {
    private static final class_1792 AIR = new class_1792(new class_1792.class_1793());
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(null, 0);

    @Nullable
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(@Nullable class_1935 item) {
        this(item, 1);
    }

    public class_1799(@Nullable class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    /** getCount */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** shrink */
    public void method_7934(int amount) {
        if (this != field_8037) {
            count -= amount;
        }
    }

    /** copy: same item, count and components; EMPTY for an empty stack */
    public class_1799 method_7972() {
        return method_46651(method_7947());
    }

    /** copyWithCount */
    public class_1799 method_46651(int newCount) {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    /** save(registries): {id, count} by the item registry (components are not saved by the stand-in) */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        tag.method_10582("id", class_7923.field_41178.method_10221(method_7909()).toString());
        tag.method_10569("count", method_7947());
        return tag;
    }

    /** parse(registries, tag): empty for an unknown item or a count below 1 */
    public static java.util.Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 tag) {
        if (!(tag instanceof class_2487 compound) || compound.method_10550("count") < 1) {
            return java.util.Optional.empty();
        }
        class_2960 id = class_2960.method_12829(compound.method_10558("id"));
        return id == null ? java.util.Optional.empty() : registries.<class_1792>method_46762(class_7924.field_41197).lookup(id)
                .map(item -> new class_1799(item, compound.method_10550("count")));
    }

    @Override
    public String toString() {
        return method_7947() + " " + class_7923.field_41178.method_10221(method_7909());
    }

    /** isEmpty */
    public boolean method_7960() {
        return item == null || item == AIR || count <= 0;
    }

    /** getItem: air for an empty stack */
    public class_1792 method_7909() {
        return method_7960() ? AIR : item;
    }

    /** is(TagKey) */
    public boolean method_31573(class_6862<class_1792> tag) {
        return tag.contains(method_7909());
    }

    /** has(type) */
    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    /** set(type, value): returns the previous value */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T method_57379(class_9331<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** remove(type): returns the removed value */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) components.remove(type);
    }

    /** getComponents */
    public class_9323 method_57353() {
        return new class_9323() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> T method_57829(class_9331<? extends T> type) {
                return (T) components.get(type);
            }
        };
    }
}
