package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.math.IValue;

/**
 * {@code loop(count, body)}: evaluates {@code body} up to {@code count} times, honouring
 * control flow - a {@code break} in the body stops the loop ({@link MolangFrame#BREAK}), a
 * {@code continue} moves to the next iteration ({@link MolangFrame#CONTINUE}), and a
 * {@code return} propagates out ({@link MolangFrame#RETURN} is left set). The count is
 * capped at {@value #MAX_ITERATIONS}. Yields 0.
 */
public final class MolangLoop implements IValue
{
    public static final int MAX_ITERATIONS = 1024;

    private IValue count;
    private IValue body;
    private final MolangFrame frame;

    public MolangLoop(IValue count, IValue body, MolangFrame frame)
    {
        this.count = count;
        this.body = body;
        this.frame = frame;
    }

    @Override
    public double get()
    {
        double raw = this.count.get();
        // Example: NaN and -3 give 0, 2.9 gives 2, and 1e9 is capped at 1024.
        int iterations = Double.isNaN(raw) ? 0 : (int) Math.min(MAX_ITERATIONS, Math.max(0, Math.floor(raw)));

        for (int i = 0; i < iterations; i++)
        {
            // The body's own value is discarded, so the loop always yields 0.
            this.body.get();

            if (this.frame.signal == MolangFrame.BREAK)
            {
                this.frame.signal = MolangFrame.NONE;

                break;
            }

            if (this.frame.signal == MolangFrame.CONTINUE)
            {
                // Clearing CONTINUE lets the next pass run normally. If it stayed set, the body
                // block would stop after its first statement.
                this.frame.signal = MolangFrame.NONE;

                continue;
            }

            if (this.frame.signal == MolangFrame.RETURN)
            {
                // RETURN is left set so enclosing blocks stop as well.
                return 0D;
            }
        }

        return 0D;
    }

    @Override
    public IValue simplify()
    {
        this.count = this.count.simplify();
        this.body = this.body.simplify();

        return this;
    }

    @Override
    public String toString()
    {
        return "loop(" + this.count + ", " + this.body + ")";
    }
}
