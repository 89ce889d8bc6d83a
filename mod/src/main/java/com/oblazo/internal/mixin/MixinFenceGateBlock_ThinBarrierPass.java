/*
 * Gives the targeted block a different collision shape for movers that ThinBarrierPasser accepts,
 * by checking the collision context at the head of method_9549. For any other context the method
 * runs unchanged.
 */
package com.oblazo.internal.mixin;

import com.oblazo.api.common.pathfinding.v1.movement.ThinBarrierPasser;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2349.class)
public abstract class MixinFenceGateBlock_ThinBarrierPass {

    /**
     * Cancellable is required here because setReturnValue ends the original method early. require
     * = 0 makes a missing target a silent no-op instead of a load failure.
     */
    @Inject(
        method = "method_9549",
        at = @At("HEAD"),
        require = 0,
        cancellable = true
    )
    private void blib$noCollisionForThinBarrierPassers(
        class_2680 state,
        class_1922 level,
        class_2338 pos,
        class_3726 context,
        CallbackInfoReturnable<class_265> callback
    ) {
        if (ThinBarrierPasser.passes(context)) {
            // Passers receive the shape from class_259.method_1073(), and the block's own shape
            // logic never runs for them.
            callback.setReturnValue(class_259.method_1073());
        }
    }
}
