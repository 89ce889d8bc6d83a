/*
 * Evaluates && and || with short-circuiting and yields only 1 or 0. Any non-zero operand counts as
 * true. simplify folds the node into a constant only when both simplified operands are constants.
 */
package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.math.Constant;
import com.oblazo.internal.common.molang.math.IValue;

/**
 * The short-circuiting {@code &&}/{@code ||} expression: the right operand is evaluated
 * only when the left operand does not decide the result. Yields {@code 1}/{@code 0}.
 */
public final class MolangLogical implements IValue
{
    private final boolean isAnd;
    private IValue left;
    private IValue right;

    /**
     * The constructor is private, so instances come from the and and or factories, which fix the
     * operator.
     */
    private MolangLogical(boolean isAnd, IValue left, IValue right)
    {
        this.isAnd = isAnd;
        this.left = left;
        this.right = right;
    }

    public static MolangLogical and(IValue left, IValue right)
    {
        return new MolangLogical(true, left, right);
    }

    public static MolangLogical or(IValue left, IValue right)
    {
        return new MolangLogical(false, left, right);
    }

    @Override
    public double get()
    {
        if (this.isAnd)
        {
            // The right side runs only when the left is non-zero. So 0 && f() returns 0 without
            // calling f, and 2 && -1 returns 1. A NaN left counts as true, since NaN != 0.
            return this.left.get() != 0D && this.right.get() != 0D ? 1D : 0D;
        }

        // The right side runs only when the left equals 0. A NaN left is not equal to 0, so the
        // result is 1 and the right side is skipped.
        return this.left.get() == 0D && this.right.get() == 0D ? 0D : 1D;
    }

    @Override
    public IValue simplify()
    {
        this.left = this.left.simplify();
        this.right = this.right.simplify();

        // get() is called here only when both operands are constants, so folding evaluates nothing
        // dynamic.
        return this.left instanceof Constant && this.right instanceof Constant
            ? Constant.of(this.get()) : this;
    }

    @Override
    public String toString()
    {
        return this.left + (this.isAnd ? " && " : " || ") + this.right;
    }
}
