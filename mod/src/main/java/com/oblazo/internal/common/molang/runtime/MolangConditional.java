package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.math.Constant;
import com.oblazo.internal.common.molang.math.IValue;

/**
 * The {@code condition ? then : else} expression with lazy evaluation: only the chosen
 * branch is evaluated. A constant condition folds to its branch at {@link #simplify()};
 * otherwise the branch is chosen at call time.
 */
public final class MolangConditional implements MolangObjectValue
{
    private IValue condition;
    private IValue ifTrue;
    private IValue ifFalse;

    public MolangConditional(IValue condition, IValue ifTrue, IValue ifFalse)
    {
        this.condition = condition;
        this.ifTrue = ifTrue;
        this.ifFalse = ifFalse;
    }

    @Override
    public double get()
    {
        // Any non-zero condition, including NaN, picks ifTrue.
        return this.condition.get() != 0D ? this.ifTrue.get() : this.ifFalse.get();
    }

    @Override
    public void evaluate(MolangSlot out)
    {
        // The condition is always read as a number, so an object condition counts by its numeric
        // form.
        MolangSlot.evaluate(this.condition.get() != 0D ? this.ifTrue : this.ifFalse, out);
    }

    @Override
    public IValue simplify()
    {
        this.condition = this.condition.simplify();
        this.ifTrue = this.ifTrue.simplify();
        this.ifFalse = this.ifFalse.simplify();

        // Only a Constant condition folds. This node is then replaced by the chosen branch, and
        // the other branch is discarded.
        if (this.condition instanceof Constant)
        {
            return this.condition.get() != 0D ? this.ifTrue : this.ifFalse;
        }

        return this;
    }

    @Override
    public String toString()
    {
        return this.condition + " ? " + this.ifTrue + " : " + this.ifFalse;
    }
}
