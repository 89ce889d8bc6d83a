package com.oblazo.azurelib.fabric;

import com.oblazo.mod.common.registry.init.BLibDataComponents;

/** Fabric start of the embedded AzureLib part. */
public final class FabricAzureLibMod {
    private FabricAzureLibMod() {
    }

    public static void onInitialize() {
        BLibDataComponents.initialize();
    }
}
