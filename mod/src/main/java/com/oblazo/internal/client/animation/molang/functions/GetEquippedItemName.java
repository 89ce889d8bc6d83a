package com.oblazo.internal.client.animation.molang.functions;

import com.oblazo.internal.client.animation.molang.AzMolangQueryContext;
import com.oblazo.internal.common.molang.MolangQueryContext;
import com.oblazo.internal.common.molang.math.IValue;
import com.oblazo.internal.common.molang.runtime.MolangObjectValue;
import com.oblazo.internal.common.molang.runtime.MolangSlot;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

/**
 * The registry path of the item held in a hand, as a string value.
 *
 * <p>The hand is given as a number: 0 for the main hand, 1 for the
 * off-hand.  An empty hand, any other number or a context without an
 * entity yields an empty string.
 */
public class GetEquippedItemName extends AzQueryFunction implements MolangObjectValue {
    public GetEquippedItemName(IValue[] args, String name) throws Exception {
        super(args, name);
    }

    /** {@inheritDoc} */
    @Override
    protected double evaluate(AzMolangQueryContext context) {
        // The numeric form is always 0. The name is written only by evaluate(MolangSlot) below.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void evaluate(MolangSlot out) {
        // Read from MolangQueryContext.current() because this entry point receives no context
        // parameter.
        if (!(MolangQueryContext.current() instanceof AzMolangQueryContext context)) {
            out.setObject("");
            return;
        }

        int index = handArg(0, MAIN_HAND);
        // Only 0 and 1 map to a hand. Any other index gives a null slot, and so an empty string.
        class_1304 slot = index == OFF_HAND ? class_1304.field_6171 : (index == MAIN_HAND ? class_1304.field_6173 : null);
        class_1799 stack = itemIn(context, slot);

        // method_12832 keeps only the path, so an item with id minecraft:diamond yields "diamond"
        // and the namespace is dropped.
        out.setObject(stack.method_7960() ? "" : class_7923.field_41178.method_10221(stack.method_7909()).method_12832());
    }
}
