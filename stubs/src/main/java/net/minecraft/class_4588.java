// Stand-in for Minecraft's VertexConsumer (intermediary class_4588): the six per-vertex writers are
// abstract; the pose-taking and float-colour forms are defaults that route into them.
package net.minecraft;

import org.joml.Vector3f;

public interface class_4588 {

    /** Starts a vertex at a position. */
    class_4588 method_22912(float x, float y, float z);

    /** Colour as 0-255 channels. */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** Texture coordinates (uv0). */
    class_4588 method_22913(float u, float v);

    /** Overlay coordinates (uv1). */
    class_4588 method_60796(int u, int v);

    /** Light coordinates (uv2). */
    class_4588 method_22921(int u, int v);

    class_4588 method_22914(float x, float y, float z);

    /** Colour as 0-1 channels, scaled to 0-255. */
    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return method_1336((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** Vertex position transformed by the pose's position matrix. */
    default class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z) {
        Vector3f p = pose.method_23761().transformPosition(x, y, z, new Vector3f());
        return method_22912(p.x, p.y, p.z);
    }

    /** Normal transformed by the pose's normal matrix and normalised. */
    default class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
        Vector3f n = pose.method_23762().transform(x, y, z, new Vector3f());
        if (n.lengthSquared() > 0.0F) {
            n.normalize();
        }
        return method_22914(n.x, n.y, n.z);
    }
}
