package com.oblazo.api.client.render.v1;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1921;
import net.minecraft.class_293;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_8251;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

/**
 * Buffer source that captures the quads of filtered render types between {@link #begin} and
 * {@link #end} and replays them into the delegate back to front, ordered by quad centroid
 * according to the current {@link class_8251}. Other render types go straight to the delegate.
 *
 * <p>Not thread-safe: {@link #begin}/{@link #end} must run on the render thread.
 */
public final class AzTranslucencySorter implements class_4597 {

    /**
     * Default routing decision: only sortable render types drawing quads get sorted.
     */
    public static final Predicate<class_1921> DEFAULT_FILTER =
            renderType -> renderType.method_60894()
                    && renderType.method_23033() == class_293.class_5596.field_27382;

    /**
     * Ints per captured vertex: position ×3, color, uv0 ×2, uv1, uv2, normal ×3.
     */
    private static final int INTS_PER_VERTEX = 11;
    /**
     * Ints in a captured quad.
     */
    private static final int INTS_PER_QUAD = INTS_PER_VERTEX * 4;

    /**
     * Distance and orthographic modes order by the float key set per quad in addQuad. Any other
     * class_8251 sorts the centroids itself.
     */
    private static final int SORT_DISTANCE = 0;
    private static final int SORT_ORTHOGRAPHIC = 1;
    private static final int SORT_CUSTOM = 2;

    private class_4597 delegate;
    private Predicate<class_1921> filter = DEFAULT_FILTER;
    private boolean active;
    /**
     * Current {@link #pushUnsorted} nesting depth; 0 routes into the sorted pool.
     */
    private int unsortedDepth;
    private int sortMode;
    private class_8251 customSorting;

    /**
     * Capture pool; entries are reused across frames, including their staging.
     */
    private final List<Capture> capturePool = new ArrayList<>();
    /**
     * Pool entries 0 to captureCount-1 are in use this pass. A capture's index is its pool
     * position, which quadCapture stores so emit can find its render type.
     */
    private int captureCount;
    /**
     * One capture per render type and routing, so a render type can hold a sorted and an unsorted
     * capture at once.
     */
    private final IdentityHashMap<class_1921, Capture> sortedCaptures = new IdentityHashMap<>();
    private final IdentityHashMap<class_1921, Capture> unsortedCaptures = new IdentityHashMap<>();

    /**
     * Committed quads, back to back: 11 ints per vertex ×4.
     */
    private int[] vertices = new int[64 * INTS_PER_QUAD];
    /**
     * Parallel per-quad arrays indexed in commit order; addQuad grows them together.
     */
    private int[] quadCapture = new int[64];
    private boolean[] quadSorted = new boolean[64];
    private float[] quadKeys = new float[64];
    /**
     * Quad centroids, 3 floats per quad - input for custom {@link class_8251} calls.
     */
    private float[] quadCentroids = new float[64 * 3];
    private int quadCount;

    /**
     * Emit order and merge scratch, both at least as long as the committed quads.
     */
    private int[] order = new int[64];
    private int[] scratch = new int[64];

    /**
     * Starts capturing. Reads the current {@link class_8251} for the key function.
     */
    public void begin(class_4597 delegate, Predicate<class_1921> filter) {
        // A nested begin is rejected, not stacked; end or abort clears the flag.
        if (active) {
            throw new IllegalStateException("Translucency sorter is already capturing");
        }
        this.delegate = delegate;
        this.filter = filter;
        this.active = true;
        unsortedDepth = 0;

        class_8251 sorting = RenderSystem.getVertexSorting();
        // Matched by identity against the two shared instances. Any other instance is sorted
        // through the instance itself, and keys are computed with the mode chosen here.
        if (sorting == class_8251.field_43360) {
            sortMode = SORT_DISTANCE;
        } else if (sorting == class_8251.field_43361) {
            sortMode = SORT_ORTHOGRAPHIC;
        } else {
            sortMode = SORT_CUSTOM;
            customSorting = sorting;
        }
    }

