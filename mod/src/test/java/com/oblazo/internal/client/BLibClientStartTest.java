/*
 * Launches standin.StandInHost in a new JVM per test, with metadata folders from the test
 * resources' mods directory added to its class path, writes commands to its standard input and
 * checks the combined output. Lines of the form tick N advance the host, and the output is split
 * on "> tick " to check which batch of ticks printed the chat warning. The tests cover a Fabric
 * and a NeoForge start with a beta version in the metadata, release versions that warn nowhere,
 * and blibclient lines reaching the client command dispatcher.
 */
package com.oblazo.internal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs the stand-in host as the README starts it (a fresh JVM, so each start runs once), with the test mods'
 * metadata folders added to the class path.
 */
class BLibClientStartTest {
    /**
     * Folder names under /mods/ in the test resources; FABRIC and NEOFORGE are the prefixes of the
     * per-loader copies.
     */
    private static final String BETA_IRIS = "iris-1.8.0-beta.2";
    private static final String SODIUM = "sodium-0.6.0";
    private static final String FABRIC = "fabric/";
    private static final String NEOFORGE = "neoforge/";

    @Test
    void fabricClientStartLogsThePreReleaseIrisAndWarnsInChatOnceAfter60Ticks() throws Exception {
        // 59 ticks stay under 60, one more reaches 60, then 100 more check that the warning does
        // not repeat.
        assertWarnedAfter60Ticks(host(List.of(), "tick 59\ntick 1\ntick 100\n", FABRIC + BETA_IRIS, FABRIC + SODIUM));
    }

    @Test
    void neoForgeClientStartLogsThePreReleaseIrisAndWarnsInChatOnceAfter60Ticks() throws Exception {
        // Only NeoForge metadata is on the class path, so the warning needs NeoForge's mod list.
        assertWarnedAfter60Ticks(host(List.of("neoforge"), "tick 59\ntick 1\ntick 100\n", NEOFORGE + BETA_IRIS, NEOFORGE + SODIUM));
    }

    @Test
    void releaseVersionsOfIrisAndSodiumGiveNoWarning() throws Exception {
        // Same loader but release metadata: the host runs all 100 ticks and prints no error line
        // and no chat.
        String out = host(List.of(), "tick 100\n", FABRIC + "iris-1.8.0", FABRIC + SODIUM);
        assertTrue(out.contains("ticks: 100"), out);
        assertEquals(0, count(out, "ERROR blib"), out);
        assertEquals(0, count(out, "chat: "), out);
    }

    @Test
    void blibclientLinesReachTheClientDispatcher() throws Exception {
        String out = host(List.of(), "blibclient profiler\nblibclient nothing\n");
        assertTrue(out.contains("error: Unknown or incomplete command: blibclient profiler"), out);
        // Position 11 is just past "blibclient ", where the unknown argument starts.
        assertTrue(out.contains("error: Incorrect argument for command at position 11: blibclient nothing"), out);
    }

    private static void assertWarnedAfter60Ticks(String out) {
        // Eight ERROR blib lines in the whole output, one of them a rule of = signs.
        assertEquals(8, count(out, "ERROR blib"), out);
        assertTrue(out.contains("ERROR blib - ================"), out);
        // ticks[0] is the output before the first tick command, and ticks[1..3] follow tick 59,
        // tick 1 and tick 100; ticks[2] opening with 1 and the warning header shows it comes right
        // at the 60th tick.
        String[] ticks = out.split("> tick ");
        assertEquals(0, count(ticks[1], "chat: "), out);
        assertEquals(5, count(ticks[2], "chat: "), out);
        assertTrue(ticks[2].startsWith("1\nchat: \u00A7c\u00A7l[!] IRIS AND SODIUM ARE MISMATCHED VERSIONS\n"), out);
        assertEquals(0, count(ticks[3], "chat: "), out);
    }

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so the piece count minus one is the match count
        // even when the text ends with the match; part is read as a regex.
        return text.split(part, -1).length - 1;
    }

    /** Runs standin.StandInHost with {@code args}, feeding {@code input}; returns standard output and error. */
    private static String host(List<String> args, String input, String... mods) throws Exception {
        StringBuilder classPath = new StringBuilder(System.getProperty("java.class.path"));
        // A launcher that loads the tests through its own class loader lists the class path there.
        if (BLibClientStartTest.class.getClassLoader() instanceof URLClassLoader loader) {
            for (URL url : loader.getURLs()) {
                classPath.append(File.pathSeparator).append(Path.of(url.toURI()));
            }
        }
        for (String mod : mods) {
            // Each mod folder is resolved from the test resources to a file path; a missing folder
            // makes getResource return null and this line throw.
            classPath.append(File.pathSeparator).append(Path.of(BLibClientStartTest.class.getResource("/mods/" + mod).toURI()));
        }
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath.toString(), "standin.StandInHost"));
        command.addAll(args);
        // Standard error is merged into standard output so a single read holds both in the order
        // they were written.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Closing stdin after writing gives the host an end of input after the last command.
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // Output is read to the end before waitFor, so the child never stalls on a full pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }
}
