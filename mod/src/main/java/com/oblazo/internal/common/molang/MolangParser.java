package com.oblazo.internal.common.molang;

import com.oblazo.internal.common.molang.math.functions.Function;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * The shared Molang name tables: the normalized form of names, the functions a call may name and
 * the host-driven {@code variable.} values that {@code v.} names read through to.
 */
public final class MolangParser {

    public static final MolangParser INSTANCE = new MolangParser();

    /** Host-driven variables by normalized name ({@code variable.<x>}). */
    private static final Map<String, LazyVariable> DRIVEN = new ConcurrentHashMap<>();
    /** Changes whenever a driven variable is added; starts at 0 and never reads -1. */
    private static volatile int drivenGeneration;

    /** Function classes by normalized name. */
    private final Map<String, Class<? extends Function>> functions = new ConcurrentHashMap<>();

    private MolangParser() {
    }

    /**
     * Expands the short prefixes of a lowercased name to their long form ({@code v.} to
     * {@code variable.}, {@code q.} to {@code query.}, {@code t.} to {@code temp.}, {@code c.} to
     * {@code context.}); other names come back unchanged.
     */
    public static String normalizeName(String name) {
        if (name.startsWith("v.")) {
            return "variable." + name.substring(2);
        }
        if (name.startsWith("q.")) {
            return "query." + name.substring(2);
        }
        if (name.startsWith("t.")) {
            return "temp." + name.substring(2);
        }
        if (name.startsWith("c.")) {
            return "context." + name.substring(2);
        }
        return name;
    }

    /** The {@link MolangScope} slot of a {@code v.} name, the one that {@code scope.set(name, ...)} writes. */
    public static int scopeSlot(String normalizedName) {
        return MolangScope.slot(MolangScope.variableName(normalizedName));
    }

    /** The generation of the driven variables, compared by readers to know when to look them up again. */
    public static int drivenGeneration() {
        return drivenGeneration;
    }

    /** The driven variable of a {@code variable.} name, or null when the host drives none under it. */
    @Nullable
    public static LazyVariable drivenVariableOrNull(String normalizedName) {
        return DRIVEN.get(MolangScope.variableName(normalizedName));
    }

    /**
     * Drives the variable {@code name} (with or without its {@code v.}/{@code variable.} prefix)
     * at {@code value}, adding it on first use, and returns it so the host can keep setting it.
     */
    public static LazyVariable setDrivenVariable(String name, double value) {
        String key = MolangScope.variableName(name);
        LazyVariable variable = DRIVEN.get(key);
        if (variable == null) {
            synchronized (DRIVEN) {
                variable = DRIVEN.computeIfAbsent(key, k -> new LazyVariable(k, 0D));
                // Skips -1, which readers use to mean "never looked up".
                drivenGeneration = drivenGeneration == Integer.MAX_VALUE ? 0 : drivenGeneration + 1;
            }
        }
        variable.set(value);
        return variable;
    }

    /**
     * Makes {@code name(args...)} create a {@code type} through its {@code (IValue[], String)}
     * constructor, and returns the class registered under that name before, if any.
     */
    @Nullable
    public Class<? extends Function> registerFunction(String name, Class<? extends Function> type) {
        return this.functions.put(normalizeName(name.toLowerCase(Locale.ROOT)), type);
    }
}
