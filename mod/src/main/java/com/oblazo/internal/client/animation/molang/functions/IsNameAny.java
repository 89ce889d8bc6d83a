package com.oblazo.internal.client.animation.molang.functions;

import com.oblazo.internal.client.animation.molang.AzMolangQueryContext;
import com.oblazo.internal.common.molang.math.IValue;

import net.minecraft.class_1297;

/**
 * Whether the context entity's name is any one of the given names.
 * Returns 0 when there is no entity in the context.
 */
public class IsNameAny extends AzQueryFunction {
    public IsNameAny(IValue[] args, String name) throws Exception {
        super(args, name);
    }

    /** {@inheritDoc} */
    @Override
    public int getRequiredArguments() {
        return 1;
    }

    /** {@inheritDoc} */
    @Override
    protected double evaluate(AzMolangQueryContext context) {
        class_1297 entity = context.entity();

        if (entity == null) {
            return 0;
        }

        // The name's string is compared exactly and case-sensitively, so "Steve" does not match
        // "steve".
        String entityName = entity.method_5477().getString();

        // Starts at 0: every argument, including the first, is a candidate name.
        for (int i = 0; i < args.length; i++) {
            if (entityName.equals(stringArg(i))) {
                return 1;
            }
        }

        return 0;
    }
}
