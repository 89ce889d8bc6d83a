// Stand-in for Minecraft's PreparableReloadListener (intermediary class_3302): a listener the host runs on every
// data (re)load; the preparation result waits at the barrier until every listener has prepared.
package net.minecraft;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface class_3302 {

    /** reload */
    CompletableFuture<Void> method_25931(class_4045 barrier, class_3300 manager, class_3695 prepareProfiler,
            class_3695 applyProfiler, Executor prepareExecutor, Executor applyExecutor);

    /** Stand-in for PreparationBarrier (class_4045). */
    @FunctionalInterface
    interface class_4045 {
        /** wait */
        <T> CompletableFuture<T> method_18352(T prepared);
    }
}
