/*
 * Lets registered AzItemRenderer instances draw items and gives molang queries the entity that
 * holds the item being rendered. Just before method_23179 calls class_756.method_3166, the item is
 * looked up in AzItemRendererRegistry and sent to the renderer's GUI or item path. Separately,
 * method_23177 pushes the holding entity onto AzMolangQueryContext.INSTANCE at its head and pops
 * it on return. The render hooks can therefore read that entity for the length of the call.
 */
package com.oblazo.internal.mixin.azurelib;

import com.oblazo.api.client.registry.v1.AzItemRendererRegistry;
import com.oblazo.api.client.render.v1.item.AzItemRenderer;
import com.oblazo.internal.client.animation.molang.AzMolangQueryContext;

import net.minecraft.class_1087;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_918.class)
public class MixinItemRenderer {
    /**
     * This injects before the method_3166 call, because INVOKE without a shift targets the point
     * just ahead of the call.
     */
    @Inject(method = "method_23179", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_756;method_3166(Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;II)V"), cancellable = true)
    public void itemModelHook(class_1799 itemStack, class_811 transformType, boolean leftHanded, class_4587 matrixStack, class_4597 vertexConsumer, int light, int overlay, class_1087 itemModel, CallbackInfo ci) {
        class_1792 item = itemStack.method_7909();
        AzItemRenderer renderer = AzItemRendererRegistry.getOrNull(item);
        // Items with no registered renderer are left entirely to vanilla rendering.
        if (renderer == null) return;

        // Only the field_4317 transform goes to renderByGui, and every other transform type goes
        // to renderByItem.
        switch (transformType) {
            case field_4317 -> renderer.renderByGui(itemStack, transformType, matrixStack, vertexConsumer, light);
            default -> renderer.renderByItem(itemStack, transformType, matrixStack, vertexConsumer, light);
        }
    }

    // Push/pop the held-item holder so molang queries resolve to this entity while the
    // item model renders. The full descriptor picks the right overload; require = 0 keeps
    // a missing target from failing, in which case the queries just read empty.
    @Inject(method = "method_23177(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;ZLnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1937;III)V", at = @At("HEAD"), require = 0)
    public void blib$pushItemHolder(class_1309 entity, class_1799 itemStack, class_811 transformType, boolean leftHanded, class_4587 poseStack, class_4597 bufferSource, class_1937 level, int light, int overlay, int seed, CallbackInfo ci) {
        AzMolangQueryContext.INSTANCE.pushItemHolder(entity);
    }

    @Inject(method = "method_23177(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;ZLnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1937;III)V", at = @At("RETURN"), require = 0)
    public void blib$popItemHolder(class_1309 entity, class_1799 itemStack, class_811 transformType, boolean leftHanded, class_4587 poseStack, class_4597 bufferSource, class_1937 level, int light, int overlay, int seed, CallbackInfo ci) {
        // This pops the entry pushed at HEAD. Both injections use the same full descriptor, so
        // they bind to the same overload and stay paired.
        AzMolangQueryContext.INSTANCE.popItemHolder();
    }
}
