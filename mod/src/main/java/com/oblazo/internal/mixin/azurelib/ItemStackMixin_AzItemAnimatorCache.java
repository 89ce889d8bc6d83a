/*
 * Gives every class_1799 an animator slot by storing and reading animators in
 * AzIdentifiableItemStackAnimatorCache. Entries are keyed by a UUID together with
 * AzItemAnimatorView.current(). The UUID is the stack's AZ_ID when present. Otherwise it is
 * derived from the item's registry id, so all stacks of that item without an AZ_ID share one
 * entry. Stacks for which method_7960 is true produce a null key.
 */
package com.oblazo.internal.mixin.azurelib;

import com.oblazo.api.client.animation.v1.animator.AzAnimator;
import com.oblazo.api.client.animation.v1.animator.AzItemAnimator;
import com.oblazo.api.client.animation.v1.animator.AzItemAnimatorView;
import com.oblazo.internal.client.animation.AzAnimatorAccessor;
import com.oblazo.internal.client.animation.cache.AzIdentifiableItemStackAnimatorCache;
import com.oblazo.internal.common.util.AzureLibUtil;
import com.oblazo.mod.common.registry.init.BLibDataComponents;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1799.class)
public abstract class ItemStackMixin_AzItemAnimatorCache implements AzAnimatorAccessor<UUID, class_1799> {

    @Override
    public void setAnimator(@Nullable AzAnimator<UUID, class_1799> animator) {
        class_1799 itemStack = (class_1799) AzureLibUtil.self(this);
        // The current view is passed alongside the key, so one stack can hold a separate animator
        // for each view.
        AzIdentifiableItemStackAnimatorCache.getInstance()
                .add(cacheKey(itemStack), itemStack, AzItemAnimatorView.current(), (AzItemAnimator) animator);
    }

    @Override
    @Nullable
    public AzAnimator<UUID, class_1799> getAnimatorOrNull() {
        class_1799 self = (class_1799) AzureLibUtil.self(this);
        return AzIdentifiableItemStackAnimatorCache.getInstance()
                .getOrNull(cacheKey(self), AzItemAnimatorView.current());
    }

    @Nullable
    private static UUID cacheKey(class_1799 stack) {
        if (stack.method_7960()) {
            return null;
        }
        // A stack that gains or loses AZ_ID switches between its own entry and the shared per-item
        // entry.
        UUID id = stack.method_57353().method_57829(BLibDataComponents.AZ_ID.get());
        if (id != null) {
            return id;
        }

        // Stacks without an identity share one animator per item type
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        // nameUUIDFromBytes is deterministic, so the same item id always maps to the same UUID
        // without storing anything on the stack.
        return UUID.nameUUIDFromBytes(("blib:shared_item_animator:" + itemId).getBytes(StandardCharsets.UTF_8));
    }
}
