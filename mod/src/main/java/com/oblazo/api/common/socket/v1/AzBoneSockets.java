/*
 * Resolves an AzBoneSocket on an entity into a world position and orientation, written into an
 * AzSocketTransform. A pluggable ClientResolver, kept in a shared volatile static, is tried first
 * when the entity's level has field_9236 set. If it is absent or reports failure, the socket is
 * resolved from the server pose registered in GeoServerPoses. That path asks the entity type's
 * hitbox profile for the bone or locator point under the selected pose, builds an axis basis from
 * it, applies the socket's own rotation and stores the result. When neither path yields a point,
 * callers get false, or null from position.
 */
package com.oblazo.api.common.socket.v1;

import com.oblazo.api.common.dismemberment.v1.hitbox.GeoHitboxProfile;
import com.oblazo.api.common.dismemberment.v1.hitbox.GeoLimbHitboxes;

import net.minecraft.class_1297;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Vector3f;

public final class AzBoneSockets {

    /**
     * Returns true only once it has filled dest; false lets resolve fall through to the server
     * pose.
     */
    @FunctionalInterface
    public interface ClientResolver {
        boolean resolve(class_1297 entity, AzBoneSocket socket, float partialTick, AzSocketTransform dest);
    }

    @Nullable
    private static volatile ClientResolver clientResolver;

    private AzBoneSockets() {

    }

    public static boolean resolve(class_1297 entity, AzBoneSocket socket, float partialTick, AzSocketTransform dest) {
        // The volatile field is read once, so the null check and the call use the same resolver
        // even if setClientResolver runs at the same time.
        ClientResolver client = clientResolver;
        if (entity.method_37908().field_9236 && client != null && client.resolve(entity, socket, partialTick, dest)) {
            return true;
        }

        // Fall back to the model pose sampled without a client renderer
        return resolveThroughServerPose(entity, socket, dest);
    }

    @Nullable
    public static class_243 position(class_1297 entity, AzBoneSocket socket, float partialTick) {
        AzSocketTransform transform = new AzSocketTransform();
        return resolve(entity, socket, partialTick, transform)
                ? transform.position()
                : null;
    }

    /**
     * Replaces any earlier resolver; a null argument turns the client path off, because resolve
     * checks for null.
     */
    public static void setClientResolver(ClientResolver resolver) {
        clientResolver = resolver;
    }

    /**
     * Returns false without touching dest when the entity type has no registered entry or the
     * profile yields no point.
     */
    private static boolean resolveThroughServerPose(class_1297 entity, AzBoneSocket socket, AzSocketTransform dest) {
        GeoServerPoses.Entry entry = GeoServerPoses.find(entity);
        if (entry == null) {
            return false;
        }

        GeoLimbHitboxes.PoseSelector.Pose pose = entry.pose(entity);
        GeoHitboxProfile.BonePoint point = entry.profile().bonePoint(
                entity,
                socket.bone(),
                socket.locator(),
                new class_243(socket.offsetX(), socket.offsetY(), socket.offsetZ()),
                pose.animation(),
                pose.timeSeconds(),
                pose.pitchDegrees(),
                pose.rollDegrees(),
                pose.pivotY()
        );
        if (point == null) {
            return false;
        }

        // JOML's nine-float constructor fills column by column, so columns 0, 1 and 2 become
        // right, up and negated forward. Because forward is negated here,
        // AzSocketTransform.forward, which returns negated axis Z, gives back the point's forward
        // direction.
        Matrix3f basis = new Matrix3f(
                (float) point.right().field_1352, (float) point.right().field_1351, (float) point.right().field_1350,
                (float) point.up().field_1352, (float) point.up().field_1351, (float) point.up().field_1350,
                (float) -point.forward().field_1352, (float) -point.forward().field_1351, (float) -point.forward().field_1350
        );
        // Right-multiplying applies the socket rotation in the bone's local frame; with all three
        // rotations at zero it is the identity and the basis is unchanged.
        basis.mul(socketRotation(socket.rotationX(), socket.rotationY(), socket.rotationZ(), new Matrix3f()));
        setFromBasis(dest, point.position().field_1352, point.position().field_1351, point.position().field_1350, basis);
        return true;
    }

    /**
     * rotationZYX builds Rz times Ry times Rx, so roll about Z is outermost and pitch about X is
     * innermost, and yaw and pitch are negated. Example: a pitch of 90 gives a rotation of -pi/2
     * about X.
     */
    public static Matrix3f socketRotation(float pitchDegrees, float yawDegrees, float rollDegrees, Matrix3f dest) {
        return dest.rotationZYX(
                rollDegrees * DEG_TO_RAD,
                -yawDegrees * DEG_TO_RAD,
                -pitchDegrees * DEG_TO_RAD
        );
    }

    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    /**
     * Columns, not rows, become the transform axes, and their lengths set the transform's scale
     * before they are normalized.
     */
    public static void setFromBasis(AzSocketTransform dest, double posX, double posY, double posZ, Matrix3f basis) {
        Vector3f ax = basis.getColumn(0, new Vector3f());
        Vector3f ay = basis.getColumn(1, new Vector3f());
        Vector3f az = basis.getColumn(2, new Vector3f());
        dest.set(posX, posY, posZ, ax, ay, az);
    }
}
