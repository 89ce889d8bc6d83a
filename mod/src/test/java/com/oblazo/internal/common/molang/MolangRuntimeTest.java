/*
 * Builds Molang node trees by hand and checks how the runtime nodes evaluate them. It covers early
 * return, break and continue inside loops, coalescing on unset variables, string and number
 * equality, short-circuit logic, array indexing, the arrow and this context, scoped against driven
 * variables, and the all and any functions. A counter node records how often it is evaluated, so a
 * test can prove a branch never ran. text reads the object a node writes into a slot. The current
 * query context and scope are shared, so each test that replaces them puts the previous one back
 * in a finally block.
 */
package com.oblazo.internal.common.molang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblazo.internal.common.molang.expressions.MolangLocalVariable;
import com.oblazo.internal.common.molang.expressions.MolangScopedVariable;
import com.oblazo.internal.common.molang.functions.All;
import com.oblazo.internal.common.molang.functions.Any;
import com.oblazo.internal.common.molang.math.Constant;
import com.oblazo.internal.common.molang.math.IValue;
import com.oblazo.internal.common.molang.runtime.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Hand-built Molang trees, evaluated as the node classes define. */
class MolangRuntimeTest {
    /**
     * JUnit makes a new instance for each test, so both counts start at 0 in every test.
     */
    private final int[] runs = new int[2];
    /** A node that counts its evaluations in runs[i]. */
    private IValue counter(int i) {
        // Each evaluation increments the count and returns the new value, so a counter reads 1 the
        // first time and 2 the second.
        return () -> ++runs[i];
    }

    private static String text(IValue node) {
        // String.valueOf turns a null object into the text "null", which the missing-array case
        // relies on.
        MolangSlot slot = new MolangSlot();
        MolangSlot.evaluate(node, slot);
        return String.valueOf(slot.object());
    }

    @Test
    void forEachReturnEndsTheProgramWithTheReturnedValue() {
        // All statements share one frame, which carries the return, break and continue signals
        // from the inner nodes out to the loop and the program.
        MolangFrame f = new MolangFrame();
        MolangLocalVariable x = new MolangLocalVariable("temp.x");
        MolangArrayReference.register("array.test_nums", () -> MolangArray.ofNumbers(1, 2, 3));
        // for_each(t.x, array.test_nums, { (t.x == 2) ? return t.x : 0; }); <counter>
        IValue body = new MolangBlock(List.of(new MolangConditional(new MolangEquality(x, Constant.of(2), false),
                MolangControlFlow.returning(x, f), Constant.of(0))), f);
        MolangProgram program = new MolangProgram(List.of(
                new MolangForEach(x, MolangArrayReference.of("array.test_nums"), body, f), counter(0)), List.of(x), f);

        // The loop reaches 2 on its second element, and the return makes the whole program
        // evaluate to 2.
        assertEquals(2, program.get());
        assertEquals(2, program.get(), "a second run starts with a cleared frame");
        assertEquals(0, runs[0], "return skips the statements after the loop");
    }

    @Test
    void loopBreakAndContinueThenCoalesceOnUnsetVariable() {
        MolangFrame f = new MolangFrame();
        MolangLocalVariable y = new MolangLocalVariable("temp.y");
        // loop(5, { <counter0>; break; }); loop(3.9, { continue; <counter1>; }); t.y ?? 7
        MolangProgram program = new MolangProgram(List.of(
                new MolangLoop(Constant.of(5), new MolangBlock(List.of(counter(0), MolangControlFlow.breaking(f)), f), f),
                new MolangLoop(Constant.of(3.9), new MolangBlock(List.of(MolangControlFlow.continuing(f), counter(1)), f), f),
                new MolangCoalesce(y, Constant.of(7))), List.of(y), f);

        // The first loop runs its counter once and then breaks; in the second loop, continue comes
        // before the counter, so it never runs. y is never assigned, so the coalesce gives 7.
        assertEquals(7, program.get());
        assertEquals(1, runs[0]);
        assertEquals(0, runs[1]);

        // t.y = 0; t.y ?? 7 -> a variable set to 0 is defined
        MolangProgram assigned = new MolangProgram(List.of(new MolangAssignment(y, Constant.of(0)),
                new MolangCoalesce(y, Constant.of(7))), List.of(y), f);
        // Assigning 0 makes y defined, so the coalesce keeps 0 instead of 7.
        assertEquals(0, assigned.get());
        assertEquals(7, program.get(), "locals are reset before each run");
    }

    @Test
    void equalityComparesStringsAndNumbersAndFoldsLiterals() {
        assertEquals(1, new MolangEquality(new MolangString("a"), new MolangString("a"), false).get());
        // The third argument inverts the test: "a" against "b" with true reads as not-equal and
        // gives 1.
        assertEquals(1, new MolangEquality(new MolangString("a"), new MolangString("b"), true).get());
        assertEquals(0, new MolangEquality(new MolangString("a"), Constant.of(0), false).get(),
                "a number never equals a string");
        // 0.1 + 0.2 is 0.30000000000000004 as a double, yet it still equals 0.3 here.
        assertEquals(1, new MolangEquality(Constant.of(0.1 + 0.2), Constant.of(0.3), false).get());
        assertEquals(0, new MolangEquality(Constant.of(1), Constant.of(2), false).get());

        // Two literal operands fold into a Constant holding 1.
        IValue folded = new MolangEquality(new MolangString("a"), new MolangString("a"), false).simplify();
        assertInstanceOf(Constant.class, folded);
        assertEquals(1, folded.get());
    }

