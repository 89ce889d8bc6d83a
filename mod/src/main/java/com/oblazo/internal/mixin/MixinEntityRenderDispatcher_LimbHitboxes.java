/*
 * Hooks entity rendering so that, right after the dispatcher's method_3956 call inside method_3954
 * returns, LimbHitboxDebugRenderer.render draws with the same entity, partial tick, pose stack and
 * buffer source.
 */
package com.oblazo.internal.mixin;

import com.oblazo.api.client.render.v1.dismemberment.LimbHitboxDebugRenderer;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_898.class)
public abstract class MixinEntityRenderDispatcher_LimbHitboxes {

    /**
     * Because require = 0, the game still loads if this injection point cannot be found, and limb
     * hitboxes are then simply never drawn. Only four of the parameters are forwarded, and the
     * position, yaw and light values go unused.
     */
    @Inject(
        method = "method_3954",
        require = 0,
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_898;method_3956(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;Lnet/minecraft/class_1297;FFFF)V", shift = At.Shift.AFTER)
    )
    private void blib$renderLimbHitboxes(
        class_1297 entity,
        double x,
        double y,
        double z,
        float rotationYaw,
        float partialTicks,
        class_4587 poseStack,
        class_4597 buffer,
        int packedLight,
        CallbackInfo ci
    ) {
        LimbHitboxDebugRenderer.render(entity, partialTicks, poseStack, buffer);
    }
}
