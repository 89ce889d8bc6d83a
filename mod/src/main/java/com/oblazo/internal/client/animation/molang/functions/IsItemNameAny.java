package com.oblazo.internal.client.animation.molang.functions;

import com.oblazo.internal.client.animation.molang.AzMolangQueryContext;
import com.oblazo.internal.common.molang.math.IValue;

import net.minecraft.class_1799;

/**
 * Whether the item in an equipment slot (first argument) is any one of
 * the given named items.  The second argument is not read; item names
 * begin at index 2.  Returns 0 when the slot is empty.
 */
public class IsItemNameAny extends AzQueryFunction {
    public IsItemNameAny(IValue[] args, String name) throws Exception {
        super(args, name);
    }

    /** {@inheritDoc} */
    @Override
    public int getRequiredArguments() {
        // Three are required because names begin at index 2, after the slot and the unread
        // argument 1.
        return 3;
    }

    /** {@inheritDoc} */
    @Override
    protected double evaluate(AzMolangQueryContext context) {
        class_1799 stack = itemIn(context, slotArg(0, null));

        if (stack.method_7960()) {
            return 0;
        }

        // Starts at 2, so argument 1 is never evaluated. Stops at the first matching id; a null or
        // unparseable name never matches.
        for (int i = 2; i < args.length; i++) {
            if (isItemNamed(stack, stringArg(i))) {
                return 1;
            }
        }

        return 0;
    }
}
