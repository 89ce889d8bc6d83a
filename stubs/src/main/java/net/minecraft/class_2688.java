// Stand-in for Minecraft's StateHolder (intermediary class_2688): an owner plus one value per property; states are
// interned by their StateDefinition, so setValue returns the canonical state.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2688<O, S> {
    protected final O field_24739;
    private final Map<class_2769<?>, Comparable<?>> values;
    private Map<Map<class_2769<?>, Comparable<?>>, S> all;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> values) {
        this.field_24739 = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    void bindAll(Map<Map<class_2769<?>, Comparable<?>>, S> all) {
        this.all = all;
    }

    /** getValue; throws when the state has no such property */
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
        }
        return property.method_11902().cast(value);
    }

    /** setValue; throws for a missing property or a value it does not allow */
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
        }
        if (!property.method_11898().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739 + ", it is not an allowed value");
        }
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        // The changed value map is looked up in the table passed to bindAll. So setValue throws a
        // NullPointerException until bindAll has run, and it returns null for a value map missing
        // from that table.
        return all.get(changed);
    }

    /** hasProperty */
    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }

    /** getValues */
    public Map<class_2769<?>, Comparable<?>> method_11656() {
        return values;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        StringBuilder out = new StringBuilder(String.valueOf(field_24739));
        if (!values.isEmpty()) {
            out.append('[');
            boolean first = true;
            for (Map.Entry<class_2769<?>, Comparable<?>> e : values.entrySet()) {
                out.append(first ? "" : ",").append(e.getKey().method_11899()).append('=')
                        .append(((class_2769) e.getKey()).method_11901((Comparable) e.getValue()));
                first = false;
            }
            out.append(']');
        }
        return out.toString();
    }
}
