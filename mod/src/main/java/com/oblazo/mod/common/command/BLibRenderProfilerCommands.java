package com.oblazo.mod.common.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.function.BiConsumer;

import net.minecraft.class_2561;

import org.jetbrains.annotations.ApiStatus;

/**
 * {@code /blibclient profiler} — the client render profiler's command node. Common code, so it is
 * generic in the command source and answers only through {@code feedback}.
 */
@ApiStatus.Internal
public final class BLibRenderProfilerCommands {
    private BLibRenderProfilerCommands() {
        throw new UnsupportedOperationException();
    }

    /**
     * Nothing records render stages yet, so the node has no subcommands and nothing to report.
     */
    public static <S> LiteralArgumentBuilder<S> build(BiConsumer<S, class_2561> feedback) {
        return LiteralArgumentBuilder.literal("profiler");
    }
}
