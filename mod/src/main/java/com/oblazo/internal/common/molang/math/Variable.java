package com.oblazo.internal.common.molang.math;

/**
 * A named, mutable number. A variable never folds into a {@link Constant}, since its value may
 * change between evaluations.
 */
public class Variable implements IValue
{
    private final String name;
    private double value;

    public Variable(String name, double value)
    {
        this.name = name;
        this.value = value;
    }

    @Override
    public double get()
    {
        return this.value;
    }

    public void set(double value)
    {
        this.value = value;
    }

    public String getName()
    {
        return this.name;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
