package com.oblazo.internal.common.molang;

import com.oblazo.internal.common.molang.math.Variable;

/**
 * A variable whose value is kept outside any expression: the host drives it by setting it (see
 * {@link MolangParser#setDrivenVariable}), and expressions read whatever value it holds when
 * they are evaluated. Local {@code t.} variables build on it.
 */
public class LazyVariable extends Variable {

    public LazyVariable(String name, double value) {
        super(name, value);
    }
}