    /**
     * Sorts the captured quads, replays them and resets the sorter. When not capturing, it
     * only resets.
     */
    public void end() {
        // reset runs even if flush throws, so the next begin is not refused.
        try {
            if (active) {
                flush();
            }
        } finally {
            reset();
        }
    }

    /**
     * Resets the sorter without replaying - the recovery path for an exception between
     * {@link #begin} and {@link #end}.
     */
    public void abort() {
        reset();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Routes following captures into the unsorted pool until the matching
     * {@link #popUnsorted()}. Calls nest.
     */
    public void pushUnsorted() {
        unsortedDepth++;
    }

    /**
     * Resumes depth sorting; a no-op on an unbalanced pop instead of an exception mid-pass.
     */
    public void popUnsorted() {
        if (unsortedDepth > 0) {
            unsortedDepth--;
        }
    }

    /**
     * The buffer source quads are forwarded to.
     */
    public class_4597 delegate() {
        return delegate;
    }

    @Override
    @NotNull
    public class_4588 getBuffer(@NotNull class_1921 renderType) {
        if (!active || !filter.test(renderType)) {
            return delegate.getBuffer(renderType);
        }
        boolean sorted = unsortedDepth == 0;
        IdentityHashMap<class_1921, Capture> captures = sorted ? sortedCaptures : unsortedCaptures;
        // Reusing the capture per render type keeps a half-staged quad intact across repeated
        // getBuffer calls.
        Capture capture = captures.get(renderType);
        if (capture == null) {
            capture = obtainCapture(renderType, sorted);
            captures.put(renderType, capture);
        }
        return capture;
    }

    private Capture obtainCapture(class_1921 renderType, boolean sorted) {
        Capture capture;
        if (captureCount < capturePool.size()) {
            capture = capturePool.get(captureCount);
        } else {
            capture = new Capture();
            capturePool.add(capture);
        }
        capture.reset(renderType, sorted, captureCount);
        captureCount++;
        return capture;
    }

    private void flush() {
        // Each capture's last complete quad is still staged, because commit otherwise runs only
        // when the next quad starts.
        for (int i = 0; i < captureCount; i++) {
            capturePool.get(i).commit();
        }

        if (quadCount == 0) {
            return;
        }
        ensureOrderCapacity(quadCount);

        // Sorted quads first, then unsorted ones in capture order.
        int sortedCount = 0;
        for (int quad = 0; quad < quadCount; quad++) {
            if (quadSorted[quad]) {
                order[sortedCount++] = quad;
            }
        }
        if (sortMode == SORT_CUSTOM) {
            sortCustom(sortedCount);
        } else {
            // Descending keys put the farthest quads first, which gives back-to-front order.
            AzQuadOrdering.sortDescendingStable(order, quadKeys, sortedCount, scratch);
        }
        int total = sortedCount;
        for (int quad = 0; quad < quadCount; quad++) {
            if (!quadSorted[quad]) {
                order[total++] = quad;
            }
        }

        emit(total);
    }

    private void sortCustom(int sortedCount) {
        Vector3f[] centroids = new Vector3f[sortedCount];
        for (int i = 0; i < sortedCount; i++) {
            int base = order[i] * 3;
            centroids[i] = new Vector3f(quadCentroids[base], quadCentroids[base + 1], quadCentroids[base + 2]);
        }
        // The permutation indexes into the centroids, i.e. into the current order slots.
        int[] permutation = customSorting.sort(centroids);
        // The old order is copied to scratch first because the loop overwrites order while reading
        // it. For example, order [4, 9, 2] with permutation [2, 0, 1] becomes [2, 4, 9].
        System.arraycopy(order, 0, scratch, 0, sortedCount);
        for (int i = 0; i < sortedCount; i++) {
            order[i] = scratch[permutation[i]];
        }
    }

    private void emit(int count) {
        class_1921 current = null;
        class_4588 consumer = null;
        for (int i = 0; i < count; i++) {
            int quad = order[i];
            class_1921 renderType = capturePool.get(quadCapture[quad]).renderType;
            // A buffer is fetched from the delegate only when the render type changes between
            // consecutive quads, so interleaved types fetch again at each switch.
            if (renderType != current) {
                consumer = delegate.getBuffer(renderType);
                current = renderType;
            }
            int base = quad * INTS_PER_QUAD;
            for (int v = 0; v < 4; v++) {
                int o = base + v * INTS_PER_VERTEX;
                // Packed as in Capture: color is ARGB, so 0x40FF8000 replays as red 255, green
                // 128, blue 0, alpha 64. The uv words carry u in the low 16 bits.
                int color = vertices[o + 3];
                int uv1 = vertices[o + 6];
                int uv2 = vertices[o + 7];
                consumer.method_22912(Float.intBitsToFloat(vertices[o]), Float.intBitsToFloat(vertices[o + 1]),
                                Float.intBitsToFloat(vertices[o + 2]))
                        .method_1336(color >>> 16 & 0xFF, color >>> 8 & 0xFF, color & 0xFF, color >>> 24)
                        .method_22913(Float.intBitsToFloat(vertices[o + 4]), Float.intBitsToFloat(vertices[o + 5]))
                        .method_60796(uv1 & 0xFFFF, uv1 >>> 16)
                        .method_22921(uv2 & 0xFFFF, uv2 >>> 16)
                        .method_22914(Float.intBitsToFloat(vertices[o + 8]), Float.intBitsToFloat(vertices[o + 9]),
                                Float.intBitsToFloat(vertices[o + 10]));
            }
        }
    }

    private void addQuad(Capture capture) {
        // All per-quad arrays double together: 64 quads grow to 128, and vertices to 128 × 44 =
        // 5632 ints. order and scratch grow separately at flush.
        if (quadCount == quadCapture.length) {
            int size = quadCount * 2;
            vertices = Arrays.copyOf(vertices, size * INTS_PER_QUAD);
            quadCapture = Arrays.copyOf(quadCapture, size);
            quadSorted = Arrays.copyOf(quadSorted, size);
            quadKeys = Arrays.copyOf(quadKeys, size);
            quadCentroids = Arrays.copyOf(quadCentroids, size * 3);
        }

        int[] staging = capture.staging;
        System.arraycopy(staging, 0, vertices, quadCount * INTS_PER_QUAD, INTS_PER_QUAD);

        // Centroid: plain vertex average - exact for parallelograms, a safe estimate for
        // slightly warped quads.
        float cx = 0.0f;
        float cy = 0.0f;
        float cz = 0.0f;
        for (int v = 0; v < 4; v++) {
            int o = v * INTS_PER_VERTEX;
            cx += Float.intBitsToFloat(staging[o]);
            cy += Float.intBitsToFloat(staging[o + 1]);
            cz += Float.intBitsToFloat(staging[o + 2]);
        }
        cx *= 0.25f;
        cy *= 0.25f;
        cz *= 0.25f;
        int centroidBase = quadCount * 3;
        quadCentroids[centroidBase] = cx;
        quadCentroids[centroidBase + 1] = cy;
        quadCentroids[centroidBase + 2] = cz;

        // Orthographic: negated z. Distance: squared distance to the origin. Both keep
        // larger = farther.
        quadKeys[quadCount] = sortMode == SORT_ORTHOGRAPHIC ? -cz : cx * cx + cy * cy + cz * cz;
        quadCapture[quadCount] = capture.index;
        quadSorted[quadCount] = capture.sorted;
        quadCount++;
    }

    private void ensureOrderCapacity(int size) {
        if (order.length < size) {
            // Growing to at least double limits reallocations. scratch matches order because the
            // merge sort needs count ints of scratch.
            order = new int[Math.max(size, order.length * 2)];
            scratch = new int[order.length];
        }
    }

    /**
     * Arrays and pool entries are kept for the next pass; only counts and per-pass state are
     * cleared.
     */
    private void reset() {
        for (int i = 0; i < captureCount; i++) {
            capturePool.get(i).clear();
        }
        sortedCaptures.clear();
        unsortedCaptures.clear();
        captureCount = 0;
        quadCount = 0;
        unsortedDepth = 0;
        customSorting = null;
        active = false;
    }

    /**
     * {@link class_4588} that stages one quad at a time and hands it to the sorter on commit.
     */
    private final class Capture implements class_4588 {
        private final int[] staging = new int[INTS_PER_QUAD];
        private class_1921 renderType;
        private boolean sorted;
        private int index;
        /**
         * Number of vertices started in the current quad, 0 to 4.
         */
        private int staged;

        void reset(class_1921 renderType, boolean sorted, int index) {
            this.renderType = renderType;
            this.sorted = sorted;
            this.index = index;
            this.staged = 0;
        }

        void clear() {
            this.renderType = null;
            this.staged = 0;
        }

        /**
         * Hands a completed quad to the sorter; an incomplete one is dropped. Called from the
         * next {@code method_22912} and from the flush.
         */
        void commit() {
            if (staged == 4) {
                addQuad(this);
            }
            staged = 0;
        }

        /**
         * Offset of the last started vertex. Attribute setters need a method_22912 call first in
         * the quad. After the fourth vertex they still target it until the next method_22912
         * commits.
         */
        private int current() {
            return (staged - 1) * INTS_PER_VERTEX;
        }

        @Override
        @NotNull
        public class_4588 method_22912(float x, float y, float z) {
            // A fifth vertex commits the full quad and starts a new one at slot 0.
            if (staged == 4) {
                commit();
            }
            int o = staged * INTS_PER_VERTEX;
            staging[o] = Float.floatToRawIntBits(x);
            staging[o + 1] = Float.floatToRawIntBits(y);
            staging[o + 2] = Float.floatToRawIntBits(z);
            // Defaults (white, zero uvs, normal 0/1/0) so vertices with missing calls still
            // emit valid data.
            staging[o + 3] = 0xFFFFFFFF;
            staging[o + 4] = 0;
            staging[o + 5] = 0;
            staging[o + 6] = 0;
            staging[o + 7] = 0;
            staging[o + 8] = 0;
            staging[o + 9] = Float.floatToRawIntBits(1.0f);
            staging[o + 10] = 0;
            staged++;
            return this;
        }

        @Override
        @NotNull
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            // Packed as ARGB: (255, 128, 0, 64) gives 0x40FF8000.
            staging[current() + 3] = (alpha & 0xFF) << 24 | (red & 0xFF) << 16
                    | (green & 0xFF) << 8 | blue & 0xFF;
            return this;
        }

        @Override
        @NotNull
        public class_4588 method_22913(float u, float v) {
            int o = current();
            staging[o + 4] = Float.floatToRawIntBits(u);
            staging[o + 5] = Float.floatToRawIntBits(v);
            return this;
        }

        @Override
        @NotNull
        public class_4588 method_60796(int u, int v) {
            // u goes in the low 16 bits and v in the high; (240, 240) packs to 0x00F000F0.
            staging[current() + 6] = u & 0xFFFF | (v & 0xFFFF) << 16;
            return this;
        }

        @Override
        @NotNull
        public class_4588 method_22921(int u, int v) {
            staging[current() + 7] = u & 0xFFFF | (v & 0xFFFF) << 16;
            return this;
        }

        @Override
        @NotNull
        public class_4588 method_22914(float x, float y, float z) {
            int o = current();
            staging[o + 8] = Float.floatToRawIntBits(x);
            staging[o + 9] = Float.floatToRawIntBits(y);
            staging[o + 10] = Float.floatToRawIntBits(z);
            return this;
        }
    }
}
