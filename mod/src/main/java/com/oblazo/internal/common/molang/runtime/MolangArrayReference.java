package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.MolangArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * A reference to a registered array, evaluated as a value to index or {@code for_each}
 * rather than as a scalar. Resolution is lazy: {@link #register} may run after the reference
 * is created, so it keeps the name and reads the supplier at {@link #evaluate} time. An
 * unknown name, or a supplier yielding null, evaluates to the empty array.
 * Interned per normalized name.
 */
public final class MolangArrayReference implements MolangObjectValue
{
    /**
     * Shared and concurrent, keyed by the same name strings as INTERNED, so registering and
     * evaluating may happen on different threads.
     */
    private static final Map<String, Supplier<MolangArray>> ARRAYS = new ConcurrentHashMap<>();
    private static final Map<String, MolangArrayReference> INTERNED = new ConcurrentHashMap<>();

    private final String name;

    private MolangArrayReference(String name)
    {
        this.name = name;
    }

    public static MolangArrayReference of(String name)
    {
        return INTERNED.computeIfAbsent(name, MolangArrayReference::new);
    }

    /**
     * Registers the supplier resolving {@code name}, replacing any earlier one.
     */
    public static void register(String name, Supplier<MolangArray> supplier)
    {
        // Existing references pick up the new supplier on their next evaluation, since they look
        // it up every time.
        ARRAYS.put(name, supplier);
    }

    @Override
    public void evaluate(MolangSlot out)
    {
        Supplier<MolangArray> supplier = ARRAYS.get(this.name);
        // The supplier is called on every evaluation, so the array may differ between calls.
        MolangArray array = supplier == null ? null : supplier.get();

        out.setObject(array == null ? MolangArray.EMPTY : array);
    }

    @Override
    public double get()
    {
        // Read as a plain number, an array reference is 0.
        return 0D;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
