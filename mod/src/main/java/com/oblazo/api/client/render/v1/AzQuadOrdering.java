package com.oblazo.api.client.render.v1;

/**
 * Stable descending ordering of quad indices by a float key.
 *
 * <p>Equal keys keep their sequence order. Bottom-up merge sort on a primitive array pair,
 * so a sort allocates nothing beyond the caller-owned scratch.
 */
final class AzQuadOrdering {
    private AzQuadOrdering() {
    }

    /**
     * Reorders {@code indices} descending by {@code keys}, stably and without allocation.
     *
     * @param indices quad position sequence, reordered in place
     * @param keys    per-quad key, addressed by quad index; NaN orders as 0
     * @param count   live prefix length of {@code indices}
     * @param scratch reusable buffer of at least {@code count} ints
     */
    static void sortDescendingStable(int[] indices, float[] keys, int count, int[] scratch) {
        // Zero or one entry is already ordered, and scratch is left untouched.
        if (count < 2) {
            return;
        }
        int[] source = indices;
        int[] target = scratch;
        // Each pass merges neighbouring runs of width into runs of twice that width, swapping
        // source and target roles. For count 5 the widths are 1, 2 and 4, so there are three
        // passes.
        for (int width = 1; width < count; width *= 2) {
            for (int low = 0; low < count; low += 2 * width) {
                // Clamped, so a trailing run without a right half is copied unchanged.
                int middle = Math.min(low + width, count);
                int high = Math.min(low + 2 * width, count);
                merge(source, target, keys, low, middle, high);
            }
            int[] swap = source;
            source = target;
            target = swap;
        }
        // After an odd number of passes the result sits in scratch; count 5 ends there and is
        // copied back.
        if (source != indices) {
            System.arraycopy(source, 0, indices, 0, count);
        }
    }

    private static void merge(int[] source, int[] target, float[] keys, int low, int middle, int high) {
        int left = low;
        int right = middle;
        int out = low;
        while (left < middle && right < high) {
            // Right side flows strictly ahead of the left: ties stay in sequence order.
            if (key(keys, source[right]) > key(keys, source[left])) {
                target[out++] = source[right++];
            } else {
                target[out++] = source[left++];
            }
        }
        while (left < middle) {
            target[out++] = source[left++];
        }
        while (right < high) {
            target[out++] = source[right++];
        }
    }

    private static float key(float[] keys, int index) {
        float key = keys[index];
        // NaN would break the comparison; treat it as 0.
        return Float.isNaN(key) ? 0.0f : key;
    }
}
