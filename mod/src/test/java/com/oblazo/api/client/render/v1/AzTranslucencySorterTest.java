/*
 * Tests AzTranslucencySorter, which holds back quads of filtered render types (glass here, not
 * lines) between begin and end and then replays them to a delegate in the order of the current
 * vertex sorting, and also tests AzQuadOrdering's stable descending sort. The recording delegate
 * turns each vertex into a "type|attributes" string, so a whole replay compares as a list. The
 * quad helper derives every attribute from the depth and the corner, which makes any reordering or
 * mixed-up attribute visible. Tests set the projection sorting they need, and restoreSorting
 * resets it after each test because RenderSystem state is global.
 */
package com.oblazo.api.client.render.v1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_8251;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AzTranslucencySorterTest {
    private static final class_1921 GLASS = class_1921.method_23580(class_2960.method_60655("test", "textures/glass.png"));

    /** Delegate that logs every vertex it receives, in arrival order, as "type|attributes". */
    private final List<String> received = new ArrayList<>();
    /**
     * Each getBuffer call gets a fresh Recorder, and all recorders append to the shared received
     * list.
     */
    private final class_4597 delegate = type -> new Recorder(type.toString());

    private final class Recorder implements class_4588 {
        private final String type;
        private StringBuilder vertex;

        Recorder(String type) {
            this.type = type;
        }

        private class_4588 add(String part) {
            vertex.append(' ').append(part);
            // Each attribute rewrites the last entry, so received always holds the vertex as built
            // so far; an attribute written before method_22912 has no vertex to append to.
            received.set(received.size() - 1, vertex.toString());
            return this;
        }

        public class_4588 method_22912(float x, float y, float z) {
            vertex = new StringBuilder(type + "|");
            // Starting a vertex adds a placeholder entry, which add then fills.
            received.add("");
            return add("pos " + x + "," + y + "," + z);
        }

        public class_4588 method_1336(int r, int g, int b, int a) {
            return add("rgba " + r + "," + g + "," + b + "," + a);
        }

        public class_4588 method_22913(float u, float v) {
            return add("uv " + u + "," + v);
        }

        public class_4588 method_60796(int u, int v) {
            return add("overlay " + u + "," + v);
        }

        public class_4588 method_22921(int u, int v) {
            return add("light " + u + "," + v);
        }

        public class_4588 method_22914(float x, float y, float z) {
            return add("normal " + x + "," + y + "," + z);
        }
    }

    /** Writes one quad at depth z, every attribute derived from z and the corner, and returns what a recorder logs for it. */
    private static List<String> quad(class_4588 consumer, String type, float x, float z) {
        List<String> expected = new ArrayList<>();
        for (int corner = 0; corner < 4; corner++) {
            float y = corner;
            // Example: z = -5 at corner 2 gives 5 * 10 + 2 = 52, so every corner at every test
            // depth gets distinct colour and light values.
            int tag = (int) -z * 10 + corner;
            consumer.method_22912(x, y, z).method_1336(tag, 128, 255, 64).method_22913(0.25f * corner, z)
                    .method_60796(corner, 10).method_22921(240, tag).method_22914(0.0f, 0.0f, -1.0f);
            // Built with the same float-to-string concatenation the Recorder uses, so the two
            // strings match exactly.
            expected.add(type + "| pos " + x + "," + y + "," + z + " rgba " + tag + ",128,255,64 uv " + 0.25f * corner + "," + z
                    + " overlay " + corner + ",10 light 240," + tag + " normal 0.0,0.0,-1.0");
        }
        return expected;
    }

    @AfterEach
    void restoreSorting() {
        // Puts back the identity projection and the sorting the other tests begin with, so one
        // test's sorting does not leak into the next.
        RenderSystem.setProjectionMatrix(new Matrix4f(), class_8251.field_43360);
    }

    @Test
    void replaysTranslucentQuadsFarthestFirstThenUnsortedWhileLinesPassAtOnce() {
        RenderSystem.setProjectionMatrix(new Matrix4f(), class_8251.field_43360);
        AzTranslucencySorter sorter = new AzTranslucencySorter();
        sorter.begin(delegate, AzTranslucencySorter.DEFAULT_FILTER);

        class_4588 glass = sorter.getBuffer(GLASS);
        // Written near, far, middle, so the expected replay order (far -5, middle -3, near -1)
        // differs from the write order.
        List<String> near = quad(glass, GLASS.toString(), 0, -1);
        List<String> far = quad(glass, GLASS.toString(), 0, -5);
        List<String> middle = quad(glass, GLASS.toString(), 0, -3);
        // Quads written between pushUnsorted and popUnsorted keep their write order and come after
        // the sorted ones, even though -9 is the farthest of all.
        sorter.pushUnsorted();
        List<String> unsortedA = quad(sorter.getBuffer(GLASS), GLASS.toString(), 0, -9);
        List<String> unsortedB = quad(sorter.getBuffer(GLASS), GLASS.toString(), 0, -2);
        sorter.popUnsorted();
        List<String> lines = quad(sorter.getBuffer(class_1921.method_23594()), "lines", 0, -7);
        // Before end, received holds only the line quad's four vertices.
        assertEquals(lines, received, "lines reach the delegate at once, nothing else before end");

        sorter.end();
        List<String> expected = new ArrayList<>(lines);
        for (List<String> q : List.of(far, middle, near, unsortedA, unsortedB)) {
            expected.addAll(q);
        }
        assertEquals(expected, received);
    }

    @Test
    void orderFollowsTheCurrentVertexSorting() {
        // Quad A at (10, 1.5, -1) is farther by distance, quad B at (0, 1.5, -3) is farther by z.
        AzTranslucencySorter sorter = new AzTranslucencySorter();
        // A custom sorting that always answers 1, 0 for the two quads, so the second quad written
        // is replayed first.
        class_8251 reversed = centroids -> new int[]{1, 0};
        // Each case gives its name, the x of the first replayed vertex and the x of the fifth,
        // which is the first vertex of the second quad.
        String[][] cases = {{"distance", "10.0", "0.0"}, {"z", "0.0", "10.0"}, {"custom", "0.0", "10.0"}};
        class_8251[] sortings = {class_8251.field_43360, class_8251.field_43361, reversed};
        // By distance, A's centroid (10, 1.5, -1) is about 10.16 away and B's (0, 1.5, -3) about
        // 3.35, so A comes first; by z, B at -3 is farther, so B comes first.
        for (int i = 0; i < sortings.length; i++) {
            RenderSystem.setProjectionMatrix(new Matrix4f(), sortings[i]);
            received.clear();
            sorter.begin(delegate, AzTranslucencySorter.DEFAULT_FILTER);
            quad(sorter.getBuffer(GLASS), GLASS.toString(), 10, -1);
            quad(sorter.getBuffer(GLASS), GLASS.toString(), 0, -3);
            sorter.end();
            assertEquals(8, received.size(), cases[i][0]);
            assertEquals(cases[i][1], received.get(0).split(" ")[2].split(",")[0], cases[i][0]);
            assertEquals(cases[i][2], received.get(4).split(" ")[2].split(",")[0], cases[i][0]);
        }
    }

    @Test
    void secondBeginThrowsAndAbortDropsTheCapture() {
        AzTranslucencySorter sorter = new AzTranslucencySorter();
        sorter.begin(delegate, AzTranslucencySorter.DEFAULT_FILTER);
        // The second begin is refused, and the capture opened by the first one stays active.
        assertThrows(IllegalStateException.class, () -> sorter.begin(delegate, AzTranslucencySorter.DEFAULT_FILTER));
        quad(sorter.getBuffer(GLASS), GLASS.toString(), 0, -1);

        // abort discards the captured glass quad, and the end that follows replays nothing and
        // does not throw.
        sorter.abort();
        sorter.end();
        assertEquals(List.of(), received, "aborted quads are never replayed");
        // Inactive again: writes go straight to the delegate and a new begin is accepted.
        assertInstanceOf(Recorder.class, sorter.getBuffer(GLASS));
        sorter.begin(delegate, AzTranslucencySorter.DEFAULT_FILTER);
        sorter.end();
    }

    @Test
    void orderingIsStableDescendingWithNanAsZero() {
        // Five entries take three merge passes, so the result comes back from scratch.
        float[] keys = {1.0f, Float.NaN, 3.0f, 1.0f, -2.0f};
        int[] indices = {0, 1, 2, 3, 4};
        // Expected: 3.0 (index 2) first, then the two 1.0 keys in input order (0, then 3), then
        // NaN (index 1) ranked as 0, and -2.0 (index 4) last.
        AzQuadOrdering.sortDescendingStable(indices, keys, 5, new int[5]);
        assertArrayEquals(new int[]{2, 0, 3, 1, 4}, indices);
    }
}
