package com.oblazo.internal.common.molang.expressions;

import com.oblazo.internal.common.molang.LazyVariable;
import com.oblazo.internal.common.molang.runtime.MolangSlot;

import org.jetbrains.annotations.Nullable;

/**
 * A local variable. A {@link LazyVariable} that can additionally hold a non-numeric
 * value. Implements {@link MolangDefinable} so the {@code ??} coalesce can fall back
 * while it has not been assigned, and {@link MolangObjectVariable} so non-numeric
 * values can be set on it.
 */
public final class MolangLocalVariable extends LazyVariable implements MolangDefinable, MolangObjectVariable
{
    /**
     * Stays false until the first set or setObject call, and reset puts it back to false. The ??
     * coalesce reads it through isDefined.
     */
    private boolean defined = false;
    @Nullable
    private Object object;

    public MolangLocalVariable(String name)
    {
        super(name, 0D);
    }

    @Override
    public void set(double value)
    {
        super.set(value);
        this.object = null;
        this.defined = true;
    }

    @Override
    public void setObject(@Nullable Object value)
    {
        // Null and numbers are stored as plain numbers, so assigning null stores 0 and still marks
        // the variable defined.
        if (value == null || value instanceof Number)
        {
            this.set(value == null ? 0D : ((Number) value).doubleValue());

            return;
        }

        // Calls super.set rather than this.set, because this.set would clear the object. While an
        // object is held, the number reads 0.
        super.set(0D);
        this.object = value;
        this.defined = true;
    }

    @Override
    public void evaluate(MolangSlot out)
    {
        // A held object takes precedence over the number.
        if (this.object != null)
        {
            out.setObject(this.object);
        }
        else
        {
            out.setNumber(this.get());
        }
    }

    @Nullable
    public Object getObject()
    {
        return this.object;
    }

    public void reset()
    {
        super.set(0D);
        this.object = null;
        this.defined = false;
    }

    /**
     * Drops any held object reference without clearing the defined state.
     */
    public void releaseObject()
    {
        // After this, evaluate yields the number, which is 0 if the object came from setObject.
        this.object = null;
    }

    @Override
    public boolean isDefined()
    {
        return this.defined;
    }
}
