/*
 * Runs BarsGenerator and MultiFaceGenerator against a class_4910 whose two sinks record everything
 * produced: block state suppliers into blockStates and model JSON into models, keyed by the model
 * id's string form. Test blocks are registered under the test namespace with only the properties
 * each case needs. Expected JSON is assembled by small string helpers and compared as parsed
 * JsonElement trees, so whitespace does not matter but array order, and with it multipart entry
 * order, must match.
 */
package com.oblazo.fabric.data.model.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_4910;
import net.minecraft.class_4917;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class ModelGeneratorsTest {
    private final Map<String, JsonElement> models = new LinkedHashMap<>();
    private final List<class_4917> blockStates = new ArrayList<>();
    /**
     * The model sink calls json.get() at once, so each model is stored as it is produced, and the
     * LinkedHashMap keeps that order for the key list checked later.
     */
    private final class_4910 generator = new class_4910(blockStates::add, (id, json) -> models.put(id.toString(), json.get()));

    private static class_2248 block(String path, class_2769<?>... properties) {
        // An anonymous block whose state builder gets exactly the given properties, so a generator
        // sees only those faces.
        class_2248 block = new class_2248(class_4970.class_2251.method_9637()) {
            @Override
            protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
                builder.method_11667(properties);
            }
        };
        // Registering gives the block the id test:path, which the expected model and texture names
        // are built from.
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("test", path), block);
    }

    private static String part(String when, String model, String rotation) {
        // An empty when leaves the when key out, giving an entry that applies to every state;
        // rotation is raw JSON text appended after the model, such as ,"y":90.
        return "{" + (when.isEmpty() ? "" : "\"when\":{" + when + "},") + "\"apply\":{\"model\":\"test:block/" + model + "\"" + rotation + "}}";
    }

    private static String faces(String n, String e, String s, String w) {
        return "\"north\":\"" + n + "\",\"east\":\"" + e + "\",\"south\":\"" + s + "\",\"west\":\"" + w + "\"";
    }

    @Test
    void barsGenerateSixModelsTheMultipartAndTheItemModel() {
        class_2248 bars = block("gold_bars", class_2741.field_12489, class_2741.field_12487, class_2741.field_12540, class_2741.field_12527);
        BarsGenerator.generate(generator, bars);

        List<String> parts = List.of("post_ends", "post", "cap", "cap_alt", "side", "side_alt");
        for (String part : parts) {
            // Each of the six block models has a minecraft:block/iron_bars_ parent with bars, edge
            // and particle all pointing at the block's own texture.
            assertEquals(JsonParser.parseString("{\"parent\":\"minecraft:block/iron_bars_" + part + "\",\"textures\":{"
                    + "\"bars\":\"test:block/gold_bars\",\"edge\":\"test:block/gold_bars\",\"particle\":\"test:block/gold_bars\"}}"),
                    models.get("test:block/gold_bars_" + part), part);
        }
        assertEquals(JsonParser.parseString("{\"parent\":\"minecraft:item/generated\",\"textures\":{\"layer0\":\"test:block/gold_bars\"}}"),
                models.get("test:item/gold_bars"));
        // Six block models plus the item model make seven.
        assertEquals(7, models.size());

        // East and west reuse the north and south models turned 90 degrees about y, so each pair
        // needs only a cap and a cap_alt, or a side and a side_alt.
        String y90 = ",\"y\":90";
        String multipart = "{\"multipart\":[" + String.join(",",
                part("", "gold_bars_post_ends", ""),
                part(faces("false", "false", "false", "false"), "gold_bars_post", ""),
                part(faces("true", "false", "false", "false"), "gold_bars_cap", ""),
                part(faces("false", "true", "false", "false"), "gold_bars_cap", y90),
                part(faces("false", "false", "true", "false"), "gold_bars_cap_alt", ""),
                part(faces("false", "false", "false", "true"), "gold_bars_cap_alt", y90),
                part("\"north\":\"true\"", "gold_bars_side", ""),
                part("\"east\":\"true\"", "gold_bars_side", y90),
                part("\"south\":\"true\"", "gold_bars_side_alt", ""),
                part("\"west\":\"true\"", "gold_bars_side_alt", y90)) + "]}";
        // Exactly one block state definition is written, and it is for this block.
        assertEquals(1, blockStates.size());
        assertEquals(bars, blockStates.get(0).method_25743());
        assertEquals(JsonParser.parseString(multipart), blockStates.get(0).get());
    }

    @Test
    void multiFaceDrawsEachSetFaceAndEveryFaceWhenNoneIsSet() {
        // Only the faces the block has take part: north, south and up here, in the generator's face order.
        class_2248 vines = block("glow_moss", class_2741.field_12519, class_2741.field_12540, class_2741.field_12489);
        MultiFaceGenerator.generate(generator, vines);

        // Every face gets two entries, one for when that face is true and one for when all three
        // are false, and rotations with uvlock turn the single glow_moss model onto south (y 180)
        // and up (x 270).
        String none = "\"north\":\"false\",\"south\":\"false\",\"up\":\"false\"";
        String north = ",\"uvlock\":true";
        String south = ",\"y\":180,\"uvlock\":true";
        String up = ",\"x\":270,\"uvlock\":true";
        String multipart = "{\"multipart\":[" + String.join(",",
                part("\"north\":\"true\"", "glow_moss", north), part(none, "glow_moss", north),
                part("\"south\":\"true\"", "glow_moss", south), part(none, "glow_moss", south),
                part("\"up\":\"true\"", "glow_moss", up), part(none, "glow_moss", up)) + "]}";
        assertEquals(JsonParser.parseString(multipart), blockStates.get(0).get());
        // No block model is written; the item model is the only one.
        assertEquals(List.of("test:item/glow_moss"), List.copyOf(models.keySet()));
    }
}
