package com.oblazo.internal.common.molang;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * A mutable set of Molang variables.
 *
 * <p>Values live in flat slot arrays indexed by a process-wide slot assigned per normalized variable name. Numbers
 * occupy primitive {@code double} slots; non-numeric values ({@link String}, {@link MolangArray}, host objects)
 * occupy lazily-allocated object slots. Host objects are held as {@link WeakReference} so a variable doesn't pin
 * whatever it's set to.
 */
public final class MolangScope {

    /** A shared, global scope used when no scope is made current. */
    public static final MolangScope GLOBAL = new MolangScope();

    /** Process-wide slot indices, one per normalized variable name, assigned on first mention. */
    private static final Map<String, Integer> SLOTS = new ConcurrentHashMap<>();
    /**
     * Guarded by its own monitor; position equals slot. Slots are never released, so both tables
     * only grow.
     */
    private static final List<String> SLOT_NAMES = new ArrayList<>();

    private static MolangScope current = GLOBAL;

    /** Numeric values, indexed by the global slot. */
    private double[] values = new double[8];
    /** Which slots currently hold a value. */
    private boolean[] assigned = new boolean[8];
    /** Non-numeric values, allocated on the first non-numeric {@link #setObject}; host values are stored weakly. */
    private Object[] objects;

    /** The current scope. */
    public static MolangScope current() {
        return current;
    }

    /** Makes {@code scope} current (or the global one for {@code null}) and returns the previous scope. */
    public static MolangScope setCurrent(@Nullable MolangScope scope) {
        // Returns the previous scope so the caller can restore it afterwards.
        MolangScope previous = current;
        current = scope == null ? GLOBAL : scope;
        return previous;
    }

    // ---- Slot API ----

    /** The slot index for a normalized variable name, assigning one on first mention. */
    static int slot(String normalizedName) {
        // Lock-free fast path for names that already have a slot.
        Integer existing = SLOTS.get(normalizedName);
        if (existing != null) {
            return existing;
        }
        synchronized (SLOT_NAMES) {
            // Re-checked under the lock so two threads racing on a new name get one slot.
            existing = SLOTS.get(normalizedName);
            if (existing != null) {
                return existing;
            }
            int slot = SLOT_NAMES.size();
            // The name is added before the slot is published in SLOTS, so any slot found there
            // already has its entry in SLOT_NAMES.
            SLOT_NAMES.add(normalizedName);
            SLOTS.put(normalizedName, slot);
            return slot;
        }
    }

    /** Normalizes a variable name to its scope key: lowercased, parser-normalized, with the {@code variable.} prefix. */
    static String variableName(String name) {
        // "Foo", "foo" and "variable.foo" all map to the same key.
        String normalized = MolangParser.normalizeName(name.toLowerCase(Locale.ROOT));
        return normalized.startsWith("variable.") ? normalized : "variable." + normalized;
    }

    /** The numeric value of a slot, or 0 when it is unset. */
    public double get(int slot) {
        // Slots past the arrays read as 0 without growing them. An unset slot and a stored 0 look
        // the same here; use isSet to tell them apart.
        return slot < assigned.length && assigned[slot] ? values[slot] : 0.0;
    }

    public boolean isSet(int slot) {
        if (slot >= assigned.length || !assigned[slot]) {
            return false;
        }
        // A weakly held host object that has been collected reads as unset.
        return objects == null || !(objects[slot] instanceof WeakReference<?> ref) || ref.get() != null;
    }

    public void set(int slot, double value) {
        ensureCapacity(slot);
        values[slot] = value;
        assigned[slot] = true;
        // Clearing the object makes this a numeric slot again; snapshot() relies on a null object
        // entry to count it as a number.
        if (objects != null) {
            objects[slot] = null;
        }
    }

