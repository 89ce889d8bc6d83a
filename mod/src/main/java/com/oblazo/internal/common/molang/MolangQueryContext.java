package com.oblazo.internal.common.molang;

import org.jetbrains.annotations.Nullable;

/**
 * What the queries of an expression read: the entity they are about and the value of
 * {@code this}. One context is current at a time; without one, a default context that binds no
 * entity is current, so {@link #current()} is never null.
 */
public class MolangQueryContext {

    private static final MolangQueryContext DEFAULT = new MolangQueryContext();

    private static MolangQueryContext current = DEFAULT;

    private double thisValue;

    /** The current context, never null. */
    public static MolangQueryContext current() {
        return current;
    }

    /** Makes {@code context} current (or the default one for {@code null}) and returns the previous context. */
    public static MolangQueryContext setCurrent(@Nullable MolangQueryContext context) {
        MolangQueryContext previous = current;
        current = context == null ? DEFAULT : context;
        return previous;
    }

    /**
     * Binds {@code entity} as the context's entity until the matching {@link #popEntity()}.
     * Returns false, binding nothing, when this context cannot hold such an object; the base
     * context holds none.
     */
    public boolean pushEntity(Object entity) {
        return false;
    }

    /** Undoes the last successful {@link #pushEntity}. */
    public void popEntity() {}

    /** The value of Molang {@code this}, 0 until the host sets it. */
    public double thisValue() {
        return this.thisValue;
    }

    public void setThisValue(double value) {
        this.thisValue = value;
    }
}
