package com.oblazo.internal.client.animation.molang.functions;

import com.oblazo.internal.client.animation.molang.AzMolangQueryContext;
import com.oblazo.internal.common.molang.math.IValue;

import net.minecraft.class_1799;

/**
 * Whether the item in an equipment slot (first argument) carries any one
 * of the given item tags (remaining arguments).  Returns 0 when the slot
 * is empty.
 */
public class EquippedItemAnyTag extends AzQueryFunction {
    public EquippedItemAnyTag(IValue[] args, String name) throws Exception {
        super(args, name);
    }

    /** {@inheritDoc} */
    @Override
    public int getRequiredArguments() {
        return 2;
    }

    /** {@inheritDoc} */
    @Override
    protected double evaluate(AzMolangQueryContext context) {
        // A missing or unrecognised slot gives null, which itemIn turns into the empty stack, so
        // the query yields 0.
        class_1799 stack = itemIn(context, slotArg(0, null));

        if (stack.method_7960()) {
            return 0;
        }

        // Stops at the first tag the item carries. A null or unparseable tag name never matches.
        for (int i = 1; i < args.length; i++) {
            if (hasItemTag(stack, stringArg(i))) {
                return 1;
            }
        }

        return 0;
    }
}
