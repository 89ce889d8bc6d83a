/*
 * At the head of each class_1309 method_5773, when method_37908().field_9236 is false, runs
 * AzItemIdentity.tick. As a result, the entity's stacks gain or lose their AZ_ID UUIDs on every
 * tick.
 */
package com.oblazo.internal.mixin.azurelib;

import com.oblazo.internal.common.util.AzItemIdentity;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class LivingEntityMixin_AzItemIdentityLifecycle {

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void blib$azItemIdentityLifecycle(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (!self.method_37908().field_9236) {
            AzItemIdentity.tick(self);
        }
    }
}
