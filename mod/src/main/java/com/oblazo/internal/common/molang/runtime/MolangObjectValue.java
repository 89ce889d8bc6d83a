package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.math.IValue;

/**
 * An expression that can evaluate to an arbitrary object in addition to its numeric form,
 * by writing its result into a {@link MolangSlot}.
 */
public interface MolangObjectValue extends IValue
{
    /**
     * Writes the result into out. Callers here clear the slot afterwards to drop any object it
     * holds.
     */
    void evaluate(MolangSlot out);
}
