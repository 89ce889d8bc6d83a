package com.oblazo.internal.client.animation.molang.functions;

import com.oblazo.internal.client.animation.molang.AzMolangQueryContext;
import com.oblazo.internal.common.molang.MolangQueryContext;
import com.oblazo.internal.common.molang.functions.query.ContextQueryFunction;
import com.oblazo.internal.common.molang.math.IValue;
import com.oblazo.internal.common.molang.runtime.MolangSlot;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Base for the entity-dependent queries.  Evaluates only against an
 * {@link AzMolangQueryContext} and provides the slot-argument, held-item,
 * item-name and item-tag helpers the queries share.
 */
public abstract class AzQueryFunction extends ContextQueryFunction {
    /**
     * A reusable slot that slot arguments are read into; cleared after
     * each use.
     */
    private final MolangSlot scratch = new MolangSlot();

    /**
     * Cache of item-tag lookups by tag name, so each tag is resolved
     * only once.
     */
    private final Map<String, class_6862<class_1792>> tagCache = new HashMap<>();

    protected AzQueryFunction(IValue[] args, String name) throws Exception {
        super(args, name);
    }

    /** {@inheritDoc} */
    @Override
    protected final double evaluate(MolangQueryContext context) {
        // Any other context type, or null, yields 0. Subclasses therefore only ever see an entity
        // query context.
        return context instanceof AzMolangQueryContext az ? evaluate(az) : 0;
    }

    /**
     * Evaluates the query against the entity query context.
     *
     * @param context the current query context
     * @return the query's result
     */
    protected abstract double evaluate(AzMolangQueryContext context);

    /**
     * Resolves the equipment slot named by argument {@code index}, which
     * is either a slot-name string or a number: 1 for the off-hand, any
     * other value for the main hand.  Returns the supplied fallback when
     * the argument is absent and {@code null} when the name is not
     * recognised.
     *
     * @param index the zero-based argument index
     * @param fallback the slot to use when the argument is missing
     * @return the resolved slot, the fallback, or {@code null}
     */
    @Nullable
    protected class_1304 slotArg(int index, @Nullable class_1304 fallback) {
        // An argument index past those supplied returns the fallback without evaluating anything.
        // The callers here pass null, so a missing slot reads as an empty stack.
        if (index >= args.length) {
            return fallback;
        }
        // Both the string and the number are read before clear(), because the scratch slot is
        // shared and reused by every call.
        argInto(index, scratch);
        String text = scratch.string();
        double value = scratch.number();
        scratch.clear();
        // A numeric argument is truncated to int, so 1.9 also means off-hand, while 0, 2 or -1
        // mean main hand.
        if (text == null) {
            return (int) value == OFF_HAND ? class_1304.field_6171 : class_1304.field_6173;
        }
        // Lowering with Locale.ROOT makes "MainHand" and "SLOT.WEAPON.MAINHAND" match whatever the
        // default locale is. An unknown name gives null, not the fallback.
        return switch (text.toLowerCase(Locale.ROOT)) {
            case "main_hand", "mainhand", "slot.weapon.mainhand" -> class_1304.field_6173;
            case "off_hand", "offhand", "slot.weapon.offhand" -> class_1304.field_6171;
            case "head", "slot.armor.head" -> class_1304.field_6169;
            case "chest", "slot.armor.chest" -> class_1304.field_6174;
            case "legs", "slot.armor.legs" -> class_1304.field_6172;
            case "feet", "slot.armor.feet" -> class_1304.field_6166;
            case "body", "slot.armor.body" -> class_1304.field_48824;
            default -> null;
        };
    }

    /**
     * Gets the item the context's living entity has in {@code slot}, or
     * the empty stack when there is no living entity or no slot.
     */
    protected static class_1799 itemIn(AzMolangQueryContext context, @Nullable class_1304 slot) {
        class_1309 living = context.livingEntity();
        // A null entity or slot gives the shared empty stack, which callers test with method_7960.
        return living != null && slot != null ? living.method_6118(slot) : class_1799.field_8037;
    }

    /**
     * Whether {@code stack} is the item named by the given registry id
     * (e.g. {@code "minecraft:diamond"}).
     */
    protected static boolean isItemNamed(class_1799 stack, @Nullable String name) {
        if (stack.method_7960() || name == null) {
            return false;
        }
        // A null id from an unparseable name counts as no match.
        class_2960 id = class_2960.method_12829(name);
        return id != null && id.equals(class_7923.field_41178.method_10221(stack.method_7909()));
    }

    /**
     * Whether {@code stack} carries the item tag named by {@code name}
     * (a tag id, optionally {@code #}-prefixed).  Tag lookups are cached.
     */
    protected boolean hasItemTag(class_1799 stack, @Nullable String name) {
        if (stack.method_7960() || name == null) {
            return false;
        }
        // computeIfAbsent stores nothing when the function returns null. An unparseable tag name
        // is therefore parsed again on every call instead of being cached.
        class_6862<class_1792> tag = tagCache.computeIfAbsent(name, key -> {
            // A leading '#' is stripped, so "#minecraft:logs" and "minecraft:logs" resolve to the
            // same tag but take separate cache entries.
            class_2960 id = class_2960.method_12829(key.startsWith("#") ? key.substring(1) : key);
            return id == null ? null : class_6862.method_40092(class_7924.field_41197, id);
        });
        return tag != null && stack.method_31573(tag);
    }
}
