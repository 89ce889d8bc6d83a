package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.expressions.MolangDefinable;
import com.oblazo.internal.common.molang.math.IValue;

/**
 * The {@code ??} coalesce operator. A left side implementing {@link MolangDefinable} is
 * checked for definedness: while it is not defined, the right side is evaluated instead.
 * Any other left side is always used as is.
 */
public final class MolangCoalesce implements MolangObjectValue
{
    private IValue left;
    private IValue right;

    public MolangCoalesce(IValue left, IValue right)
    {
        this.left = left;
        this.right = right;
    }

    @Override
    public double get()
    {
        // Only definedness is checked, so a defined variable holding 0 still wins over the right
        // side.
        if (this.left instanceof MolangDefinable definable && !definable.isDefined())
        {
            return this.right.get();
        }

        return this.left.get();
    }

    @Override
    public void evaluate(MolangSlot out)
    {
        if (this.left instanceof MolangDefinable definable && !definable.isDefined())
        {
            MolangSlot.evaluate(this.right, out);
        }
        else
        {
            MolangSlot.evaluate(this.left, out);
        }
    }

    @Override
    public IValue simplify()
    {
        this.left = this.left.simplify();
        // The right side is simplified even though it is dropped when the left side is not
        // definable.
        this.right = this.right.simplify();

        /* A left operand that cannot be undefined always wins, so the operator reduces to it.
         * A definable left operand stays dynamic so its definedness is read per call. */
        return this.left instanceof MolangDefinable ? this : this.left;
    }

    @Override
    public String toString()
    {
        return this.left + " ?? " + this.right;
    }
}
