/*
 * At the head of each class_1542 method_5773, when method_37908().field_9236 is false, removes the
 * AZ_ID UUID from the method_6983 stack, so stacks held by this entity carry no identity.
 */
package com.oblazo.internal.mixin.azurelib;

import com.oblazo.internal.common.util.AzItemIdentity;

import net.minecraft.class_1542;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
public abstract class ItemEntityMixin_AzItemIdentityStrip {

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void blib$stripAzItemIdentity(CallbackInfo ci) {
        class_1542 self = (class_1542) (Object) this;
        if (!self.method_37908().field_9236) {
            AzItemIdentity.strip(self.method_6983());
        }
    }
}
