/*
 * Routes class_1309.method_5643 through LimbHitboxImpacts at three points. At the head, deflects()
 * can cancel the call so that it returns false. Also at the head, beforeHurt() replaces the
 * incoming damage. At return, afterHurt() receives the boolean result of the call.
 */
package com.oblazo.internal.mixin;

import com.oblazo.api.common.dismemberment.v1.hitbox.LimbHitboxImpacts;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class MixinLivingEntity_LimbHitboxImpacts {

    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true)
    private void blib$deflectOffPlating(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (LimbHitboxImpacts.deflects((class_1309)(Object)this, source, amount)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * argsOnly binds this to the float parameter, so the rest of method_5643 sees the value from
     * beforeHurt() in place of the original damage.
     */
    @ModifyVariable(method = "method_5643", at = @At("HEAD"), argsOnly = true)
    private float blib$scaleForLimb(float damage, class_1282 source) {
        return LimbHitboxImpacts.beforeHurt((class_1309)(Object)this, source, damage);
    }

    @Inject(method = "method_5643", at = @At("RETURN"))
    private void blib$recordLimbDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        LimbHitboxImpacts.afterHurt((class_1309)(Object)this, cir.getReturnValueZ());
    }
}
