package com.oblazo.internal.client;

import com.oblazo.internal.client.animation.molang.AzMolangQueryContext;
import com.oblazo.internal.client.animation.molang.functions.AzMolangFunctions;
import com.oblazo.internal.client.compat.IrisSodiumMismatchWarning;
import com.oblazo.internal.common.molang.MolangQueryContext;

import org.jetbrains.annotations.ApiStatus;

/**
 * The loader-neutral client start: both client entry points call {@link #initialize()} first.
 * Per-tick client work runs from the tick hook the loader's start installs (see BLibClaimHud.tick).
 */
@ApiStatus.Internal
public final class BLibClient {
    private BLibClient() {
        throw new UnsupportedOperationException();
    }

    public static void initialize() {
        // Molang on the client answers its entity queries from the client's context.
        MolangQueryContext.setCurrent(AzMolangQueryContext.INSTANCE);
        AzMolangFunctions.register();
        // Logs a mismatch now; the in-game warning waits for IrisSodiumMismatchWarning.tick().
        IrisSodiumMismatchWarning.detect();
    }
}
