/*
 * Runs a list of compiled statements as one IValue and uses a MolangFrame shared with those
 * statements to detect early exits. Each get() calls reset on every local and clears the frame
 * signal. It then evaluates the statements in order until one sets a signal, and uses the frame's
 * returnValue when that signal is RETURN. Finally it clears the signal again and calls
 * releaseObject on every local. simplify() swaps statements inside this instance's own array, so
 * it changes this program rather than building a new one.
 */
package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.expressions.MolangLocalVariable;
import com.oblazo.internal.common.molang.math.IValue;

import java.util.List;
import java.util.StringJoiner;

public final class MolangProgram implements IValue {

    private final IValue[] statements;
    private final MolangLocalVariable[] locals;
    /**
     * The statements write signal and returnValue on this frame, and get() reads and clears them,
     * so it must be the same frame the statements were built with.
     */
    private final MolangFrame frame;

    public MolangProgram(List<IValue> statements, List<MolangLocalVariable> locals, MolangFrame frame) {
        this.statements = statements.toArray(IValue[]::new);
        this.locals = locals.toArray(MolangLocalVariable[]::new);
        this.frame = frame;
    }

    @Override
    public double get() {
        for (MolangLocalVariable local : this.locals) {
            local.reset();
        }
        this.frame.signal = MolangFrame.NONE;
        // With no statements, nothing runs and the program yields 0.
        double result = 0;
        for (IValue statement : this.statements) {
            result = statement.get();
            // Any signal, not just RETURN, ends the loop and skips the remaining statements; for a
            // non-RETURN signal the result stays the value of the last statement that ran.
            if (this.frame.signal != MolangFrame.NONE) {
                break;
            }
        }
        // Signal 1 marks an explicit return
        if (this.frame.signal == MolangFrame.RETURN) {
            result = this.frame.returnValue;
        }
        // The frame leaves this call with no signal set, whatever the statements raised.
        this.frame.signal = MolangFrame.NONE;
        for (MolangLocalVariable local : this.locals) {
            local.releaseObject();
        }
        return result;
    }

    @Override
    public IValue simplify() {
        for (int i = 0; i < this.statements.length; i++) {
            this.statements[i] = this.statements[i].simplify();
        }
        return this;
    }

    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner("; ");
        for (IValue statement : this.statements) {
            joiner.add(statement.toString());
        }
        return joiner.toString();
    }
}
