package com.oblazo.internal.common.molang.runtime;

/**
 * Shared control-flow signal. Expressions are evaluated as Java trees, so there is no
 * instruction pointer to move on {@code return}/{@code break}/{@code continue}. Instead
 * statements raise a {@linkplain #signal signal} here and every enclosing construct checks
 * it ({@link MolangBlock}, {@link MolangLoop}, {@link MolangForEach}).
 */
public final class MolangFrame
{
    public static final int NONE = 0;
    public static final int RETURN = 1;
    public static final int BREAK = 2;
    public static final int CONTINUE = 3;

    /**
     * Package-private, so only runtime classes raise or clear signals. NONE means nothing is
     * unwinding.
     */
    int signal = NONE;
    /**
     * Holds the value of the first signal raised, which is 0 for break and continue.
     */
    double returnValue;

    public boolean isUnwinding()
    {
        return this.signal != NONE;
    }
}
