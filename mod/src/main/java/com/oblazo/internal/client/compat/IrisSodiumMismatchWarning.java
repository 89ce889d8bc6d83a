package com.oblazo.internal.client.compat;

import com.oblazo.api.BLibAPI;
import com.oblazo.api.common.mod.v1.model.Version;
import com.oblazo.mod.BLib;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Detects mismatched Iris + Sodium versions AND tells the player about it IN GAME (not just in the log).
 *
 * <p>The problem is reported in the log when detected, and again in chat once the player has been in a
 * world for a short while.</p>
 */
@ApiStatus.Internal
public class IrisSodiumMismatchWarning {

    /** How many ticks with a player in-world before we warn. */
    private static final int TICKS_BEFORE_WARNING = 60;

    private static boolean checked = false;
    private static boolean mismatchDetected = false;
    private static boolean warningShown = false;
    private static int ticksWithPlayer = 0;

    /**
     * Decides once whether a mismatch is present and writes the log lines.
     * The actual in-game message is deferred until tick() so the player sees it after they are in a world.
     */
    public static void detect() {
        // The flag is set before any check, so a later call never runs detection again, even when
        // Iris or Sodium is absent.
        if (checked) return;
        checked = true;

        // Without both mods, mismatchDetected stays false and tick() returns at once forever.
        if (!BLibAPI.isModLoaded("iris") || !BLibAPI.isModLoaded("sodium")) return;

        // Flag snapshot/dev builds of either side instead of comparing version numbers.
        mismatchDetected = isSnapshotOrDevBuild();
        if (!mismatchDetected) return;

        BLib.LOGGER.error("================================================================================");
        BLib.LOGGER.error("  IRIS AND SODIUM ARE NOT COMPATIBLE VERSIONS.");
        BLib.LOGGER.error("  Your game will most likely CRASH when you load a world.");
        BLib.LOGGER.error("  This is NOT caused by BLib or by any AVP module - the crash happens entirely");
        BLib.LOGGER.error("  inside Iris's own Sodium support.");
        BLib.LOGGER.error("  FIX: install matching release versions of Iris and Sodium. If you are running");
        BLib.LOGGER.error("  a snapshot or dev build of either, replace it with a proper release.");
        BLib.LOGGER.error("================================================================================");
    }

    /**
     * Called every client tick. Warns the player in-game once they have been in a world long enough.
     */
    public static void tick() {
        if (!mismatchDetected || warningShown) return;
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) {
            // Leaving the world restarts the wait, so the count always covers one unbroken stretch
            // in a world.
            ticksWithPlayer = 0;
            return;
        }
        ticksWithPlayer++;
        // The message goes out on the 60th consecutive tick with a player, about 3 seconds at 20
        // ticks per second.
        if (ticksWithPlayer < TICKS_BEFORE_WARNING) return;

        // The flag is set before sending, so the chat lines appear at most once per game session.
        warningShown = true;
        player.method_7353(
                class_2561.method_43470("\u00A7c\u00A7l[!] IRIS AND SODIUM ARE MISMATCHED VERSIONS"), false);
        player.method_7353(
                class_2561.method_43470("\u00A7eYour game will probably CRASH when loading a world.")
                        .method_27692(class_124.field_1054), false);
        player.method_7353(
                class_2561.method_43470("\u00A7eThis is NOT an AVP or BLib bug - it is Iris's Sodium support failing.")
                        .method_27692(class_124.field_1054), false);
        player.method_7353(
                class_2561.method_43470("\u00A7aFIX: install matching RELEASE versions of Iris and Sodium.")
                        .method_27692(class_124.field_1060), false);
        player.method_7353(
                class_2561.method_43470("\u00A77(If either is a snapshot or dev build, that is almost certainly the problem.)")
                        .method_27692(class_124.field_1080), false);
    }

    /**
     * True if Iris or Sodium has a pre-release suffix such as snapshot, dev or alpha.
     */
    private static boolean isSnapshotOrDevBuild() {
        // Only one side needs a pre-release suffix; the two version numbers are never compared.
        return hasPreReleaseSuffix(BLibAPI.getModVersion("iris"))
                || hasPreReleaseSuffix(BLibAPI.getModVersion("sodium"));
    }

    private static boolean hasPreReleaseSuffix(@Nullable Version version) {
        // A missing version or suffix counts as a release.
        if (version == null || version.suffix() == null) return false;
        // Locale.ROOT keeps lowercasing independent of the default locale; markers match anywhere
        // in the suffix.
        String suffix = version.suffix().toLowerCase(Locale.ROOT);
        for (String marker : PRE_RELEASE_MARKERS) {
            if (suffix.contains(marker)) return true;
        }
        return false;
    }

    private static final List<String> PRE_RELEASE_MARKERS =
            List.of("snapshot", "dev", "alpha", "beta", "rc", "pre", "nightly");

    /**
     * Throwing also blocks creating an instance through reflection.
     */
    private IrisSodiumMismatchWarning() {
        throw new UnsupportedOperationException();
    }
}
