/*
 * Tests LimbHitboxDebugRenderer on a brute type with two registered limb boxes, a viewer player
 * and a font that logs the text it draws. Each render call clears that log and collects vertices
 * per render layer in Buffers, so tests can check edge geometry, colours and label lines. Setup
 * registers the hitboxes and limb definitions, plus a volume source that answers an empty list for
 * the posed entity and null for any other. The tests cover box edges and labels, F3+8 label
 * toggling, and the rendered-pose path together with the check on where the viewer looks.
 */
package com.oblazo.api.client.render.v1.dismemberment;

import static com.oblazo.api.common.dismemberment.v1.LimbFixtures.box;
import static com.oblazo.api.common.dismemberment.v1.LimbFixtures.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblazo.api.common.dismemberment.v1.LimbDefinition;
import com.oblazo.api.common.dismemberment.v1.LimbDefinitionRegistry;
import com.oblazo.api.common.dismemberment.v1.LimbFixtures;
import com.oblazo.api.common.dismemberment.v1.LimbFixtures.Ogre;
import com.oblazo.api.common.dismemberment.v1.hitbox.LimbHitboxRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3675;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The F3+B limb box overlay, called as MixinEntityRenderDispatcher_LimbHitboxes calls it after the vanilla hitbox. */
class LimbHitboxDebugRendererTest {
    private static final class_1937 LEVEL = new class_1937(class_1937.field_25179, true);
    private static final class_1299<Ogre> TYPE = LimbFixtures.type("brute");
    private static final class_310 CLIENT = class_310.method_1551();
    private static final class_327 FONT = CLIENT.field_1772;
    /**
     * The one entity for which the volume source gives an answer; it is set by the rendered-pose
     * test.
     */
    private static Ogre posed;

