package com.oblazo.api.client.animation.v1.identity;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1792;

/**
 * The item types whose stacks each get their own identity (and so their own animator) instead of
 * sharing one per item type. Read on the server as well, so it touches no client class.
 */
public final class AzIdentityRegistry {
    private static final Set<class_1792> IDENTITY_ITEMS = ConcurrentHashMap.newKeySet();

    private AzIdentityRegistry() {}

    /** Gives every stack of the given item types its own identity. */
    public static void register(class_1792... items) {
        IDENTITY_ITEMS.addAll(List.of(items));
    }

    public static boolean hasIdentity(class_1792 item) {
        return IDENTITY_ITEMS.contains(item);
    }
}
