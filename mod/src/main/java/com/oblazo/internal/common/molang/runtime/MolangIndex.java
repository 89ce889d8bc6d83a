package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.MolangArray;
import com.oblazo.internal.common.molang.math.IValue;

/**
 * The array-indexing expression {@code target[index]}: reads the {@link MolangArray}
 * element {@code index} names (see {@link MolangArray#getWrapped} for index wrapping).
 * A missing or empty array yields 0, though the index is still evaluated. The target is
 * re-read on every evaluation.
 */
public final class MolangIndex implements MolangObjectValue
{
    private IValue target;
    private IValue index;
    private final MolangSlot targetSlot = new MolangSlot();
    private final MolangSlot result = new MolangSlot();

    public MolangIndex(IValue target, IValue index)
    {
        this.target = target;
        this.index = index;
    }

    @Override
    public void evaluate(MolangSlot out)
    {
        MolangSlot.evaluate(this.target, this.targetSlot);

        MolangArray array = this.targetSlot.array();

        this.targetSlot.clear();

        if (array == null || array.isEmpty())
        {
            // The index is still evaluated so its side effects, such as an assignment inside it,
            // always happen.
            this.index.get();

            out.setNumber(0D);

            return;
        }

        // The index is read as a number and passed to getWrapped, which decides how out-of-range
        // values map.
        out.setObject(array.getWrapped(this.index.get()));
    }

    @Override
    public double get()
    {
        // get returns the element's numeric form, read through the slot.
        this.evaluate(this.result);

        double value = this.result.number();

        this.result.clear();

        return value;
    }

    @Override
    public IValue simplify()
    {
        this.target = this.target.simplify();
        this.index = this.index.simplify();

        return this;
    }

    @Override
    public String toString()
    {
        return this.target + "[" + this.index + "]";
    }
}
