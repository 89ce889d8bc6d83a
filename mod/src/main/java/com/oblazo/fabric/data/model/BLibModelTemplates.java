package com.oblazo.fabric.data.model;

import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_4942;
import net.minecraft.class_4945;

/**
 * Model templates for bars-like blocks. Each one names the game's matching iron-bars model as
 * parent, which reads the {@code bars}, {@code edge} and {@code particle} textures, and writes its
 * model next to the block's own under the suffix of the part it draws.
 */
public final class BLibModelTemplates {
    public static final class_4942 BARS_POST_ENDS = bars("post_ends");
    public static final class_4942 BARS_POST = bars("post");
    public static final class_4942 BARS_CAP = bars("cap");
    public static final class_4942 BARS_CAP_ALT = bars("cap_alt");
    public static final class_4942 BARS_SIDE = bars("side");
    public static final class_4942 BARS_SIDE_ALT = bars("side_alt");

    private BLibModelTemplates() {
    }

    private static class_4942 bars(String part) {
        return new class_4942(
                Optional.of(class_2960.method_60656("block/iron_bars_" + part)),
                Optional.of("_" + part),
                BLibTextureSlot.BARS, class_4945.field_23032, class_4945.field_23012
        );
    }
}
