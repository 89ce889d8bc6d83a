package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.MolangArray;
import com.oblazo.internal.common.molang.expressions.MolangObjectVariable;
import com.oblazo.internal.common.molang.math.IValue;

/**
 * {@code for_each(var, array, body)}: evaluates {@code array} into a {@link MolangArray}
 * once, then runs {@code body} once per element (up to {@link MolangLoop#MAX_ITERATIONS})
 * with {@code var} bound to that element. Honours control flow like {@link MolangLoop}:
 * {@code break} and {@code continue} are absorbed, {@code return} is left set and ends
 * the loop. The bound variable is not restored after the loop. Always yields {@code 0}.
 */
public final class MolangForEach implements IValue
{
    private final MolangObjectVariable variable;
    private IValue array;
    private IValue body;
    private final MolangFrame frame;
    private final MolangSlot arraySlot = new MolangSlot();

    public MolangForEach(MolangObjectVariable variable, IValue array, IValue body, MolangFrame frame)
    {
        this.variable = variable;
        this.array = array;
        this.body = body;
        this.frame = frame;
    }

    @Override
    public double get()
    {
        MolangSlot.evaluate(this.array, this.arraySlot);
        // A value that is not an array gives null here, and the loop is skipped.
        MolangArray array = this.arraySlot.array();

        // Cleared before the body runs, so only the local variable holds the array.
        this.arraySlot.clear();

        if (array == null)
        {
            return 0D;
        }

        // Example: a 5000-element array visits only its first 1024 elements.
        int size = Math.min(array.size(), MolangLoop.MAX_ITERATIONS);

        for (int i = 0; i < size; i++)
        {
            // Each element passes through setObject, so a MolangLocalVariable stores numeric
            // elements as plain numbers.
            this.variable.setObject(array.get(i));
            this.body.get();

            if (this.frame.signal == MolangFrame.BREAK)
            {
                // Only break and continue are cleared here. Return stays set so the enclosing
                // block stops too.
                this.frame.signal = MolangFrame.NONE;

                break;
            }

            if (this.frame.signal == MolangFrame.CONTINUE)
            {
                this.frame.signal = MolangFrame.NONE;
            }
            else if (this.frame.signal == MolangFrame.RETURN)
            {
                return 0D;
            }
        }

        return 0D;
    }

    @Override
    public IValue simplify()
    {
        this.array = this.array.simplify();
        this.body = this.body.simplify();

        return this;
    }

    @Override
    public String toString()
    {
        return "for_each(" + this.variable + ", " + this.array + ", " + this.body + ")";
    }
}