    /** Records each vertex's position, colour and normal per render layer. */
    static final class Buffers implements class_4597 {
        final Map<class_1921, List<float[]>> vertices = new HashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            List<float[]> list = vertices.computeIfAbsent(layer, l -> new ArrayList<>());
            return new class_4588() {
                float[] last() { return list.get(list.size() - 1); }
                // Each row holds x, y, z, then r, g, b, then the normal; alpha, uv, overlay and
                // light are dropped.
                public class_4588 method_22912(float x, float y, float z) { list.add(new float[] {x, y, z, 0, 0, 0, 0, 0, 0}); return this; }
                public class_4588 method_1336(int r, int g, int b, int a) { last()[3] = r; last()[4] = g; last()[5] = b; return this; }
                public class_4588 method_22913(float u, float v) { return this; }
                public class_4588 method_60796(int u, int v) { return this; }
                public class_4588 method_22921(int u, int v) { return this; }
                public class_4588 method_22914(float x, float y, float z) { last()[6] = x; last()[7] = y; last()[8] = z; return this; }
            };
        }
    }

    @BeforeAll
    static void setUp() {
        // The head box is centred at (0, 1.75, 0) with half-size 0.25, giving 1.5..2.0 in y. Its
        // 2F and the arm's 0.5F appear in the labels as x2 and x0.5 and choose the colours through
        // colorFor; the head's tags are listed sorted, as [bare, soft].
        LimbHitboxRegistry.register(id("brute"), e -> List.of(
                box(e, "brute_head", new class_243(0, 1.75, 0), 0.25, 2F, 1F, 10F, "soft", "bare"),
                box(e, "brute_arm", new class_243(0.6, 1.2, 0), 0.2, 0.5F, 1F, 0F)));
        LimbDefinitionRegistry.register(id("brute"), List.of(new LimbDefinition(id("brute_head")), new LimbDefinition(id("brute_arm"))));
        // For any other entity the null answer leaves the header reading "(server pose)", while
        // posed gets "(rendered pose)".
        LimbHitboxDebugRenderer.registerVolumeSource(e -> e == posed ? List.of() : null);
        CLIENT.field_1724 = new class_746(LEVEL, "Viewer");
    }

    @AfterAll
    static void tearDown() {
        CLIENT.field_1724 = null;
    }

    /** A brute at (x, 64, 0), the player 3 blocks in front of it looking at it. */
    static Ogre inView(double x) {
        Ogre ogre = new Ogre(TYPE, LEVEL);
        ogre.method_5814(x, 64, 0);
        // The viewer stands 3 blocks towards -z from the brute and aims at a point 1 block above
        // the brute's feet.
        CLIENT.field_1724.method_5814(x, 64, -3);
        LimbFixtures.aim(CLIENT.field_1724, new class_243(x, 65, 0));
        return ogre;
    }

    static Buffers render(Ogre ogre) {
        // Cleared so texts() holds only this render's labels.
        FONT.drawn.clear();
        Buffers buffers = new Buffers();
        LimbHitboxDebugRenderer.render(ogre, 0F, new class_4587(), buffers);
        return buffers;
    }

    static List<String> texts() {
        return FONT.drawn.stream().map(class_327.Drawn::text).toList();
    }

    @Test
    void drawsTwelveColouredEdgesPerBoxWithLimbLabelsAndTheHeader() {
        Ogre ogre = inView(10);
        ogre.getDismembermentManager().damageLimb(id("brute_head"), 3F, 10F);
        List<float[]> lines = render(ogre).vertices.get(class_1921.method_23594());

        // 48 = 2 boxes × 12 edges × 2 vertices, so box k's vertices are the slice from k*24 to
        // k*24+24.
        assertEquals(48, lines.size());
        for (int box = 0; box < 2; box++) {
            int rgb = LimbHitboxDebugRenderer.colorFor(box == 0 ? 2F : 0.5F);
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            for (float[] v : lines.subList(box * 24, box * 24 + 24)) {
                // Each component may differ by up to 1 from the packed RGB that colorFor returns.
                assertEquals((rgb >> 16) & 0xFF, v[3], 1F);
                assertEquals((rgb >> 8) & 0xFF, v[4], 1F);
                assertEquals(rgb & 0xFF, v[5], 1F);
                // Each edge runs along one axis, so its normal is a unit axis vector and the
                // absolute components sum to 1.
                assertEquals(1F, Math.abs(v[6]) + Math.abs(v[7]) + Math.abs(v[8]), 1e-5F, "normal along an axis edge");
                for (int i = 0; i < 3; i++) {
                    min[i] = Math.min(min[i], v[i]);
                    max[i] = Math.max(max[i], v[i]);
                }
            }
            // Relative to the entity: the head spans 1.5..2.0 in y.
            if (box == 0) assertEquals(List.of(-0.25F, 1.5F, -0.25F, 0.25F, 2F, 0.25F), List.of(min[0], min[1], min[2], max[0], max[1], max[2]));
        }
        // Order: one label per limb (the head with multiplier, damage and sorted tags; the arm
        // with its multiplier only), then the brute's health line, then the header with box count
        // and pose source.
        assertEquals(List.of("head  x2  3.0/10.0  [bare, soft]", "arm  x0.5", "brute  20.0/20.0", "2 limb boxes (server pose)"), texts());
        // The head label uses its box colour at full alpha.
        assertEquals(0xFF000000 | LimbHitboxDebugRenderer.colorFor(2F), FONT.drawn.get(0).color());

        // Another 7 on top of 3 reaches 10, and the head label at index 4 turns to DETACHED in
        // red.
        ogre.getDismembermentManager().damageLimb(id("brute_head"), 7F, 10F);
        render(ogre);
        assertEquals("head: DETACHED", texts().get(4));
        assertEquals(0xFFFF5555, FONT.drawn.get(4).color());
    }

    @Test
    void f3And8TogglesTheLabelsOncePerPressWithAChatLine() {
        Ogre ogre = inView(0);
        class_3675.setPressed(292, true);
        class_3675.setPressed(56, true);
        // With both keys held, the first render turns labels off and draws no text.
        render(ogre);
        assertTrue(texts().isEmpty());
        render(ogre);
        assertTrue(texts().isEmpty(), "holding the keys does not flip back");
        class_3675.setPressed(56, false);
        // Releasing the second key ends the press, so pressing it again counts as a new press and
        // turns the labels back on.
        render(ogre);
        class_3675.setPressed(56, true);
        render(ogre);
        class_3675.setPressed(292, false);
        class_3675.setPressed(56, false);
        // texts() reflects only the last render, made with labels on: four lines.
        assertEquals(4, texts().size());
        List<String> chat = CLIENT.field_1724.shownMessages.stream().map(m -> m.text().getString()).toList();
        // The two toggles posted one chat line each, off first and then on.
        assertEquals(List.of("[BLib] Limb hitbox labels off. Press F3+8 to toggle.", "[BLib] Limb hitbox labels on. Press F3+8 to toggle."),
                chat.subList(chat.size() - 2, chat.size()));
    }

    @Test
    void aVolumeSourceAnswerIsTheRenderedPoseAndLabelsNeedTheLook() {
        posed = inView(0);
        Buffers buffers = render(posed);
        // An empty volume answer draws no lines; the lines layer may not exist at all.
        assertTrue(buffers.vertices.getOrDefault(class_1921.method_23594(), List.of()).isEmpty());
        assertEquals(List.of("brute  20.0/20.0", "0 limb boxes (rendered pose)"), texts());

        Ogre behind = new Ogre(TYPE, LEVEL);
        // At z = -10 this brute is behind the viewer, who stands at z = -3 and looks towards +z,
        // so no labels are drawn.
        behind.method_5814(0, 64, -10);
        render(behind);
        assertTrue(texts().isEmpty());
        // The zombie_ prefix, which is part of the name big_zombie, is dropped; ogre_ matches
        // nothing in brute, so it stays.
        assertEquals("left_arm", LimbHitboxDebugRenderer.shortName("big_zombie", id("zombie_left_arm")));
        assertEquals("ogre_arm", LimbHitboxDebugRenderer.shortName("brute", id("ogre_arm")));
    }
}
