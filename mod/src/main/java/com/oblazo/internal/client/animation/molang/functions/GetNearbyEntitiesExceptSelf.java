package com.oblazo.internal.client.animation.molang.functions;

import com.oblazo.internal.client.animation.molang.AzMolangQueryContext;
import com.oblazo.internal.common.molang.MolangArray;
import com.oblazo.internal.common.molang.MolangQueryContext;
import com.oblazo.internal.common.molang.math.IValue;
import com.oblazo.internal.common.molang.runtime.MolangObjectValue;
import com.oblazo.internal.common.molang.runtime.MolangSlot;

/**
 * The entities near the context entity, looked up by the context from a
 * radius (first argument) and an optional string filter (second
 * argument), excluding the entity itself.  Yields an empty array
 * outside an entity context.
 */
public class GetNearbyEntitiesExceptSelf extends AzQueryFunction implements MolangObjectValue {
    public GetNearbyEntitiesExceptSelf(IValue[] args, String name) throws Exception {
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
        // The numeric form is always 0. The entity array is written by evaluate(MolangSlot) below.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void evaluate(MolangSlot out) {
        if (MolangQueryContext.current() instanceof AzMolangQueryContext context) {
            // false leaves out the context entity itself. Only one argument is required, so index
            // 1 for the filter may lie past the supplied arguments.
            out.setObject(context.nearbyEntities(getArg(0), stringArg(1), false));
        } else {
            // Outside an entity context the shared empty array is written, never null, so callers
            // can iterate it directly.
            out.setObject(MolangArray.EMPTY);
        }
    }
}
