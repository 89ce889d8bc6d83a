// Stand-in for Minecraft's StateDefinition (intermediary class_2689): every combination of the owner's property
// values as one interned state each, in property order.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2689<O, S extends class_2688<O, S>> {
    private final List<S> states;
    private final List<class_2769<?>> properties;

    private class_2689(O owner, List<class_2769<?>> properties, Factory<O, S> factory) {
        // Properties keep the order they were added in. The game sorts them by name, so its
        // property and state order can differ.
        this.properties = List.copyOf(properties);
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> property : properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.method_11898()) {
                    Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                    m.put(property, value);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<class_2769<?>, Comparable<?>>, S> all = new LinkedHashMap<>();
        for (Map<class_2769<?>, Comparable<?>> combo : combos) {
            all.put(combo, factory.create(owner, combo));
        }
        for (S state : all.values()) {
            state.bindAll(all);
        }
        this.states = List.copyOf(all.values());
    }

    /** any: the first state */
    public S method_11664() {
        return states.get(0);
    }

    /** getPossibleStates */
    public List<S> method_11662() {
        return states;
    }

    /** getProperties */
    public List<class_2769<?>> method_11659() {
        return Collections.unmodifiableList(properties);
    }

    public interface Factory<O, S> {
        S create(O owner, Map<class_2769<?>, Comparable<?>> values);
    }

    /** StateDefinition.Builder */
    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final List<class_2769<?>> properties = new ArrayList<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        /** add */
        public class_2690<O, S> method_11667(class_2769<?>... added) {
            for (class_2769<?> property : added) {
                if (properties.stream().anyMatch(p -> p.method_11899().equals(property.method_11899()))) {
                    throw new IllegalArgumentException(owner + " has duplicate property: " + property);
                }
                properties.add(property);
            }
            return this;
        }

        /** Stand-in's own: builds the definition (the game's create takes a default-state getter too). */
        public class_2689<O, S> build(Factory<O, S> factory) {
            return new class_2689<>(owner, properties, factory);
        }
    }
}
