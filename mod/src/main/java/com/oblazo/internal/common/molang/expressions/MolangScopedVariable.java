package com.oblazo.internal.common.molang.expressions;

import com.oblazo.internal.common.molang.LazyVariable;
import com.oblazo.internal.common.molang.MolangParser;
import com.oblazo.internal.common.molang.MolangScope;
import com.oblazo.internal.common.molang.math.Variable;
import com.oblazo.internal.common.molang.runtime.MolangSlot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * A Molang {@code v.} value held in the current {@link MolangScope} frame rather than in a
 * parser. Reading first consults the local frame; if the value was never assigned locally,
 * it reads through to the parser's driven {@code v.} variable, and otherwise reads {@code 0}.
 * Writing always lands in the local frame. Instances are interned per normalized name.
 */
public final class MolangScopedVariable extends Variable implements MolangDefinable, MolangObjectVariable
{
    /**
     * Concurrent because interning can happen from any thread. Every parse of the same name shares
     * one instance, and so one slot and one fallback cache.
     */
    private static final Map<String, MolangScopedVariable> INTERNED = new ConcurrentHashMap<>();

    /**
     * Index into the MolangScope frame, fixed at construction from the name.
     */
    private final int slot;
    /** Driven binding this name reads through to when no local value is set. */
    private LazyVariable fallback;
    /**
     * -1 forces a lookup on the first fallback() call, unless the parser's generation is also -1.
     */
    private int fallbackGeneration = -1;

    private MolangScopedVariable(String name)
    {
        super(name, 0D);
        this.slot = MolangParser.scopeSlot(name);
    }

    public static MolangScopedVariable of(String normalizedName)
    {
        return INTERNED.computeIfAbsent(normalizedName, MolangScopedVariable::new);
    }

    @Override
    public double get()
    {
        MolangScope scope = MolangScope.current();

        // Any local write, even of 0, hides the driven variable.
        if (scope.isSet(this.slot))
        {
            return scope.get(this.slot);
        }

        LazyVariable fallback = this.fallback();

        return fallback == null ? 0D : fallback.get();
    }

    @Override
    public void evaluate(MolangSlot out)
    {
        MolangScope scope = MolangScope.current();

        if (scope.isSet(this.slot))
        {
            // An object stored in the slot takes precedence over the slot's number.
            Object value = scope.getObject(this.slot);

            if (value != null)
            {
                out.setObject(value);
            }
            else
            {
                out.setNumber(scope.get(this.slot));
            }

            return;
        }

        /* The 'v.' local is unset, fall back to the driven var (or 0). */
        LazyVariable fallback = this.fallback();

        out.setNumber(fallback == null ? 0D : fallback.get());
    }

    @Override
    public void set(double value)
    {
        // Writes never touch the driven variable. They only shadow it in the current frame.
        MolangScope.current().set(this.slot, value);
    }

    @Override
    public void setObject(@Nullable Object value)
    {
        MolangScope.current().setObject(this.slot, value);
    }

    @Override
    public boolean isDefined()
    {
        /* Defined once assigned locally, or once it has a driven binding to read through to. */
        return MolangScope.current().isSet(this.slot) || this.fallback() != null;
    }

    /** Resolves the driven binding, re-looking it up whenever the parser's generation changes. */
    private LazyVariable fallback()
    {
        int generation = MolangParser.drivenGeneration();

        // Between generation changes, the cached binding is reused without a lookup, even when it
        // is null.
        if (generation != this.fallbackGeneration)
        {
            this.fallback = MolangParser.drivenVariableOrNull(this.getName());
            this.fallbackGeneration = generation;
        }

        return this.fallback;
    }
}