    @Test
    void logicalOperatorsShortCircuit() {
        // A left side of 0 ends the and, and a left side of 2 ends the or, so the counter first
        // runs only when the and's left side is 1.
        assertEquals(0, MolangLogical.and(Constant.of(0), counter(0)).get());
        assertEquals(1, MolangLogical.or(Constant.of(2), counter(0)).get());
        assertEquals(0, runs[0]);
        assertEquals(1, MolangLogical.and(Constant.of(1), counter(0)).get());
        assertEquals(0, MolangLogical.or(Constant.of(0), Constant.of(0)).get());
        assertEquals(1, runs[0]);
    }

    @Test
    void indexWrapsAroundAndEmptyArraysGiveZero() {
        MolangArrayReference.register("array.test_colors", () -> MolangArray.of("red", "green", "blue"));
        IValue colors = MolangArrayReference.of("array.test_colors");
        // On three entries, index 4.5 lands on "green" (position 1, after 4 wraps past the end),
        // while -1 lands on the first entry.
        assertEquals("green", text(new MolangIndex(colors, Constant.of(4.5))));
        assertEquals("red", text(new MolangIndex(colors, Constant.of(-1))));

        MolangIndex missing = new MolangIndex(MolangArrayReference.of("array.test_unregistered"), counter(0));
        assertEquals("null", text(missing));
        assertEquals(0, missing.get());
        // text and get each evaluate the node once, and each evaluation runs the index, hence a
        // count of 2.
        assertEquals(2, runs[0], "the index is evaluated even without an array");
    }

    @Test
    void arrowNeedsAnObjectTheContextAcceptsAndThisReadsTheContext() {
        // Neither a number nor a string binds as context, so the arrow gives 0 without touching
        // its right side.
        assertEquals(0, new MolangArrow(Constant.of(3), counter(0)).get());
        assertEquals(0, new MolangArrow(new MolangString("not an entity"), counter(0)).get());
        assertEquals(0, runs[0], "the right side is not evaluated");

        MolangQueryContext context = new MolangQueryContext();
        context.setThisValue(0.5);
        MolangQueryContext previous = MolangQueryContext.setCurrent(context);
        try {
            // While this context is current, this reads its 0.5; after the previous context is
            // restored, this reads 0.
            assertEquals(0.5, MolangThis.INSTANCE.get());
        } finally {
            MolangQueryContext.setCurrent(previous);
        }
        assertEquals(0, MolangThis.INSTANCE.get());
    }

    @Test
    void scopedVariablesReadTheCurrentScopeFirstThenTheDrivenValue() {
        // The driven value is set as "v.test_speed" and read as "variable.test_speed"; both
        // prefixes name the same variable.
        MolangParser.setDrivenVariable("v.test_speed", 3);
        MolangScopedVariable speed = MolangScopedVariable.of("variable.test_speed");
        MolangScopedVariable none = MolangScopedVariable.of("variable.test_none");
        MolangCoalesce noneOr9 = new MolangCoalesce(none, Constant.of(9));
        MolangScope scope = new MolangScope();
        MolangScope previous = MolangScope.setCurrent(scope);
        try {
            assertEquals(3, speed.get());
            speed.set(5);
            assertEquals(5, speed.get());
            // The scope finds the value under "Test_Speed", so scope keys ignore both case and the
            // prefix.
            assertEquals(5, scope.get("Test_Speed"), "Molang v.x and Java x share one slot");
            scope.set("v.test_speed", 0);
            assertEquals(0, speed.get(), "a local 0 still hides the driven value");

            // A fresh scope holds no local, so the driven 3 shows through again.
            MolangScope.setCurrent(new MolangScope());
            assertEquals(3, speed.get());
            assertFalse(none.isDefined());
            assertEquals(9, noneOr9.get());

            // A driven name given without any prefix is still found by "variable.test_none".
            MolangParser.setDrivenVariable("test_none", 4);
            assertTrue(none.isDefined(), "a new driven variable is looked up again");
            assertEquals(4, noneOr9.get());
        } finally {
            MolangScope.setCurrent(previous);
        }
    }

    @Test
    void allAndAnyMatchTheFirstArgumentAndStopEarly() throws Exception {
        // Each later argument is compared with the first; the mismatch at 2 makes All give 0
        // before the counter is reached.
        assertEquals(0, new All(new IValue[] {Constant.of(1), Constant.of(1), Constant.of(2), counter(0)}, "query.all").get());
        assertEquals(1, new All(new IValue[] {new MolangString("a"), new MolangString("a")}, "query.all").get());
        // Any stops at the second "a", so its counter is never evaluated; a number 0 and the
        // string "0" never match.
        assertEquals(1, new Any(new IValue[] {new MolangString("a"), new MolangString("b"), new MolangString("a"), counter(0)}, "query.any").get());
        assertEquals(0, new Any(new IValue[] {Constant.of(0), new MolangString("0")}, "query.any").get());
        assertEquals(0, runs[0]);

        Any call = new Any(new IValue[] {Constant.of(1), new MolangEquality(Constant.of(1), Constant.of(1), false)}, "query.any");
        assertSame(call, call.simplify(), "a function call is never folded into a constant");

        // A single argument is too few for All, and the construction error names the function.
        Exception tooFew = assertThrows(Exception.class, () -> new All(new IValue[] {Constant.of(1)}, "query.all"));
        assertTrue(tooFew.getMessage().contains("query.all"));
    }
}
