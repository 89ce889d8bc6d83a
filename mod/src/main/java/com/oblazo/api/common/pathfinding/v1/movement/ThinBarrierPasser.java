package com.oblazo.api.common.pathfinding.v1.movement;

import com.oblazo.mod.BLib;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2682;
import net.minecraft.class_3726;
import net.minecraft.class_3727;

/**
 * Marker for entities that may pass through thin barriers such as fences and fence gates. The collision mixins read it
 * off the entity of the current collision context.
 */
public interface ThinBarrierPasser {
    boolean blib$passesThinBarriers();

    /**
     * Whether {@code context} belongs to a {@link ThinBarrierPasser} — or to the thread running the {@link #live()}
     * probe, which carries no entity yet must see the pass-through it tests for.
     */
    static boolean passes(class_3726 context) {
        // The probe queries with a context that carries no entity, so the probing thread must pass
        // explicitly. Other threads keep the normal entity check meanwhile.
        Thread probing = Probe.thread;
        if (probing != null && probing == Thread.currentThread()) return true;
        return context instanceof class_3727 entityContext
                && entityContext.method_32480() instanceof ThinBarrierPasser passer
                && passer.blib$passesThinBarriers();
    }

    /**
     * Whether the fence pass-through mixins actually apply — computed once, lazily, by probing the collision shapes of
     * an oak fence and an oak fence gate. Logs a warning when they do not.
     */
    static boolean live() {
        // Double-checked lazy init. A null Boolean means the probe has not run yet.
        Boolean known = Probe.live;
        if (known != null) return known;
        synchronized (Probe.class) {
            known = Probe.live;
            if (known != null) return known;
            boolean result = false;
            // Set before probing and cleared in finally, so a throwing probe does not leave this
            // thread passing every later query.
            Probe.thread = Thread.currentThread();
            try {
                // The mixins apply only if both the oak fence and the oak fence gate report an
                // empty collision shape at the origin of an empty block view.
                result = class_2246.field_10620.method_9564()
                        .method_26194(class_2682.field_12294, class_2338.field_10980, class_3726.method_16194())
                        .method_1110()
                        && class_2246.field_10188.method_9564()
                        .method_26194(class_2682.field_12294, class_2338.field_10980, class_3726.method_16194())
                        .method_1110();
            } catch (RuntimeException ignored) {
                // A throwing collision method counts as not live.
                result = false;
            } finally {
                Probe.thread = null;
            }
            // The result is cached below, so this warning is logged at most once.
            if (!result) {
                BLib.LOGGER.warn("[BLib] Fence pass-through is NOT active: the fence/fence-gate collision mixins did not apply (another mod may replace that method). Large mobs will treat fences as ordinary obstacles.");
            }
            // A false result is cached too, so the probe is never retried.
            Probe.live = result;
            return result;
        }
    }

    /** State of the {@link #live()} probe. */
    final class Probe {
        /** The thread currently running the probe, or null. */
        private static volatile Thread thread;
        private static volatile Boolean live;

        private Probe() {
        }
    }
}
