/*
 * Checks the client Molang queries that read an entity's held items, item tags, name and nearby
 * entities, and the item renderer mixin hooks that supply that entity. The fixture registers SWORD
 * and STICK and tags only SWORD. It places steve, holding SWORD, beside a zombie 3 blocks away and
 * a second zombie 20 away. Each test builds query nodes and runs them through eval, which returns
 * a string, array, entity or double from the result slot. pushHolder and popHolder nest holders
 * through the mixin. Each push is paired with a pop in a finally block so the nesting stays
 * balanced.
 */
package com.oblazo.internal.client.animation.molang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.oblazo.api.client.registry.v1.AzItemRendererRegistry;
import com.oblazo.api.client.render.v1.item.AzItemRenderer;
import com.oblazo.internal.client.BLibClient;
import com.oblazo.internal.client.animation.molang.functions.*;
import com.oblazo.internal.common.molang.MolangArray;
import com.oblazo.internal.common.molang.MolangParser;
import com.oblazo.internal.common.molang.MolangQueries;
import com.oblazo.internal.common.molang.math.Constant;
import com.oblazo.internal.common.molang.math.IValue;
import com.oblazo.internal.common.molang.math.functions.Function;
import com.oblazo.internal.common.molang.runtime.MolangArrow;
import com.oblazo.internal.common.molang.runtime.MolangIndex;
import com.oblazo.internal.common.molang.runtime.MolangObjectValue;
import com.oblazo.internal.common.molang.runtime.MolangSlot;
import com.oblazo.internal.common.molang.runtime.MolangString;
import com.oblazo.internal.mixin.azurelib.MixinItemRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.*;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The entity and item queries, the item renderer's holder hooks and its custom-renderer hook. */
class AzMolangQueriesTest {
    /**
     * Registered under "diamond_sword", which is the text GetEquippedItemName reports for steve
     * and the id IsItemNameAny matches as "minecraft:diamond_sword".
     */
    static final class_1792 SWORD = item("diamond_sword");
    /**
     * STICK has no renderer in the registry, so the item model hook test expects no call for it.
     */
    static final class_1792 STICK = item("stick");
    /**
     * Registered under "zombie" with a 0.6 by 1.95 size; the nearby-entities filter
     * "minecraft:zombie" selects entities of this type.
     */
    static final class_1299<class_1309> ZOMBIE = class_2378.method_10230(class_7923.field_41177,
            class_2960.method_60656("zombie"), new class_1299<>(class_4048.method_18385(0.6F, 1.95F)));

