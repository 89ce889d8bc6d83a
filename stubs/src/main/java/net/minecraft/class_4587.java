// Stand-in for Minecraft's PoseStack (intermediary class_4587): a stack of poses, each a position
// matrix with its normal matrix.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> poses = new ArrayDeque<>();

    public class_4587() {
        this.poses.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** The pose on top. */
    public class_4665 method_23760() {
        return this.poses.getLast();
    }

    /** pushPose: a copy of the top pose goes on top. */
    public void method_22903() {
        class_4665 top = method_23760();
        this.poses.addLast(new class_4665(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** popPose */
    public void method_22909() {
        this.poses.removeLast();
    }

    /** translate */
    public void method_22904(double x, double y, double z) {
        method_23760().pose.translate((float) x, (float) y, (float) z);
    }

    /** scale: the normal matrix takes the inverse scale, so normals keep their direction. */
    public void method_22905(float x, float y, float z) {
        class_4665 top = method_23760();
        top.pose.scale(x, y, z);
        if (x != 0.0F && y != 0.0F && z != 0.0F) {
            top.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    /** mulPose(rotation) */
    public void method_22907(Quaternionf rotation) {
        class_4665 top = method_23760();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    /** Stand-in for PoseStack.Pose (class_4665). */
    public static final class class_4665 {
        private final Matrix4f pose;
        private final Matrix3f normal;

        class_4665(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** Position matrix. */
        public Matrix4f method_23761() {
            return this.pose;
        }

        /** Normal matrix. */
        public Matrix3f method_23762() {
            return this.normal;
        }
    }
}
