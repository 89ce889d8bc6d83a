/*
 * Builds the perf literal that sits under the /blib command tree; it has no executor and no
 * children.
 */
package com.oblazo.mod.common.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

import org.jetbrains.annotations.ApiStatus;

/** {@code /blib perf}. */
@ApiStatus.Internal
public final class BLibPerfCommands {
    private BLibPerfCommands() {
    }

    public static LiteralArgumentBuilder<class_2168> build() {
        return class_2170.method_9247("perf");
    }
}
