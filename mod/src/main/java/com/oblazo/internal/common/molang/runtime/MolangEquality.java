/*
 * Compares two operands for == or != by evaluating each into its own reused slot and passing both
 * to the static equal. The static equal is also called directly by the all and any functions.
 * simplify folds the comparison into a constant when both operands are fixed at parse time.
 */
package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.math.Constant;
import com.oblazo.internal.common.molang.math.IValue;
import com.oblazo.internal.common.molang.math.Operation;

/**
 * The {@code ==}/{@code !=} expression that evaluates its operands through {@link MolangSlot}s,
 * so equality also holds for non-numeric values. Two numbers compare numerically, two objects
 * by identity or {@code equals}, and a number never equals an object.
 */
public final class MolangEquality implements IValue
{
    private IValue left;
    private IValue right;
    private final boolean negated;
    private final MolangSlot leftSlot = new MolangSlot();
    private final MolangSlot rightSlot = new MolangSlot();

    public MolangEquality(IValue left, IValue right, boolean negate)
    {
        this.left = left;
        this.right = right;
        this.negated = negate;
    }

    /**
     * The outcome depends only on which sides hold an object. With none, numbers compare through
     * Operation.equals. With exactly one, the result is false whatever number the other side
     * carries.
     */
    public static boolean equal(MolangSlot left, MolangSlot right)
    {
        Object leftObject = left.object();
        Object rightObject = right.object();

        if (leftObject == null && rightObject == null)
        {
            return Operation.equals(left.number(), right.number());
        }

        if (leftObject == null || rightObject == null)
        {
            return false;
        }

        // The identity check settles the case of the same instance without calling equals.
        return leftObject == rightObject || leftObject.equals(rightObject);
    }

    @Override
    public double get()
    {
        MolangSlot.evaluate(this.left, this.leftSlot);
        MolangSlot.evaluate(this.right, this.rightSlot);

        boolean equal = equal(this.leftSlot, this.rightSlot);

        // The slots are cleared after every comparison, so each call starts from empty slots.
        this.leftSlot.clear();
        this.rightSlot.clear();

        // The inequality flips the result through the negated flag. For ==, a match gives 1. For
        // !=, the same match gives 0 and a mismatch gives 1.
        return equal != this.negated ? 1D : 0D;
    }

    @Override
    public IValue simplify()
    {
        this.left = this.left.simplify();
        this.right = this.right.simplify();

        // Folding happens only when both operands are constants or string literals. Their value
        // cannot change between calls, so get() can run once here. Any other operand keeps the
        // node so it is evaluated per call.
        return (this.left instanceof Constant || this.left instanceof MolangString)
            && (this.right instanceof Constant || this.right instanceof MolangString)
            ? Constant.of(this.get()) : this;
    }

    @Override
    public String toString()
    {
        return this.left + (this.negated ? " != " : " == ") + this.right;
    }
}
