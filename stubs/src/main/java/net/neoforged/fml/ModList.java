// Stand-in for NeoForge FML's ModList: the mods of every META-INF/neoforge.mods.toml on the class path
// (modId and version of each [[mods]] table). As FML does, the host builds it (load) before it
// constructs any mod; until then get() is null.
package net.neoforged.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.neoforged.neoforgespi.language.IModFileInfo;

public final class ModList {
    private static ModList instance;
    private final Map<String, IModFileInfo> mods = new LinkedHashMap<>();

    private ModList() {
    }

    public static ModList get() {
        return instance;
    }

    /** The host's part: reads the metadata files and makes the list current. */
    public static synchronized ModList load() {
        ModList list = new ModList();
        try {
            for (URL file : Collections.list(ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.openStream(), StandardCharsets.UTF_8))) {
                    list.read(reader);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        instance = list;
        return list;
    }

    private void read(BufferedReader reader) {
        boolean modTable = false;
        String modId = null;
        String version = null;
        for (String line : reader.lines().toList()) {
            String text = line.strip();
            if (text.startsWith("[")) {
                add(modId, version);
                modTable = text.equals("[[mods]]");
                modId = null;
                version = null;
            } else if (modTable && text.contains("=")) {
                String key = text.substring(0, text.indexOf('=')).strip();
                String value = text.substring(text.indexOf('=') + 1).strip().replaceAll("^[\"']|[\"']$", "");
                if (key.equals("modId")) {
                    modId = value;
                } else if (key.equals("version")) {
                    version = value;
                }
            }
        }
        add(modId, version);
    }

    private void add(String modId, String version) {
        if (modId != null) {
            mods.putIfAbsent(modId, () -> version);
        }
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public IModFileInfo getModFileById(String modId) {
        return mods.get(modId);
    }
}
