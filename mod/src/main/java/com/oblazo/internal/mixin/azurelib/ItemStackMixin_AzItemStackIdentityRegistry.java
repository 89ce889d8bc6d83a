/*
 * Targets class_1799 with an empty body, adding no members or injections.
 */
package com.oblazo.internal.mixin.azurelib;

import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1799.class)
public class ItemStackMixin_AzItemStackIdentityRegistry {}
