/*
 * Holds a resolved socket frame: a world position, three unit axes and a per-axis scale that
 * converts model units to world units. Until set is called it is the identity frame at the origin
 * with a scale of 1/16. AzBoneSockets fills it through the package-private set. Callers then map
 * model-space points and directions into the world with point and direction, or read the
 * orientation as a quaternion.
 */
package com.oblazo.api.common.socket.v1;

import net.minecraft.class_243;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class AzSocketTransform {

    private double x;
    private double y;
    private double z;

    private final Vector3f axisX = new Vector3f(1.0F, 0.0F, 0.0F);
    private final Vector3f axisY = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f axisZ = new Vector3f(0.0F, 0.0F, 1.0F);

    // Model units (1/16 block) to world units
    private float scaleX = 1.0F / 16.0F;
    private float scaleY = 1.0F / 16.0F;
    private float scaleZ = 1.0F / 16.0F;

    public AzSocketTransform() {
    }

    void set(double x, double y, double z, Vector3f axisX, Vector3f axisY, Vector3f axisZ) {
        this.x = x;
        this.y = y;
        this.z = z;

        // An axis of length 1 gives 1/16 world unit per model unit, and longer axes carry the
        // bone's scale. The scale must be taken before normalizing, because normalizing discards
        // the length.
        this.scaleX = axisX.length() / 16.0F;
        this.scaleY = axisY.length() / 16.0F;
        this.scaleZ = axisZ.length() / 16.0F;

        normalizeInto(this.axisX, axisX);
        normalizeInto(this.axisY, axisY);
        normalizeInto(this.axisZ, axisZ);
    }

    /**
     * A near-zero axis becomes a zero vector rather than being divided by a tiny length, which
     * would give huge or non-finite components.
     */
    private static void normalizeInto(Vector3f dest, Vector3f source) {
        float length = source.length();
        if (length < 1.0E-8F) {
            dest.zero();
            return;
        }
        dest.set(source).div(length);
    }

    public class_243 position() {
        return new class_243(this.x, this.y, this.z);
    }

    public double x() {
        return this.x;
    }

    public double y() {
        return this.y;
    }

    public double z() {
        return this.z;
    }

    /**
     * Model X is negated before use. Example with identity axes, a scale of 1/16 and position (10,
     * 64, 10): input (8, 16, 0) gives lx = -0.5 and ly = 1, so the result is (9.5, 65, 10).
     */
    public class_243 point(float bbX, float bbY, float bbZ) {
        float lx = (-bbX) * this.scaleX;
        float ly = bbY * this.scaleY;
        float lz = bbZ * this.scaleZ;

        return new class_243(
                this.x + this.axisX.x * lx + this.axisY.x * ly + this.axisZ.x * lz,
                this.y + this.axisX.y * lx + this.axisY.y * ly + this.axisZ.y * lz,
                this.z + this.axisX.z * lx + this.axisY.z * ly + this.axisZ.z * lz
        );
    }

    /**
     * Uses the same axis mapping and X negation as point, but without scale or position, and the
     * result is passed through method_1029.
     */
    public class_243 direction(float bbX, float bbY, float bbZ) {
        float lx = -bbX;

        float dx = this.axisX.x * lx + this.axisY.x * bbY + this.axisZ.x * bbZ;
        float dy = this.axisX.y * lx + this.axisY.y * bbY + this.axisZ.y * bbZ;
        float dz = this.axisX.z * lx + this.axisY.z * bbY + this.axisZ.z * bbZ;
        return new class_243(dx, dy, dz).method_1029();
    }

    /**
     * Maps to negated axis Z, which AzBoneSockets set from the negated forward vector.
     */
    public class_243 forward() {
        return direction(0.0F, 0.0F, -1.0F);
    }

    public class_243 up() {
        return direction(0.0F, 1.0F, 0.0F);
    }

    /**
     * The nine floats fill JOML columns, so each axis becomes one column. setFromNormalized
     * expects an orthonormal matrix, which holds only when the axes given to set were mutually
     * orthogonal.
     */
    public Quaternionf rotation(Quaternionf dest) {
        return dest.setFromNormalized(new Matrix3f(
                this.axisX.x, this.axisX.y, this.axisX.z,
                this.axisY.x, this.axisY.y, this.axisY.z,
                this.axisZ.x, this.axisZ.y, this.axisZ.z
        ));
    }
}
