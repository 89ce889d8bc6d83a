/*
 * Loads per-model limb hitbox settings from the JSON files under the hitbox directory when
 * resources reload, and passes them to LimbHitboxSettingsRegistry. The preparation step reads
 * every file stacked at each location, in the order the resource manager lists them, and merges
 * their limb maps into one map per model id. The apply step then hands the whole merged result to
 * the registry in a single call.
 */
package com.oblazo.internal.common.dismemberment;

import com.oblazo.api.common.dismemberment.v1.hitbox.LimbHitboxSettings;
import com.oblazo.api.common.dismemberment.v1.hitbox.LimbHitboxSettingsRegistry;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3695;
import net.minecraft.class_4080;
import net.minecraft.class_7654;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LimbHitboxSettingsLoader extends class_4080<Map<class_2960, Map<String, LimbHitboxSettings>>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LimbHitboxSettingsLoader.class);
    private static final String DIRECTORY = "blib_hitboxes";

    /**
     * Both fields are optional: a missing replace reads as false and a missing limbs as an empty
     * map, so a file holding just {} changes nothing.
     */
    private record DecodedFile(boolean replace, Map<String, LimbHitboxSettings> limbs) {
        static final Codec<DecodedFile> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("replace", false).forGetter(DecodedFile::replace),
                Codec.unboundedMap(Codec.STRING, LimbHitboxSettings.CODEC).optionalFieldOf("limbs", Map.of()).forGetter(DecodedFile::limbs)
        ).apply(instance, DecodedFile::new));
    }

    @Override
    protected Map<class_2960, Map<String, LimbHitboxSettings>> method_18789(class_3300 resourceManager, class_3695 profiler) {
        class_7654 converter = class_7654.method_45114(DIRECTORY);
        Map<class_2960, Map<String, LimbHitboxSettings>> result = new LinkedHashMap<>();
        Map<class_2960, List<class_3298>> fileStacks = converter.method_45116(resourceManager);
        for (Map.Entry<class_2960, List<class_3298>> entry : fileStacks.entrySet()) {
            class_2960 fileLocation = entry.getKey();
            class_2960 modelId = converter.method_45115(fileLocation);
            // Later files overwrite limbs of the same name from earlier ones. Example: file A
            // defines arm and leg, then file B defines arm; the result is B's arm with A's leg, or
            // B's arm alone when B sets replace to true.
            Map<String, LimbHitboxSettings> merged = new LinkedHashMap<>();
            for (class_3298 resource : entry.getValue()) {
                try (InputStreamReader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                    JsonElement json = JsonParser.parseReader(reader);
                    DataResult<DecodedFile> decoded = DecodedFile.CODEC.parse(JsonOps.INSTANCE, json);
                    // Decode errors are logged with the file and its source, and the file is
                    // skipped only when no result could be produced.
                    Optional<DecodedFile> file = decoded.resultOrPartial(error ->
                            LOGGER.error("[BLib] Bad limb hitbox file {} in {}: {}", fileLocation, resource.method_14480(), error));
                    if (file.isEmpty()) {
                        continue;
                    }
                    if (file.get().replace()) {
                        merged.clear();
                    }
                    merged.putAll(file.get().limbs());
                } catch (Exception exception) {
                    LOGGER.error("[BLib] Could not read limb hitbox file {} in {}", fileLocation, resource.method_14480(), exception);
                }
            }
            // Every location found gets an entry, even when all of its files failed, in which case
            // the map is empty.
            result.put(modelId, Map.copyOf(merged));
        }
        return result;
    }

    @Override
    protected void method_18788(Map<class_2960, Map<String, LimbHitboxSettings>> loaded, class_3300 resourceManager, class_3695 profiler) {
        LimbHitboxSettingsRegistry.replaceAll(loaded);
        // Nothing is logged when no hitbox files were found.
        if (!loaded.isEmpty()) {
            LOGGER.info("[BLib] Loaded limb hitbox settings for {} model(s)", loaded.size());
        }
    }
}
