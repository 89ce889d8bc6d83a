/*
 * Returns 1 when at least one argument after the first equals the first, and 0 otherwise.
 * Comparison goes through MolangEquality.equal on evaluated slots, so non-numeric values compare
 * as well as numbers. The loop stops at the first match.
 */
package com.oblazo.internal.common.molang.functions;

import com.oblazo.internal.common.molang.math.IValue;
import com.oblazo.internal.common.molang.math.functions.Function;
import com.oblazo.internal.common.molang.runtime.MolangEquality;
import com.oblazo.internal.common.molang.runtime.MolangSlot;

public class Any extends Function
{
    /**
     * Both slots are reused on every call rather than allocated per call, and each is cleared once
     * its comparison is done.
     */
    private final MolangSlot value = new MolangSlot();
    private final MolangSlot candidate = new MolangSlot();

    public Any(IValue[] args, String name) throws Exception
    {
        super(args, name);
    }

    @Override
    public int getRequiredArguments()
    {
        return 2;
    }

    @Override
    public double get()
    {
        MolangSlot.evaluate(this.args[0], this.value);

        boolean result = false;

        for (int i = 1; i < this.args.length; i++)
        {
            MolangSlot.evaluate(this.args[i], this.candidate);

            boolean equal = MolangEquality.equal(this.value, this.candidate);

            this.candidate.clear();

            // For any(1, 2, 1, x), the second comparison matches, so the result is 1 and x is
            // never evaluated.
            if (equal)
            {
                result = true;

                break;
            }
        }

        this.value.clear();

        return result ? 1 : 0;
    }
}
