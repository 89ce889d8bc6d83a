package com.oblazo.api.client.registry.v1;

import com.oblazo.api.client.render.v1.item.AzItemRenderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1792;

import org.jetbrains.annotations.Nullable;

/**
 * The custom renderers of item types, looked up by the item renderer for every stack it draws.
 */
public final class AzItemRendererRegistry {
    private static final Map<class_1792, AzItemRenderer> RENDERERS = new ConcurrentHashMap<>();

    private AzItemRendererRegistry() {}

    /** Draws every stack of {@code item} with {@code renderer}, replacing any earlier one. */
    public static void register(class_1792 item, AzItemRenderer renderer) {
        RENDERERS.put(item, renderer);
    }

    /** The renderer of {@code item}, or null when it has none. */
    @Nullable
    public static AzItemRenderer getOrNull(class_1792 item) {
        return RENDERERS.get(item);
    }
}
