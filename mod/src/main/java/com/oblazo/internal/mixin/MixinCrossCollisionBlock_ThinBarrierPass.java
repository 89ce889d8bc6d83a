/*
 * Cancels class_2310.method_9549 at its head and returns the empty shape from method_1073. This
 * happens when the state's method_26204 result is a class_2354 and ThinBarrierPasser.passes
 * accepts the context. Every other state falls through to the normal shape. With require = 0, a
 * missing target does not fail loading; the override then simply never applies.
 */
package com.oblazo.internal.mixin;

import com.oblazo.api.common.pathfinding.v1.movement.ThinBarrierPasser;

import net.minecraft.class_1922;
import net.minecraft.class_2310;
import net.minecraft.class_2338;
import net.minecraft.class_2354;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2310.class)
public abstract class MixinCrossCollisionBlock_ThinBarrierPass {

    @Inject(method = "method_9549", at = @At("HEAD"), cancellable = true, require = 0)
    private void blib$noCollisionForThinBarrierPassers(class_2680 state, class_1922 level, class_2338 pos,
                                                       class_3726 context,
                                                       CallbackInfoReturnable<class_265> callback) {
        if (state.method_26204() instanceof class_2354 && ThinBarrierPasser.passes(context)) {
            callback.setReturnValue(class_259.method_1073());
        }
    }
}
