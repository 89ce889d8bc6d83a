/*
 * Holds one evaluation result as either a double or a non-null object. Storing an object zeroes
 * the number, and storing a number drops the object. evaluate() fills a slot from any IValue: a
 * MolangObjectValue writes itself into the slot, and any other value is read through get(). The
 * typed accessors return the object only when it has the requested type and return null otherwise.
 */
package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.MolangArray;
import com.oblazo.internal.common.molang.math.IValue;

import org.jetbrains.annotations.Nullable;

public final class MolangSlot {

    private double number;

    @Nullable
    private Object object;

    public static void evaluate(IValue value, MolangSlot out) {
        if (value instanceof MolangObjectValue objectValue) {
            objectValue.evaluate(out);
        } else {
            out.setNumber(value.get());
        }
    }

    public void setNumber(double value) {
        this.number = value;
        this.object = null;
    }

    /**
     * Null becomes the number 0.0 and any Number is unboxed, so object() never holds a Number; for
     * example, setObject with Integer 3 leaves number 3.0 and isObject() false.
     */
    public void setObject(@Nullable Object value) {
        if (value == null) {
            this.setNumber(0.0);
        } else if (value instanceof Number boxed) {
            this.setNumber(boxed.doubleValue());
        } else {
            this.number = 0.0;
            this.object = value;
        }
    }

    /**
     * Copies both fields, sharing the same object reference rather than duplicating it.
     */
    public void set(MolangSlot other) {
        this.number = other.number;
        this.object = other.object;
    }

    public boolean isObject() {
        return this.object != null;
    }

    public double number() {
        return this.number;
    }

    @Nullable
    public Object object() {
        return this.object;
    }

    @Nullable
    public String string() {
        return this.object instanceof String string ? string : null;
    }

    @Nullable
    public MolangArray array() {
        return this.object instanceof MolangArray array ? array : null;
    }

    public void clear() {
        this.number = 0.0;
        this.object = null;
    }

    @Override
    public String toString() {
        // Prints the number only when no object is held.
        return this.object == null ? Double.toString(this.number) : String.valueOf(this.object);
    }
}
