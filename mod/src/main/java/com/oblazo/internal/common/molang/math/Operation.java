package com.oblazo.internal.common.molang.math;

/**
 * Numeric rules shared by the Molang operators.
 */
public final class Operation
{
    /** Numbers closer than this compare equal, so rounding in earlier arithmetic does not break {@code ==}. */
    private static final double EPSILON = 0.00001D;

    private Operation()
    {}

    /**
     * The numeric {@code ==}: true when the two numbers differ by less than {@link #EPSILON}. NaN
     * equals nothing.
     */
    public static boolean equals(double a, double b)
    {
        return Math.abs(a - b) < EPSILON;
    }
}
