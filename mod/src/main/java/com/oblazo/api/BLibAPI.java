package com.oblazo.api;

import com.oblazo.api.common.mod.v1.model.Version;

import net.fabricmc.loader.api.FabricLoader;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;

import org.jetbrains.annotations.Nullable;

/**
 * Public facade over the mod loader the game runs under, so common code can ask about other mods
 * without knowing whether Fabric or NeoForge loaded it.
 */
public final class BLibAPI {
    private BLibAPI() {
        throw new UnsupportedOperationException();
    }

    /**
     * True when the running loader's mod list holds a mod with this id.
     */
    public static boolean isModLoaded(String modId) {
        ModList neoForgeMods = neoForgeMods();
        return neoForgeMods != null ? neoForgeMods.isLoaded(modId) : FabricLoader.getInstance().isModLoaded(modId);
    }

    /**
     * The version the running loader lists for the mod, or null when no such mod is loaded.
     */
    public static @Nullable Version getModVersion(String modId) {
        ModList neoForgeMods = neoForgeMods();
        String text;
        if (neoForgeMods != null) {
            IModFileInfo file = neoForgeMods.getModFileById(modId);
            text = file == null ? null : file.versionString();
        } else {
            text = FabricLoader.getInstance().getModContainer(modId)
                    .map(container -> container.getMetadata().getVersion().getFriendlyString())
                    .orElse(null);
        }
        return text == null ? null : Version.parse(text);
    }

    /**
     * NeoForge builds its mod list before it constructs any mod, so a list is there exactly when
     * NeoForge loaded the game; a Fabric install does not ship the class at all.
     */
    private static @Nullable ModList neoForgeMods() {
        try {
            return ModList.get();
        } catch (LinkageError notNeoForge) {
            return null;
        }
    }
}
