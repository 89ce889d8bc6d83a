// Stand-in for Fabric Loader's FabricLoader: the mod list, one mod for each fabric.mod.json on the
// class path (its "id", "version" and "entrypoints"); the first file found for an id wins.
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            for (URL file : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    mods.putIfAbsent(json.get("id").getAsString(), new Mod(json.get("version").getAsString(), json.getAsJsonObject("entrypoints")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) {
            instance = new FabricLoader();
        }
        return instance;
    }

    /**
     * Only ids from fabric.mod.json files count here, so ids such as minecraft or java are not
     * loaded, unlike Fabric Loader, which adds built-in mods for them.
     */
    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    /** The entrypoints listed under {@code key} by every mod, created in mod order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (ModContainer mod : mods.values()) {
            JsonObject lists = ((Mod) mod).entrypoints();
            JsonArray names = lists == null ? null : lists.getAsJsonArray(key);
            for (JsonElement name : names == null ? new JsonArray() : names) {
                String className = name.isJsonObject() ? name.getAsJsonObject().get("value").getAsString() : name.getAsString();
                try {
                    // Each name is taken as a class built with its no-argument constructor, while
                    // Fabric Loader also accepts field and method references and language
                    // adapters.
                    entrypoints.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + className, e);
                }
            }
        }
        return entrypoints;
    }

    private record Mod(String version, JsonObject entrypoints) implements ModContainer, ModMetadata, Version {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public Version getVersion() {
            return this;
        }

        @Override
        public String getFriendlyString() {
            return version;
        }
    }
}
