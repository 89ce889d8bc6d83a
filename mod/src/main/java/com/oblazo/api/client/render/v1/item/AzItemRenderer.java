package com.oblazo.api.client.render.v1.item;

import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

/**
 * Draws the stacks of an item type in place of its baked model. A mod hands one in through
 * {@link com.oblazo.api.client.registry.v1.AzItemRendererRegistry}; the item renderer then calls it
 * for every stack of that item it draws.
 */
public interface AzItemRenderer {
    /** Draws {@code stack} in the GUI (inventories, hotbar). */
    void renderByGui(class_1799 stack, class_811 transformType, class_4587 poseStack, class_4597 bufferSource, int light);

    /** Draws {@code stack} in any other view (held, on the ground, in a frame). */
    void renderByItem(class_1799 stack, class_811 transformType, class_4587 poseStack, class_4597 bufferSource, int light);
}
