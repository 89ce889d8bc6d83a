/*
 * Keeps a shared list of predicates that can each hide a faction's claims in a level, plus a
 * change flag. register and invalidate set the flag, and consumeInvalidation reads and clears it
 * in one atomic step, so each change is reported once.
 */
package com.oblazo.api.common.territory.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiPredicate;

import net.minecraft.class_1937;
import net.minecraft.class_2960;

import org.jetbrains.annotations.ApiStatus;

public final class BLibClaimVisibility {
    private static final List<BiPredicate<class_1937, class_2960>> PREDICATES = new CopyOnWriteArrayList<>();
    private static final AtomicBoolean INVALIDATED = new AtomicBoolean();

    private BLibClaimVisibility() {
        throw new UnsupportedOperationException();
    }

    public static void register(BiPredicate<class_1937, class_2960> predicate) {
        PREDICATES.add(predicate);
        INVALIDATED.set(true);
    }

    /**
     * A faction is visible only when no registered predicate rejects it. With no predicates, or a
     * null level, the answer is true, and checking stops at the first predicate that returns
     * false.
     */
    public static boolean isVisible(class_1937 level, class_2960 factionId) {
        if (level == null) {
            return true;
        }
        for (BiPredicate<class_1937, class_2960> predicate : PREDICATES) {
            if (!predicate.test(level, factionId)) {
                return false;
            }
        }
        return true;
    }

    public static void invalidate() {
        INVALIDATED.set(true);
    }

    @ApiStatus.Internal
    public static boolean consumeInvalidation() {
        return INVALIDATED.getAndSet(false);
    }
}
