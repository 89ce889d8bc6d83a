package com.oblazo.internal.common.molang.math.functions;

import com.oblazo.internal.common.molang.math.IValue;

import java.util.StringJoiner;

/**
 * A Molang function call {@code name(args...)}. Subclasses are created through their public
 * {@code (IValue[] args, String name)} constructor and read their arguments from {@link #args}.
 * A call never folds into a constant: its value may depend on the query context, and object
 * results would be lost.
 */
public abstract class Function implements IValue
{
    protected IValue[] args;
    private final String name;

    /**
     * @throws Exception when fewer arguments are given than {@link #getRequiredArguments()} asks for
     */
    public Function(IValue[] args, String name) throws Exception
    {
        if (args.length < this.getRequiredArguments())
        {
            throw new IllegalArgumentException("Function " + name + " needs at least "
                + this.getRequiredArguments() + " arguments, but got " + args.length);
        }

        this.args = args;
        this.name = name;
    }

    /** How many arguments a call must have at least. */
    public int getRequiredArguments()
    {
        return 0;
    }

    /** The numeric value of the argument at {@code index}. */
    protected double getArg(int index)
    {
        return this.args[index].get();
    }

    @Override
    public IValue simplify()
    {
        // Only the arguments fold; the call itself stays.
        for (int i = 0; i < this.args.length; i++)
        {
            this.args[i] = this.args[i].simplify();
        }

        return this;
    }

    @Override
    public String toString()
    {
        StringJoiner joiner = new StringJoiner(", ", this.name + "(", ")");

        for (IValue arg : this.args)
        {
            joiner.add(String.valueOf(arg));
        }

        return joiner.toString();
    }
}