    public void setObject(int slot, @Nullable Object value) {
        // Null and all Numbers are stored as numbers; null becomes 0.
        if (value instanceof Number || value == null) {
            set(slot, value == null ? 0.0 : ((Number) value).doubleValue());
            return;
        }
        ensureCapacity(slot);
        if (objects == null) {
            // Sized like values and grown in ensureCapacity, so the arrays stay parallel.
            objects = new Object[values.length];
        }
        // Keep the existing weak reference when it already points at this value.
        Object existing = objects[slot];
        // Avoids allocating a new WeakReference when the slot already refers to this same object.
        if (!(existing instanceof WeakReference<?> ref) || ref.get() != value) {
            // Strings and arrays are held strongly; other objects weakly.
            objects[slot] = value instanceof String || value instanceof MolangArray
                    ? value
                    : new WeakReference<>(value);
        }
        // An object slot reads as 0 through get(int).
        values[slot] = 0.0;
        assigned[slot] = true;
    }

    @Nullable
    public Object getObject(int slot) {
        if (objects == null || slot >= objects.length || !assigned[slot]) {
            return null;
        }
        Object stored = objects[slot];
        return stored instanceof WeakReference<?> ref ? ref.get() : stored;
    }

    public void remove(int slot) {
        if (slot < assigned.length) {
            assigned[slot] = false;
            values[slot] = 0.0;
            if (objects != null) {
                objects[slot] = null;
            }
        }
    }

    private void ensureCapacity(int slot) {
        if (slot >= values.length) {
            // Grow to at least double the current size.
            int size = Math.max(slot + 1, values.length * 2);
            values = Arrays.copyOf(values, size);
            assigned = Arrays.copyOf(assigned, size);
            if (objects != null) {
                objects = Arrays.copyOf(objects, size);
            }
        }
    }

    // ---- Name API ----

    public double get(String name) {
        // Reads never assign a slot; an unknown name reads as 0 and leaves SLOTS unchanged.
        Integer slot = SLOTS.get(variableName(name));
        return slot == null ? 0.0 : get(slot);
    }

    public void set(String name, double value) {
        set(slot(variableName(name)), value);
    }

    public void setObject(String name, @Nullable Object value) {
        setObject(slot(variableName(name)), value);
    }

    @Nullable
    public Object getObject(String name) {
        Integer slot = SLOTS.get(variableName(name));
        return slot == null ? null : getObject(slot);
    }

    public boolean isSet(String name) {
        Integer slot = SLOTS.get(variableName(name));
        return slot != null && isSet(slot);
    }

    public void remove(String name) {
        Integer slot = SLOTS.get(variableName(name));
        if (slot != null) {
            remove(slot);
        }
    }

    /** Forgets all assigned variables (the slot arrays keep their capacity for reuse). */
    public void clear() {
        Arrays.fill(values, 0.0);
        Arrays.fill(assigned, false);
        if (objects != null) {
            Arrays.fill(objects, null);
        }
    }

    /** A copy of the set numeric values, keyed by normalized name (i.e. with the {@code variable.} prefix). */
    public Map<String, Double> snapshot() {
        LinkedHashMap<String, Double> snapshot = new LinkedHashMap<>();
        synchronized (SLOT_NAMES) {
            // Also bounded by SLOT_NAMES, since the arrays can be longer than the number of names.
            for (int slot = 0; slot < assigned.length && slot < SLOT_NAMES.size(); slot++) {
                if (assigned[slot] && (objects == null || objects[slot] == null)) {
                    snapshot.put(SLOT_NAMES.get(slot), values[slot]);
                }
            }
        }
        return snapshot;
    }

    /** A copy of the set non-numeric values, keyed by normalized name. */
    public Map<String, Object> objectSnapshot() {
        LinkedHashMap<String, Object> snapshot = new LinkedHashMap<>();
        if (objects == null) {
            return snapshot;
        }
        synchronized (SLOT_NAMES) {
            for (int slot = 0; slot < objects.length && slot < SLOT_NAMES.size(); slot++) {
                // getObject unwraps weak references, so host objects that have been collected are
                // left out.
                Object object = getObject(slot);
                if (object != null) {
                    snapshot.put(SLOT_NAMES.get(slot), object);
                }
            }
        }
        return snapshot;
    }

    @Override
    public String toString() {
        Map<String, Object> objectValues = objectSnapshot();
        return "MolangScope" + snapshot() + (objectValues.isEmpty() ? "" : objectValues);
    }
}
