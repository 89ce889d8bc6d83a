package com.oblazo.internal.common.molang.functions.query;

import com.oblazo.internal.common.molang.MolangQueryContext;
import com.oblazo.internal.common.molang.math.IValue;
import com.oblazo.internal.common.molang.math.functions.Function;
import com.oblazo.internal.common.molang.runtime.MolangSlot;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * Base for query functions whose value is read from the current {@link MolangQueryContext}.
 */
public abstract class ContextQueryFunction extends Function
{
    /* Hand indices used by the functions that take a hand argument. */
    public static final int MAIN_HAND = 0;
    public static final int OFF_HAND = 1;

    protected ContextQueryFunction(IValue[] args, String name) throws Exception
    {
        super(args, name);
    }

    @Override
    public final double get()
    {
        // Final, so every subclass reads the context that is current at call time.
        return this.evaluate(MolangQueryContext.current());
    }

    protected abstract double evaluate(MolangQueryContext context);

    /**
     * Returns the function-call argument at {@code index} as an int.
     */
    protected int intArg(int index)
    {
        // Truncates toward zero, e.g. 1.9 becomes 1 and -1.9 becomes -1.
        return (int) this.getArg(index);
    }

    /** Reused slot for evaluating string/hand arguments. */
    private final MolangSlot argSlot = new MolangSlot();

    /**
     * Evaluates the argument at {@code index} as a string, or returns {@code null}
     * when absent or not a string.
     */
    @Nullable
    protected String stringArg(int index)
    {
        if (index < 0 || index >= this.args.length)
        {
            return null;
        }

        // argSlot is shared by stringArg and handArg, so it is cleared before returning.
        MolangSlot.evaluate(this.args[index], this.argSlot);

        String value = this.argSlot.string();

        this.argSlot.clear();

        return value;
    }

    /**
     * Evaluates the argument at {@code index} into the given slot. An out-of-range
     * argument reads as the number 0.
     */
    protected void argInto(int index, MolangSlot out)
    {
        if (index < 0 || index >= this.args.length)
        {
            out.setNumber(0D);

            return;
        }

        MolangSlot.evaluate(this.args[index], out);
    }

    /**
     * Resolves a hand argument at {@code index}: a string name maps to its index (or -1
     * when unknown), a numeric argument of 1 means the off hand and any other number the
     * main hand, and an absent argument falls back to {@code fallback}.
     */
    protected int handArg(int index, int fallback)
    {
        if (index < 0 || index >= this.args.length)
        {
            return fallback;
        }

        MolangSlot.evaluate(this.args[index], this.argSlot);

        String value = this.argSlot.string();
        double number = this.argSlot.number();

        this.argSlot.clear();

        if (value == null)
        {
            // A number is truncated first, so 1.7 selects the off hand, while 0, 2 or -1 select
            // the main hand.
            return (int) number == OFF_HAND ? OFF_HAND : MAIN_HAND;
        }

        // Locale.ROOT keeps the lowercasing independent of the default locale.
        switch (value.toLowerCase(Locale.ROOT))
        {
            case "mainhand":
            case "main_hand":
            case "slot.weapon.mainhand":
                return MAIN_HAND;
            case "offhand":
            case "off_hand":
            case "slot.weapon.offhand":
                return OFF_HAND;
            default:
                // An unknown name gives -1, not the fallback, so callers must handle -1
                // themselves.
                return -1;
        }
    }

    /**
     * Maps a hand name to its index, or -1 when the name is unknown.
     */
    public static int handFromName(String name)
    {
        // Accepts the same names as handArg. A null name throws.
        switch (name.toLowerCase(Locale.ROOT))
        {
            case "mainhand":
            case "main_hand":
            case "slot.weapon.mainhand":
                return MAIN_HAND;
            case "offhand":
            case "off_hand":
            case "slot.weapon.offhand":
                return OFF_HAND;
            default:
                return -1;
        }
    }
}
