package com.oblazo.internal.common.molang.math;

/**
 * A node of a Molang expression tree. Reading it evaluates the node as a number.
 */
public interface IValue
{
    double get();

    /**
     * Folds what can be computed once and returns the node to use from now on. Nodes that never
     * fold keep this default and return themselves.
     */
    default IValue simplify()
    {
        return this;
    }
}
