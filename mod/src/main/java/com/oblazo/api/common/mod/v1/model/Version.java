package com.oblazo.api.common.mod.v1.model;

import org.jetbrains.annotations.Nullable;

/**
 * A mod's version as its loader reports it, reduced to its pre-release part.
 *
 * @param suffix the pre-release part after the first {@code -} ({@code "1.8.0-beta.2"} gives
 *               {@code "beta.2"}), or null for a plain release
 */
public record Version(@Nullable String suffix) {

    /**
     * Build metadata after {@code +} (such as {@code +mc1.21.1}) is not part of the suffix, so
     * {@code "0.6.0+mc1.21.1"} is a plain release.
     */
    public static Version parse(String text) {
        int plus = text.indexOf('+');
        String core = plus < 0 ? text : text.substring(0, plus);
        int dash = core.indexOf('-');
        return new Version(dash < 0 || dash == core.length() - 1 ? null : core.substring(dash + 1));
    }
}
