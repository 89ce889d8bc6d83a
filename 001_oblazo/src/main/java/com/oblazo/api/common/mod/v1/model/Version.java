package com.oblazo.api.common.mod.v1.model;

import org.jetbrains.annotations.Nullable;

/**
 * A mod's version as its loader reports it, with the pre-release part split off.
 *
 * @param text   the whole version string, build metadata included
 * @param suffix the pre-release part after the first {@code -} ({@code "1.8.0-beta.2"} gives
 *               {@code "beta.2"}), or null for a plain release
 */
public record Version(String text, @Nullable String suffix) {

    /**
     * Build metadata after {@code +} (such as {@code +mc1.21.1}) is not part of the suffix, so
     * {@code "0.6.0+mc1.21.1"} is a plain release.
     */
    public static Version parse(String text) {
        int plus = text.indexOf('+');
        String core = plus < 0 ? text : text.substring(0, plus);
        int dash = core.indexOf('-');
        String suffix = dash < 0 || dash == core.length() - 1 ? null : core.substring(dash + 1);
        return new Version(text, suffix);
    }

    @Override
    public String toString() {
        return text;
    }
}
