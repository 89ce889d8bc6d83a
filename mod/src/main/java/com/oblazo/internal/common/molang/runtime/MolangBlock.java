package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.math.IValue;

import java.util.List;
import java.util.StringJoiner;

/**
 * A sequence of statements evaluated in order ({@code { ... }}); the block itself yields 0.
 * Honours control-flow unwinding: after a statement sets a non-zero signal in its
 * {@link MolangFrame}, the block stops evaluating.
 */
public final class MolangBlock implements IValue
{
    private final IValue[] statements;
    private final MolangFrame frame;

    public MolangBlock(List<IValue> statements, MolangFrame frame)
    {
        // Copied to an array once, and simplify replaces its entries in place.
        this.statements = statements.toArray(new IValue[0]);
        this.frame = frame;
    }

    @Override
    public double get()
    {
        for (IValue statement : this.statements)
        {
            statement.get();

            // Checked after every statement so that return, break or continue skips the rest. The
            // signal stays set for the enclosing loop or caller to consume.
            if (this.frame.signal != MolangFrame.NONE)
            {
                break;
            }
        }

        // A returned value is read from the frame, not from the block.
        return 0D;
    }

    @Override
    public IValue simplify()
    {
        for (int i = 0; i < this.statements.length; i++)
        {
            this.statements[i] = this.statements[i].simplify();
        }

        return this;
    }

    @Override
    public String toString()
    {
        // Example: statements a and b print as "{a; b;}", and no statements print as "{}".
        StringJoiner joiner = new StringJoiner("; ", "{", this.statements.length > 0 ? ";}" : "}");

        for (IValue statement : this.statements)
        {
            joiner.add(statement.toString());
        }

        return joiner.toString();
    }
}
