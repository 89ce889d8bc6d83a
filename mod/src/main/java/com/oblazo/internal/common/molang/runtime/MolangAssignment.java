package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.expressions.MolangObjectVariable;
import com.oblazo.internal.common.molang.math.IValue;
import com.oblazo.internal.common.molang.math.Variable;

/**
 * An assignment expression ({@code target = value}). Evaluates {@code value}, writes it
 * into {@code target}, and the expression's value is {@code value} itself. An object value
 * is stored only in a {@link MolangObjectVariable} target; any other target gets 0.
 */
public final class MolangAssignment implements MolangObjectValue
{
    private final Variable target;
    private IValue value;
    private final MolangSlot slot = new MolangSlot();

    public MolangAssignment(Variable target, IValue value)
    {
        this.target = target;
        this.value = value;
    }

    @Override
    public double get()
    {
        // For an object-capable value, evaluate performs the store, objects included. A plain get
        // would store only the number.
        if (this.value instanceof MolangObjectValue)
        {
            this.evaluate(this.slot);

            double coerced = this.slot.number();

            this.slot.clear();

            return coerced;
        }

        // Plain numeric values skip the slot entirely.
        double result = this.value.get();

        this.target.set(result);

        return result;
    }

    @Override
    public void evaluate(MolangSlot out)
    {
        MolangSlot.evaluate(this.value, out);

        // Numbers go through set, and objects reach setObject only on targets that accept them.
        if (!out.isObject())
        {
            this.target.set(out.number());
        }
        else if (this.target instanceof MolangObjectVariable objectVariable)
        {
            objectVariable.setObject(out.object());
        }
        else
        {
            /* A target that cannot hold an object degrades to 0. */
            this.target.set(0D);
        }
    }

    @Override
    public IValue simplify()
    {
        // Only the value is simplified. The target is kept as the same instance because it is
        // written to.
        this.value = this.value.simplify();

        return this;
    }

    public Variable target()
    {
        return this.target;
    }

    @Override
    public String toString()
    {
        return this.target.getName() + " = " + this.value;
    }
}
