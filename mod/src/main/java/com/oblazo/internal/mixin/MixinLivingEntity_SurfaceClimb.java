/*
 * Connects class_1309 to SurfaceClimbController, but only for class_1308 instances that also
 * implement PathSurfaceClimber. After each method_5773 it runs entityTick. While the climb state
 * reports isAttached, it forces method_6101 to false. At the head of method_6005 it detaches the
 * mob when the knockback, reduced by the field_23718 attribute, reaches a threshold.
 */
package com.oblazo.internal.mixin;

import com.oblazo.api.common.pathfinding.v1.movement.PathSurfaceClimber;
import com.oblazo.api.common.pathfinding.v1.movement.SurfaceClimbController;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class MixinLivingEntity_SurfaceClimb {

    @Unique
    private static final double blib$CLIMB_KNOCKOFF_STRENGTH = 0.7;

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void blib$tickSurfaceClimb(CallbackInfo callbackInfo) {
        if (((Object)this) instanceof class_1308 mob && mob instanceof PathSurfaceClimber) {
            SurfaceClimbController.entityTick(mob);
        }
    }

    @Inject(method = "method_6101", at = @At("HEAD"), cancellable = true)
    private void blib$notOnLadderWhileHoldingSurface(CallbackInfoReturnable<Boolean> callbackInfo) {
        // The state can be null, so it is checked before isAttached is called.
        if (this instanceof PathSurfaceClimber climber
                && climber.blib$getSurfaceClimbState() != null
                && climber.blib$getSurfaceClimbState().isAttached()) {
            callbackInfo.setReturnValue(false);
        }
    }

    @Inject(method = "method_6005", at = @At("HEAD"))
    private void blib$knockOffSurface(double amount, double x, double z, CallbackInfo callbackInfo) {
        if (!(((Object)this) instanceof class_1308 mob) || !(mob instanceof PathSurfaceClimber)) {
            return;
        }
        // Knockback reduced by knockback resistance
        double effective = amount * (1.0 - mob.method_45325(class_5134.field_23718));
        if (effective >= blib$CLIMB_KNOCKOFF_STRENGTH) {
            SurfaceClimbController.detach(mob);
        }
    }
}