    static {
        // Only SWORD is bound to "swords", and nothing here binds "logs", so any-tag checks over
        // both succeed while all-tag checks over both fail.
        class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("swords")).bind(List.of(SWORD));
    }

    final class_1937 level = new class_1937(class_1937.field_25179, true);
    final class_1657 steve = new class_1657(level, "Steve");
    final class_1309 zombie = new class_1309(ZOMBIE, level);
    final MixinItemRenderer hooks = new MixinItemRenderer();

    /**
     * steve is not moved, so the zombie at x 3 falls inside the radius-5 searches and farZombie at
     * x 20 falls outside them.
     */
    AzMolangQueriesTest() {
        // Index 0 of this list holds the sword; the slot arguments 0, 2, "main_hand" and
        // "slot.weapon.mainhand" all read it, while 1 reads nothing.
        steve.method_31548().field_7547.set(0, new class_1799(SWORD));
        zombie.method_5814(3, 0, 0);
        class_1309 farZombie = new class_1309(ZOMBIE, level);
        farZombie.method_5814(20, 0, 0);
        // Added as steve, zombie, farZombie; the nearby query is expected to list steve before
        // zombie, and the arrays are compared by their text.
        List.of(steve, zombie, farZombie).forEach(level::method_8649);
    }

    static class_1792 item(String path) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(path), new class_1792(new class_1792.class_1793()));
    }

    /**
     * Strings become MolangString nodes and every other value must be a Number, which becomes a
     * Constant of its double; for example, args("main_hand", 0) gives a string node and Constant
     * 0.0. Any other type fails the cast.
     */
    static IValue[] args(Object... values) {
        return java.util.Arrays.stream(values).map(v -> v instanceof String s ? new MolangString(s) : Constant.of(((Number) v).doubleValue())).toArray(IValue[]::new);
    }

    /** Evaluates a node as the runtime does for an object result. */
    static Object eval(IValue node) {
        // A fresh slot per call, so an object left from an earlier evaluation cannot leak into
        // this result. Numeric answers come back boxed as Double, which is why asserts compare
        // them with 1.0 and 0.0.
        MolangSlot slot = new MolangSlot();
        MolangSlot.evaluate(node, slot);
        return slot.isObject() ? slot.object() : slot.number();
    }

    void pushHolder(class_1309 holder) {
        // Only the holder varies between calls: the stack, mode, pose, level and callback are
        // fixed. A null holder stands for a render with no entity behind it.
        hooks.blib$pushItemHolder(holder, class_1799.field_8037, class_811.field_4318, false, new class_4587(), null, level, 0, 0, 0, new CallbackInfo("method_23177", false));
    }

    void popHolder() {
        // The holder argument is null here; the pop restores whatever was pushed before, as the
        // nested push of null followed by a pop shows in the hook test.
        hooks.blib$popItemHolder(null, class_1799.field_8037, class_811.field_4318, false, new class_4587(), null, level, 0, 0, 0, new CallbackInfo("method_23177", false));
    }

    @Test
    void clientStartRegistersTheQueries() {
        // Client start must run before the registry is checked; each registerFunction call below
        // returns the class already under that name.
        BLibClient.initialize();
        Map<String, Class<? extends Function>> expected = Map.of(
                MolangQueries.GET_EQUIPPED_ITEM_NAME, GetEquippedItemName.class, MolangQueries.IS_ITEM_NAME_ANY, IsItemNameAny.class,
                MolangQueries.EQUIPPED_ITEM_ANY_TAG, EquippedItemAnyTag.class, MolangQueries.EQUIPPED_ITEM_ALL_TAGS, EquippedItemAllTags.class,
                MolangQueries.IS_NAME_ANY, IsNameAny.class, MolangQueries.GET_NEARBY_ENTITIES, GetNearbyEntities.class,
                MolangQueries.GET_NEARBY_ENTITIES_EXCEPT_SELF, GetNearbyEntitiesExceptSelf.class);
        // Registering again answers the class already there.
        expected.forEach((name, type) -> assertEquals(type, MolangParser.INSTANCE.registerFunction(name, type), name));
    }

    @Test
    void itemRendererHolderHooksMakeTheQueriesReadTheHolder() throws Exception {
        BLibClient.initialize();
        IValue name = new GetEquippedItemName(args(0), MolangQueries.GET_EQUIPPED_ITEM_NAME);
        assertEquals("", eval(name));
        pushHolder(steve);
        try {
            assertEquals("diamond_sword", eval(name));
            pushHolder(null); // an item drawn without a holder, e.g. in the GUI
            assertEquals("", eval(name));
            popHolder();
            assertEquals("diamond_sword", eval(name));
        } finally {
            popHolder();
        }
        assertEquals("", eval(name));
        // Outside item rendering the client context still binds an entity with ->.
        MolangObjectValue theZombie = new MolangObjectValue() {
            @Override
            public void evaluate(MolangSlot out) {
                out.setObject(zombie);
            }

            @Override
            public double get() {
                return 0;
            }
        };
        // With no holder pushed, the arrow alone makes IsNameAny see the zombie, so "zombie"
        // matches and the result is 1.
        assertEquals(1.0, eval(new MolangArrow(theZombie, new IsNameAny(args("zombie"), ""))));
    }

    @Test
    void queriesAnswerForAnEntityHoldingATaggedSword() throws Exception {
        pushHolder(steve);
        try {
            // The slot can be given as a name or a number; an unknown name such as "tail" gives
            // empty text instead of an error.
            assertEquals("diamond_sword", eval(new GetEquippedItemName(args("slot.weapon.mainhand"), "")));
            assertEquals("diamond_sword", eval(new GetEquippedItemName(args(2), "")));
            assertEquals("", eval(new GetEquippedItemName(args(1), "")));
            assertEquals("", eval(new GetEquippedItemName(args("tail"), "")), "an unknown hand name");

            // The arguments are a slot, a number, then candidate ids; the result is 1 when any
            // candidate equals the held item's id. A malformed id such as "Not An Id" just fails
            // to match.
            assertEquals(1.0, eval(new IsItemNameAny(args("main_hand", 0, "minecraft:stick", "minecraft:diamond_sword"), "")));
            assertEquals(0.0, eval(new IsItemNameAny(args(0, 0, "minecraft:stick", "Not An Id"), "")));
            // Tag names work with or without a leading "#"; an unknown slot name gives 0 instead
            // of failing.
            assertEquals(1.0, eval(new EquippedItemAnyTag(args("slot.weapon.mainhand", "minecraft:logs", "#minecraft:swords"), "")));
            assertEquals(0.0, eval(new EquippedItemAnyTag(args("tail", "minecraft:swords"), "")), "an unknown slot name");
            assertEquals(0.0, eval(new EquippedItemAllTags(args("main_hand", "minecraft:swords", "minecraft:logs"), "")));
            assertEquals(1.0, eval(new EquippedItemAllTags(args("main_hand", "#minecraft:swords"), "")));
            // Names are compared exactly: "Steve" matches, but "steve" does not.
            assertEquals(1.0, eval(new IsNameAny(args("Alex", "Steve"), "")));
            assertEquals(0.0, eval(new IsNameAny(args("steve"), "")));

            // Radius 5 includes the holder itself; the except-self variant drops steve, and an id
            // filter keeps only the zombie.
            assertEquals(MolangArray.of(steve, zombie).toString(), eval(new GetNearbyEntities(args(5), "")).toString());
            assertEquals(MolangArray.of(zombie).toString(), eval(new GetNearbyEntitiesExceptSelf(args(5), "")).toString());
            assertEquals(MolangArray.of(zombie).toString(), eval(new GetNearbyEntities(args(5, "minecraft:zombie"), "")).toString());

            // (q.get_nearby_entities_except_self(5)[0]) -> q.is_name_any('zombie'), then the holder again
            IValue nearest = new MolangIndex(new GetNearbyEntitiesExceptSelf(args(5), ""), Constant.of(0));
            // Element 0 of the except-self array is the zombie, so the arrow answers 1. The next
            // check shows that once the arrow finishes, the query context is steve again.
            assertEquals(1.0, eval(new MolangArrow(nearest, new IsNameAny(args("zombie"), ""))));
            assertEquals(0.0, eval(new IsNameAny(args("zombie"), "")));
        } finally {
            popHolder();
        }
    }

    @Test
    void queriesWithoutAnEntityGiveZeroEmptyTextOrEmptyArrays() throws Exception {
        // Every query runs twice: once with nothing pushed and once with a null holder pushed. The
        // array queries must then return the shared MolangArray.EMPTY instance itself, not just an
        // equal array.
        for (boolean inItemContext : new boolean[] {false, true}) {
            if (inItemContext) {
                pushHolder(null);
            }
            try {
                assertEquals("", eval(new GetEquippedItemName(args(0), "")));
                assertEquals(0.0, eval(new IsItemNameAny(args(0, 0, "minecraft:diamond_sword"), "")));
                assertEquals(0.0, eval(new EquippedItemAnyTag(args(0, "minecraft:swords"), "")));
                assertEquals(0.0, eval(new EquippedItemAllTags(args(0, "minecraft:swords"), "")));
                assertEquals(0.0, eval(new IsNameAny(args("Steve"), "")));
                assertSame(MolangArray.EMPTY, eval(new GetNearbyEntities(args(5), "")));
                assertSame(MolangArray.EMPTY, eval(new GetNearbyEntitiesExceptSelf(args(5), "")));
            } finally {
                if (inItemContext) {
                    popHolder();
                }
            }
        }
    }

    @Test
    void itemModelHookUsesTheRegisteredRendererByTransform() {
        // Records which renderer method each hook call reaches: the field_4317 call goes to
        // renderByGui with light 15, the field_4318 call goes to renderByItem, and STICK reaches
        // neither.
        List<String> calls = new ArrayList<>();
        AzItemRendererRegistry.register(SWORD, new AzItemRenderer() {
            @Override
            public void renderByGui(class_1799 stack, class_811 mode, class_4587 pose, class_4597 buffers, int light) {
                calls.add("gui " + light);
            }

            @Override
            public void renderByItem(class_1799 stack, class_811 mode, class_4587 pose, class_4597 buffers, int light) {
                calls.add("item " + mode);
            }
        });
        // One cancellable callback is shared by all three calls.
        CallbackInfo ci = new CallbackInfo("method_23179", true);
        hooks.itemModelHook(new class_1799(SWORD), class_811.field_4317, false, new class_4587(), null, 15, 0, null, ci);
        hooks.itemModelHook(new class_1799(SWORD), class_811.field_4318, false, new class_4587(), null, 15, 0, null, ci);
        hooks.itemModelHook(new class_1799(STICK), class_811.field_4317, false, new class_4587(), null, 15, 0, null, ci);
        assertEquals(List.of("gui 15", "item field_4318"), calls);
    }
}
