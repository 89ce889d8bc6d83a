package com.oblazo.internal.common.molang.runtime;

import com.oblazo.internal.common.molang.MolangQueryContext;
import com.oblazo.internal.common.molang.math.IValue;

/**
 * The {@code X -> expr} operator: evaluates {@code expr} with the query context's
 * entity bound to the object {@code X} evaluates to (see
 * {@link MolangQueryContext#pushEntity}).
 *
 * If {@code X} yields no object, or the entity cannot be pushed, the result is 0
 * and the expression is not evaluated.
 */
public final class MolangArrow implements MolangObjectValue
{
    private IValue entity;
    private IValue expression;
    private final MolangSlot entitySlot = new MolangSlot();
    private final MolangSlot result = new MolangSlot();

    public MolangArrow(IValue entity, IValue expression)
    {
        this.entity = entity;
        this.expression = expression;
    }

    @Override
    public void evaluate(MolangSlot out)
    {
        /* The entity expression is read before the entity is pushed, so it resolves
         * against the enclosing scope. */
        MolangSlot.evaluate(this.entity, this.entitySlot);

        Object bound = this.entitySlot.object();

        // Cleared before the push so this slot holds no reference while the expression runs.
        this.entitySlot.clear();

        MolangQueryContext context = MolangQueryContext.current();

        // A numeric left side, or an entity the context refuses, yields 0 without evaluating the
        // right side.
        if (bound == null || !context.pushEntity(bound))
        {
            out.setNumber(0D);

            return;
        }

        // The finally block pops even if evaluation throws, keeping the entity stack balanced with
        // the push above.
        try
        {
            MolangSlot.evaluate(this.expression, out);
        }
        finally
        {
            context.popEntity();
        }
    }

    @Override
    public double get()
    {
        // Goes through the slot so an object result reads as its number form. The slot is then
        // cleared to drop the reference.
        this.evaluate(this.result);

        double value = this.result.number();

        this.result.clear();

        return value;
    }

    @Override
    public IValue simplify()
    {
        this.entity = this.entity.simplify();
        this.expression = this.expression.simplify();

        /* The bound entity is only known at evaluation time, so the arrow never folds. */
        return this;
    }

    @Override
    public String toString()
    {
        return this.entity + "->" + this.expression;
    }
}
