package com.oblazo.fabric.data.model;

import net.minecraft.class_4945;

/**
 * Texture slots of BLib's model templates that the game does not define.
 */
public final class BLibTextureSlot {
    /**
     * The bars texture, read as {@code #bars} by the iron-bars parent models.
     */
    public static final class_4945 BARS = class_4945.method_27043("bars");

    private BLibTextureSlot() {
    }
}
