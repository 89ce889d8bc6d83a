package com.oblazo.internal.common.molang.expressions;

/**
 * A variable that can tell <em>whether</em> it currently holds a value, so the
 * {@code ??} coalesce operator can fall back to its right side while it is unset.
 */
public interface MolangDefinable
{
    /**
     * @return Whether this variable currently holds a value.
     */
    boolean isDefined();
}
