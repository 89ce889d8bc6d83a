/*
 * Wraps a string literal as a Molang value. Read as a number, it is always 0.0. Evaluated into a
 * MolangSlot, it stores the string as the slot's object.
 */
package com.oblazo.internal.common.molang.runtime;

public final class MolangString implements MolangObjectValue {

    private final String value;

    public MolangString(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    @Override
    public double get() {
        return 0.0;
    }

    @Override
    public void evaluate(MolangSlot out) {
        out.setObject(this.value);
    }

    @Override
    public String toString() {
        // Single quotes around the text let the printed program tell a string apart from a
        // variable name.
        return "'" + this.value + "'";
    }
}
