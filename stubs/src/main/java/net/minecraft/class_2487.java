// Stand-in for Minecraft's CompoundTag (intermediary class_2487): named NBT values in insertion order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> values = new LinkedHashMap<>();

    /** put: returns the value it replaced */
    @Nullable
    public class_2520 method_10566(String key, class_2520 value) {
        return values.put(key, value);
    }

    /** contains */
    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    /** get */
    @Nullable
    public class_2520 method_10580(String key) {
        return values.get(key);
    }

    /** getCompound: an empty compound when absent or of another type */
    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 tag ? tag : new class_2487();
    }

    /** putString */
    public void method_10582(String key, String value) {
        values.put(key, class_2519.method_23256(value));
    }

    /** getString: "" when absent */
    public String method_10558(String key) {
        return values.get(key) instanceof class_2519 tag ? tag.value() : "";
    }

    /** putInt */
    public void method_10569(String key, int value) {
        values.put(key, class_2497.method_23247(value));
    }

    /** getInt: 0 when absent */
    public int method_10550(String key) {
        return values.get(key) instanceof class_2497 tag ? tag.value() : 0;
    }

    /** getAllKeys */
    public Set<String> method_10541() {
        return values.keySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        values.forEach((k, v) -> out.append(out.length() > 1 ? "," : "").append(k).append(':').append(v));
        return out.append('}').toString();
    }
}
