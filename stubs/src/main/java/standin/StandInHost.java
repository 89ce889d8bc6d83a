// Stand-in host: does the part of the game and of the Fabric loader that starts a mod and runs its commands, and no
// more. It runs the "main" and "client" entrypoints of the fabric.mod.json files on the class path (through the
// Fabric loader stand-in), loads the data packs, fires the server command registration with its dispatcher, then
// reads commands from standard input, one a line, and runs each as a player with permission level 2 standing in a
// server level, printing the feedback, the errors and the command's result.
// Client side: a client player, client commands (lines starting with blibclient), client ticks (one after each line,
// "tick N" for N) and, with the argument neoforge, the NeoForge client start instead of the Fabric entrypoints.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_310;
import net.minecraft.class_2966;
import net.minecraft.class_3222;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7157;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class StandInHost {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    public final class_3218 level = new class_3218(class_1937.field_25179);
    public final class_3222 player = new class_3222(level, "Player");

    public static void main(String[] args) throws IOException {
        StandInHost host = new StandInHost();
        if (args.length > 0 && args[0].equals("neoforge")) {
            host.startNeoForge();
        } else {
            host.startFabric();
        }
        host.run(new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out);
    }

    /** Creates and runs the Fabric entrypoints of every mod on the class path, then registers the server commands. */
    public void startFabric() throws IOException {
        class_2966.method_17();
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        // Data load (as at server start): every class path root holding data/ is a data pack, and each server-data
        // reload listener the mods registered runs over them.
        DataPacks.fromClassPath().reload();
        level.method_8649(player);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {
        }, class_2170.class_5364.field_25419);
        startFabricClient();
    }

    /** Runs each line of {@code in} as a command of the host's player and prints what came back. */
    public void run(Reader in, PrintStream out) throws IOException {
        BufferedReader lines = new BufferedReader(in);
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            String client = clientLine(line);
            if (client != null) {
                out.println("> " + line);
                out.print(client);
                continue;
            }
            class_2168 source = new class_2168(player, level, 2);
            out.println("> " + line);
            out.println(execute(line, source));
            out.print(clientTicks(1));
        }
    }

    /** Runs one command as {@code source}; returns the feedback, errors and result as text. */
    public String execute(String line, class_2168 source) {
        StringBuilder out = new StringBuilder();
        String result;
        try {
            result = "result: " + dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            result = "error: " + e.getMessage();
        }
        source.feedback.forEach(f -> out.append("feedback: ").append(f).append('\n'));
        source.errors.forEach(f -> out.append("failure: ").append(f).append('\n'));
        return out.append(result).toString();
    }

    // ---- Client side: the client player, client commands, client ticks and the NeoForge client start ----

    /** The client's own player; the client dispatcher holds the commands of Fabric's client-command callback. */
    public final class_638 clientLevel = new class_638(class_1937.field_25179);
    public final class_746 clientPlayer = new class_746(clientLevel, "Player");
    public final CommandDispatcher<FabricClientCommandSource> clientDispatcher = new CommandDispatcher<>();
    private boolean neoForge;
    private int messagesPrinted;

    /** Fabric: fires the client command registration and puts the client player into its world. */
    void startFabricClient() {
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientDispatcher, new class_7157() {
        });
        class_310.method_1551().field_1724 = clientPlayer;
        class_310.method_1551().field_1687 = clientLevel;
        // Client model load (facades, issue 5): runs the registered ModelLoadingPlugins over every block's models.
        ModelLoad.run();
    }

    /**
     * NeoForge ({@code neoforge} argument): builds the mod list, then constructs each {@code @Mod} class of a listed mod
     * whose dists hold CLIENT with a mod bus of its own, as FML does, and puts the client player into its world.
     */
    public void startNeoForge() throws IOException {
        neoForge = true;
        class_2966.method_17();
        ModList mods = ModList.load();
        for (Class<?> type : modClasses()) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mods.isLoaded(mod.value()) && List.of(mod.dist()).contains(Dist.CLIENT)) {
                try {
                    type.getConstructor(IEventBus.class).newInstance(BusBuilder.builder().build());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot construct mod " + type.getName(), e);
                }
            }
        }
        class_310.method_1551().field_1724 = clientPlayer;
        class_310.method_1551().field_1687 = clientLevel;
    }

    /**
     * Runs a line meant for the client, or returns null: {@code tick N} runs N client ticks, a line starting with
     * {@code blibclient} is a client command (followed by one tick, as every command line is).
     */
    String clientLine(String line) {
        if (line.startsWith("tick ")) {
            return clientTicks(Integer.parseInt(line.substring(5).trim())) + "ticks: " + line.substring(5).trim() + "\n";
        }
        if (!line.startsWith("blibclient")) {
            return null;
        }
        List<class_2561> feedback = new ArrayList<>();
        StringBuilder out = new StringBuilder();
        String result;
        try {
            result = "result: " + clientDispatcher.execute(line, feedback::add);
        } catch (CommandSyntaxException e) {
            result = "error: " + e.getMessage();
        }
        feedback.forEach(f -> out.append("feedback: ").append(f.getString()).append('\n'));
        return out.append(result).append('\n').append(clientTicks(1)).toString();
    }

    /**
     * Runs {@code count} client ticks, each ended by the loader's hook (Fabric's END_CLIENT_TICK or NeoForge's
     * ClientTickEvent.Post on the game bus); returns the messages the client player was shown meanwhile.
     */
    public String clientTicks(int count) {
        for (int i = 0; i < count; i++) {
            if (neoForge) {
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            } else {
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(class_310.method_1551());
            }
        }
        StringBuilder out = new StringBuilder();
        for (class_1657.Shown shown : clientPlayer.shownMessages.subList(messagesPrinted, clientPlayer.shownMessages.size())) {
            out.append(shown.overlay() ? "action bar: " : "chat: ").append(shown.text().getString()).append('\n');
        }
        messagesPrinted = clientPlayer.shownMessages.size();
        return out.toString();
    }

    /** Classes in the class path's folders that carry {@code @Mod} (a byte search picks them, the annotation decides). */
    private static List<Class<?>> modClasses() throws IOException {
        List<Class<?>> found = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            if (entry.isEmpty() || !Files.isDirectory(root)) {
                continue;
            }
            List<Path> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.filter(f -> f.toString().endsWith(".class")).toList();
            }
            for (Path file : classes) {
                if (new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    try {
                        Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()));
                        if (type.isAnnotationPresent(Mod.class)) {
                            found.add(type);
                        }
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return found;
    }
}
