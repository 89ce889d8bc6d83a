package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.math.IValue;

/**
 * A control-flow statement ({@code return expr}, {@code break}, {@code continue}).
 * Evaluating the statement sets the signal and value in the shared {@link MolangFrame},
 * and the enclosing constructs ({@link MolangBlock}, loops) do the unwinding.
 */
public final class MolangControlFlow implements IValue
{
    private final int signal;
    private IValue value;
    private final MolangFrame frame;

    private MolangControlFlow(int signal, IValue value, MolangFrame frame)
    {
        this.signal = signal;
        this.value = value;
        this.frame = frame;
    }

    public static MolangControlFlow returning(IValue value, MolangFrame frame)
    {
        return new MolangControlFlow(MolangFrame.RETURN, value, frame);
    }

    public static MolangControlFlow breaking(MolangFrame frame)
    {
        return new MolangControlFlow(MolangFrame.BREAK, null, frame);
    }

    public static MolangControlFlow continuing(MolangFrame frame)
    {
        return new MolangControlFlow(MolangFrame.CONTINUE, null, frame);
    }

    @Override
    public double get()
    {
        // The value is evaluated before the signal check, so its side effects happen even when an
        // earlier signal already holds the frame.
        double result = this.value == null ? 0D : this.value.get();

        /* The first signal raised in a frame wins. */
        if (this.frame.signal == MolangFrame.NONE)
        {
            // Setting the signal is all that moves control. MolangBlock and the loops check it
            // after each statement.
            this.frame.signal = this.signal;
            // break and continue have no value, so they record 0 here.
            this.frame.returnValue = result;
        }

        return result;
    }

    @Override
    public IValue simplify()
    {
        if (this.value != null)
        {
            this.value = this.value.simplify();
        }

        return this;
    }

    @Override
    public String toString()
    {
        // Prints as "return x", "break" or "continue".
        return this.signal == MolangFrame.RETURN ? "return " + this.value
            : this.signal == MolangFrame.BREAK ? "break" : "continue";
    }
}
