/*
 * Singleton expression that reads thisValue() from MolangQueryContext.current() on every get(), so
 * its result depends on the context active at evaluation time.
 */
package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.MolangQueryContext;
import com.oblazo.internal.common.molang.math.IValue;

public final class MolangThis implements IValue {

    public static final MolangThis INSTANCE = new MolangThis();

    private MolangThis() {}

    @Override
    public double get() {
        return MolangQueryContext.current().thisValue();
    }

    @Override
    public String toString() {
        return "this";
    }
}
