// Stand-in host part: the server data packs as a ResourceManager (class_3300) - every class path root that holds a
// data/ folder is one pack - and the data load that runs every reload listener registered through Fabric API's
// ResourceManagerHelper over them, as the game does at start and on /reload; it binds the packs' tags first.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3695;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class DataPacks implements class_3300 {
    private static final class_3695 NO_PROFILER = new class_3695() {
    };

    /** Pack roots (each holding data/), lowest priority first. */
    private final List<Path> packs;

    public DataPacks(List<Path> packs) {
        this.packs = List.copyOf(packs);
    }

    /** The class path roots holding a data/ folder; a root earlier on the class path wins, as class loading does. */
    public static DataPacks fromClassPath() throws IOException {
        List<Path> roots = new ArrayList<>();
        Enumeration<URL> urls = DataPacks.class.getClassLoader().getResources(class_3264.field_14190.method_14413());
        while (urls.hasMoreElements()) {
            roots.add(root(urls.nextElement()));
        }
        Collections.reverse(roots);
        return new DataPacks(roots);
    }

    private static Path root(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                FileSystem jar;
                try {
                    jar = FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    jar = FileSystems.getFileSystem(uri);
                }
                return jar.getPath("/");
            }
            return Path.of(uri).getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    @Override
    public Map<class_2960, List<class_3298>> method_41265(String startingPath, Predicate<class_2960> filter) {
        Map<class_2960, List<class_3298>> stacks = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (Path pack : packs) {
            String packId = pack.getFileName() == null ? pack.toString() : pack.getFileName().toString();
            Path data = pack.resolve(class_3264.field_14190.method_14413());
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.sorted().toList()) {
                    Path folder = namespace.resolve(startingPath);
                    if (!Files.isDirectory(folder)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(folder)) {
                        for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                            String ns = namespace.getFileName().toString().replace("/", "");
                            String path = startingPath + "/" + folder.relativize(file).toString().replace('\\', '/');
                            class_2960 id = class_2960.method_60655(ns, path);
                            if (filter.test(id)) {
                                stacks.computeIfAbsent(id, k -> new ArrayList<>()).add(new class_3298(packId, () -> Files.newInputStream(file)));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return new LinkedHashMap<>(stacks);
    }

    /**
     * The data load: binds the block, item and entity-type tags of the packs, then each server-data listener, in
     * registration order, prepares and applies over these packs.
     */
    public void reload() {
        bindTags("block", class_7924.field_41254, class_7923.field_41175);
        bindTags("item", class_7924.field_41197, class_7923.field_41178);
        bindTags("entity_type", class_7924.field_41266, class_7923.field_41177);
        for (IdentifiableResourceReloadListener listener : ResourceManagerHelper.get(class_3264.field_14190).listeners()) {
            listener.method_25931(CompletableFuture::completedFuture, this, NO_PROFILER, NO_PROFILER, Runnable::run, Runnable::run).join();
        }
    }

    /** Binds the ids listed by every tags/<folder>/**.json file (tag references left aside) to its tag, pack by pack. */
    private <T> void bindTags(String folder, class_5321<class_2378<T>> registryKey, class_2378<T> registry) {
        String start = "tags/" + folder;
        method_41265(start, id -> id.method_12832().endsWith(".json")).forEach((file, stack) -> {
            String path = file.method_12832();
            class_6862<T> tag = class_6862.method_40092(registryKey,
                    class_2960.method_60655(file.method_12836(), path.substring(start.length() + 1, path.length() - ".json".length())));
            List<T> values = new ArrayList<>();
            for (class_3298 resource : stack) {
                try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // A file with "replace": true drops what the packs before it listed.
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        values.clear();
                    }
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        String id = value.getAsString();
                        if (!id.startsWith("#") && registry.method_10250(class_2960.method_60654(id))) {
                            values.add(registry.method_10223(class_2960.method_60654(id)));
                        }
                    }
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
            tag.bind(values);
        });
    }
}
