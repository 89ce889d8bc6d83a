// Stand-in for Minecraft's VertexSorting (intermediary class_8251): orders primitive centroids
// farthest first. The two shared instances are compared by identity.
package net.minecraft;

import java.util.Arrays;
import java.util.Comparator;

import org.joml.Vector3f;

@FunctionalInterface
public interface class_8251 {

    /** BY_DISTANCE: key is the squared distance to the origin. */
    class_8251 field_43360 = centroids -> descending(centroids, 0);
    /** ORTHOGRAPHIC_Z: key is -z. */
    class_8251 field_43361 = centroids -> descending(centroids, 1);

    /** Returns centroid indices in the order to draw them. */
    int[] sort(Vector3f[] centroids);

    private static int[] descending(Vector3f[] centroids, int mode) {
        float[] keys = new float[centroids.length];
        Integer[] order = new Integer[centroids.length];
        for (int i = 0; i < centroids.length; i++) {
            Vector3f c = centroids[i];
            keys[i] = mode == 0 ? c.lengthSquared() : -c.z;
            order[i] = i;
        }
        Arrays.sort(order, Comparator.comparingDouble(i -> -keys[i]));
        return Arrays.stream(order).mapToInt(Integer::intValue).toArray();
    }
}
