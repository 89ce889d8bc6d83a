// Stand-in for Minecraft's SynchedEntityData (intermediary class_2945): an entity's synced slots, each defined once
// with a default by the entity's defineSynchedData and then read and written by key. Slot ids count up per entity
// class hierarchy, as in the game. No network: a client copy is kept in step by whoever stands in for the sync.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Map<class_2940<?>, Object> values;

    private class_2945(Map<class_2940<?>, Object> values) {
        this.values = values;
    }

    /** defineId(owner, serializer): a new slot key for the owner class, numbered after its superclasses' slots */
    public static synchronized <T> class_2940<T> method_12791(Class<? extends class_1297> owner, class_2941<T> serializer) {
        int id = NEXT_ID.getOrDefault(owner, -1);
        if (id < 0) {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (NEXT_ID.containsKey(c)) {
                    id = NEXT_ID.get(c);
                    break;
                }
            }
        }
        NEXT_ID.put(owner, id + 1);
        return new class_2940<>(id, serializer);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Unknown synced data slot " + key);
        }
        return (T) values.get(key);
    }

    /** set */
    public <T> void method_12778(class_2940<T> key, T value) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Unknown synced data slot " + key);
        }
        values.put(key, value);
    }

    /** SynchedEntityData.Builder */
    public static class class_9222 {
        private final Map<class_2940<?>, Object> values = new HashMap<>();

        public class_9222(class_1297 entity) {
        }

        /** define(key, default) */
        public <T> class_9222 method_56912(class_2940<T> key, T value) {
            if (values.putIfAbsent(key, value) != null) {
                throw new IllegalArgumentException("Duplicate synced data slot " + key);
            }
            return this;
        }

        /** build */
        public class_2945 method_56911() {
            return new class_2945(values);
        }
    }
}
