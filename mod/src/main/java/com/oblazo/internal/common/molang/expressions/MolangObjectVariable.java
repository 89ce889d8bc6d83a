package com.oblazo.internal.common.molang.expressions;

import com.oblazo.internal.common.molang.runtime.MolangObjectValue;

import org.jetbrains.annotations.Nullable;

/**
 * A mutable variable that can hold an arbitrary object alongside its number. Implemented
 * by both {@link MolangLocalVariable} and {@link MolangScopedVariable} (a 'v.' value
 * stored in the current {@link com.oblazo.internal.common.molang.MolangScope} frame).
 */
public interface MolangObjectVariable extends MolangObjectValue
{
    void set(double value);

    /**
     * MolangAssignment and MolangForEach write non-numeric results through this.
     * MolangLocalVariable stores null or a Number as a plain number.
     */
    void setObject(@Nullable Object value);
}
