/*
 * Checks how JSON files under data/<namespace>/blib_hitboxes fill LimbHitboxSettingsRegistry,
 * loading them from the class path or from a stack of pack directories. BLib.initialize registers
 * the loader once, and each DataPacks reload refills the registry. A file's path gives the model
 * id (a subfolder yields "mobs/troll"), and a lookup takes that model id and a limb id. A limb key
 * matches a limb name that ends in the key's whole underscore-separated parts, so "arm_right" fits
 * "ogre_arm_right" but not "ogre_forearm_right".
 */
package com.oblazo.internal.common.dismemberment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblazo.api.common.dismemberment.v1.hitbox.LimbHitboxSettings;
import com.oblazo.api.common.dismemberment.v1.hitbox.LimbHitboxSettingsRegistry;
import com.oblazo.api.common.dismemberment.v1.hitbox.LimbNameMatcher;
import com.oblazo.mod.BLib;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2960;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.DataPacks;

/** Limb hitbox settings files, read by the loader that BLib.initialize() registers, on the host's data load. */
class LimbHitboxSettingsLoaderTest {
    private static final class_2960 OGRE = class_2960.method_60655("blibtest", "ogre");

    @BeforeAll
    static void start() {
        BLib.initialize();
    }

    static Optional<LimbHitboxSettings> find(class_2960 model, String limb) {
        // Limb ids are looked up in the "blibtest" namespace, the same namespace the files use.
        return LimbHitboxSettingsRegistry.find(model, class_2960.method_60655("blibtest", limb));
    }

    @Test
    void settingsOnTheClassPathAreLoadedAtStartAndTheLongestNameWins() throws IOException {
        // Only the files on the class path are loaded here; "ogre_head" finds no entry, so nothing
        // there matches it.
        DataPacks.fromClassPath().reload();
        assertEquals(Optional.of(0.5F), find(OGRE, "ogre_arm_right").orElseThrow().damageMultiplier());
        assertEquals(Optional.of(List.of("plated")), find(OGRE, "ogre_arm_right").orElseThrow().tags());
        assertEquals(Optional.of(1.25F), find(OGRE, "ogre_leg_right").orElseThrow().damageMultiplier());
        assertTrue(find(OGRE, "ogre_forearm_right").isPresent(), "right still matches forearm_right");
        assertTrue(find(OGRE, "ogre_head").isEmpty());
        assertFalse(LimbNameMatcher.matches("ogre_forearm_right", "arm_right"));
        // An empty key does not match even a name ending in "_".
        assertFalse(LimbNameMatcher.matches("ogre_", ""));
    }

    @Test
    void laterPacksReplaceWholeLimbsReplaceDropsEarlierFilesAndBadFieldsAndFilesAreDropped(@TempDir Path dir) throws IOException {
        // The low pack gives ogre a head multiplier of 2 and an arm sever damage of 5, and troll a
        // tail padding.
        write(dir, "low/data/blibtest/blib_hitboxes/ogre.json", "{\"limbs\": {\"head\": {\"damage_multiplier\": 2}, \"arm\": {\"sever_damage\": 5}}}");
        write(dir, "low/data/blibtest/blib_hitboxes/mobs/troll.json", "{\"limbs\": {\"tail\": {\"padding\": 0.1}}}");
        // The high pack's arm entry replaces the whole low arm entry, so sever damage 5 is lost.
        // In the leg entry, the multiplier "x" and the tag 3 are malformed.
        write(dir, "high/data/blibtest/blib_hitboxes/ogre.json", "{\"limbs\": {\"arm\": {\"damage_multiplier\": 0.5},"
                + " \"leg\": {\"damage_multiplier\": \"x\", \"tags\": [\"a\", 3], \"padding\": 0.1}}}");
        // "replace": true drops the earlier troll file entirely, so its tail is gone while the
        // empty horn entry still counts as present.
        write(dir, "high/data/blibtest/blib_hitboxes/mobs/troll.json", "{\"replace\": true, \"limbs\": {\"horn\": {}}}");
        // Unparsable text and a top-level array still register a file for their model, but they
        // yield no limbs.
        write(dir, "high/data/blibtest/blib_hitboxes/goblin.json", "{ not json");
        write(dir, "high/data/blibtest/blib_hitboxes/orc.json", "[1, 2]");
        // Packs are listed lowest first, so for the same file a later pack's entries win.
        new DataPacks(List.of(dir.resolve("low"), dir.resolve("high"))).reload();

        assertEquals(Optional.of(2F), find(OGRE, "ogre_head").orElseThrow().damageMultiplier());
        LimbHitboxSettings arm = find(OGRE, "ogre_arm").orElseThrow();
        assertEquals(Optional.of(0.5F), arm.damageMultiplier());
        assertEquals(Optional.empty(), arm.severDamage(), "the later entry replaces the whole limb");
        // Malformed fields are logged and dropped; the rest of the entry, and the good list elements, stay.
        LimbHitboxSettings leg = find(OGRE, "ogre_leg").orElseThrow();
        assertEquals(Optional.empty(), leg.damageMultiplier());
        assertEquals(Optional.of(List.of("a")), leg.tags());
        assertEquals(Optional.of(0.1), leg.padding());

        class_2960 troll = class_2960.method_60655("blibtest", "mobs/troll");
        assertTrue(find(troll, "troll_tail").isEmpty());
        assertTrue(find(troll, "troll_horn").isPresent());
        for (String bad : List.of("goblin", "orc")) {
            class_2960 model = class_2960.method_60655("blibtest", bad);
            assertTrue(LimbHitboxSettingsRegistry.hasFile(model));
            assertTrue(find(model, bad + "_head").isEmpty());
        }
    }

    private static void write(Path dir, String file, String text) throws IOException {
        Path path = dir.resolve(file);
        // Creates the nested pack folders before writing, since paths such as
        // "low/data/blibtest/blib_hitboxes/mobs" do not exist yet.
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
    }
}
