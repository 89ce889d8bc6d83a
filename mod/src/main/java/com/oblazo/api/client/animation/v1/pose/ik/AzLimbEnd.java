/*
 * Keeps the bones under a chain's end bone, up to four generations deep, in flat arrays ordered so
 * each parent comes before its children. The caller is expected to call `sample` to hold or ease
 * rotations, then `write` to blend the held rotations into the pose, then `lowest`. `lowest` finds
 * the lowest cube corner along an up vector. It places the chain bones with the chain itself. It
 * places the descendants by stacking each parent's world basis and pivot with the rotations saved
 * by `write`. `lowest` also splits that minimum into childless descendants and everything else,
 * which the two accessors return.
 */
package com.oblazo.api.client.animation.v1.pose.ik;

import com.oblazo.api.client.animation.v1.pose.AzBoneChain;
import com.oblazo.api.client.animation.v1.pose.AzPoseBone;
import com.oblazo.api.client.animation.v1.pose.AzPoseContext;
import com.oblazo.api.client.model.v1.AzBone;
import com.oblazo.internal.client.model.GeoCube;

import java.util.ArrayList;
import java.util.function.Function;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/** Tracks the bones hanging below a chain's end bone, holding their rotations and measuring their lowest point. **/
public final class AzLimbEnd {
    /**
     * Converts model pixel units to blocks: a pivot of 8 becomes 0.5. `lowest` multiplies chain
     * offsets by 16 to go back to pixel units for `pointOnBone`.
     */
    private static final float PIXEL = 1.0f / 16.0f;
    /**
     * `collect` starts at depth 1 and returns once depth exceeds this, so it gathers children
     * through great-great-grandchildren of the end bone.
     */
    private static final int MAX_DEPTH = 4;

    private final int endIndex;
    private final AzBone[] bones;
    /**
     * -1 means the parent is the end bone. Otherwise this is an index into `bones`, and it is
     * always smaller than the child's index because `collect` appends a bone before descending
     * into it.
     */
    private final int[] parents;
    private final AzPoseBone[] handles;
    /**
     * True for any descendant with no collected child, including a fourth-generation bone whose
     * own children were cut off by the depth limit.
     */
    private final boolean[] tips;
    private float lowestTips = Float.MAX_VALUE;
    private float lowestRest = Float.MAX_VALUE;
    /**
     * Euler rotations per descendant at offset i*3, set or eased by `sample`.
     */
    private final float[/* 3n */] held;
    /**
     * Rotations applied by the last `write` and read by `lowest`. They stay zero, as Java
     * allocates them, until the first `write`.
     */
    private final float[/* 3n */] used;
    /**
     * World basis of each descendant, row-major 3x3 at offset i*9. Filled in index order by
     * `lowest`.
     */
    private final float[/* 9n */] linear;
    private final float[/* 3n */] joint;
    /**
     * End bone basis whose columns are the world directions of its local -X, Y and Z axes.
     */
    private final float[] endLinear = new float[9];
    private final float[] matrix = new float[9];
    private boolean hasHeld;

    private final Vector3f vertex = new Vector3f(), point = new Vector3f();

    private AzLimbEnd(final int endIndex,
                      final AzBone[] bones,
                      final int[] parents,
                      final AzPoseBone[] handles) {
        this.endIndex = endIndex;
        this.bones = bones;
        this.parents = parents;
        this.handles = handles;
        this.tips = new boolean[bones.length];
        // Every bone starts as a tip; any index that appears as a parent is then cleared.
        for (int i = 0; i < bones.length; i++) {
            this.tips[i] = true;
        }
        for (final int parent : parents) {
            if (parent >= 0) {
                this.tips[parent] = false;
            }
        }
        this.held = new float[bones.length * 3];
        this.used = new float[bones.length * 3];
        this.linear = new float[bones.length * 9];
        this.joint = new float[bones.length * 3];
    }

    /** Create from a pose and chain, recording the descendants of the end bone. **/
    public static AzLimbEnd of(final AzPoseContext<?> pose, final AzBoneChain chain, final int endIndex) {
        return AzLimbEnd.of(pose::bone, chain, endIndex);
    }

    /**
     * A null end bone yields empty arrays, so `lowest` stops after measuring the chain bones.
     */
    static AzLimbEnd of(final Function<String, AzPoseBone> lookup, final AzBoneChain chain, final int endIndex) {
        final var bones = new ArrayList<AzBone>();
        final var parents = new ArrayList<Integer>();
        final var end = chain.bone(endIndex).bone();
        if (end != null) {
            AzLimbEnd.collect(end, -1, 1, bones, parents);
        }
        final var handles = new AzPoseBone[bones.size()];
        final var parentIndexes = new int[bones.size()];
        for (int i = 0; i < handles.length; i++) {
            handles[i] = lookup.apply(bones.get(i).getName());
            parentIndexes[i] = parents.get(i);
        }
        return new AzLimbEnd(endIndex, bones.toArray(new AzBone[0]), parentIndexes, handles);
    }

    /**
     * Depth-first preorder walk, passing the list position of each added child as the parent index
     * for its own children.
     */
    private static void collect(final AzBone bone, final int index, final int depth, final ArrayList<AzBone> bones, final ArrayList<Integer> parents) {
        if (depth > AzLimbEnd.MAX_DEPTH) {
            return;
        }
        for (final var child : bone.getChildBones()) {
            bones.add(child);
            parents.add(index);
            AzLimbEnd.collect(child, bones.size() - 1, depth + 1, bones, parents);
        }
    }

    /** Capture the descendants' rotations on the first call or a restart; otherwise ease the held rotations toward the clip while in stance. **/
    public void sample(final boolean stance, final float ease, final boolean restart) {
        for (int i = 0; i < this.handles.length; i++) {
            final int o = i * 3;
            // The first call, or a restart, copies the clip rotation when in stance and the bind
            // rotation otherwise. After that, leaving stance freezes `held`.
            if (restart || !this.hasHeld) {
                final var from = stance ? this.handles[i].animatedRotation() : this.handles[i].bindRotation();
                this.held[o] = from.x();
                this.held[o + 1] = from.y();
                this.held[o + 2] = from.z();
            } else if (stance) {
                final var clip = this.handles[i].animatedRotation();
                this.held[o] += (clip.x() - this.held[o]) * ease;
                this.held[o + 1] += (clip.y() - this.held[o + 1]) * ease;
                this.held[o + 2] += (clip.z() - this.held[o + 2]) * ease;
            }
        }
        this.hasHeld = true;
    }

    /** Move every descendant rotation by `held - clip`, scaled by 0..1. **/
    public void write(final float grip) {
        for (int i = 0; i < this.handles.length; i++) {
            final int o = i * 3;
            final var clip = this.handles[i].animatedRotation();
            // Linear blend from clip to held: clip 0.2, held 1.0, grip 0.5 gives 0.6. Grip 0
            // leaves the clip and 1 uses the held value.
            this.used[o] = clip.x() + (this.held[o] - clip.x()) * grip;
            this.used[o + 1] = clip.y() + (this.held[o + 1] - clip.y()) * grip;
            this.used[o + 2] = clip.z() + (this.held[o + 2] - clip.z()) * grip;
            this.handles[i].setRotation(this.used[o], this.used[o + 1], this.used[o + 2]);
        }
    }

    /**
     * Return the lowest height along `up` of every cube corner on the chain bones from `fromIndex`
     * to the end bone and on the end bone's descendants.
     *
     * <p>The descendants are posed with the rotations from the last `write` call.</p>
     **/
    public float lowest(final AzBoneChain chain, final int fromIndex, final Vector3fc up) {
        // Both split minimums are reset, so results from an earlier call never leak into this one.
        var lowest = Float.MAX_VALUE;
        this.lowestTips = Float.MAX_VALUE;
        this.lowestRest = Float.MAX_VALUE;
        for (int k = Math.max(0, fromIndex); k <= this.endIndex; k++) {
            final var bone = chain.bone(k).bone();
            if (bone == null) {
                continue;
            }

            final float px = bone.getPivotX() * AzLimbEnd.PIXEL;
            final float py = bone.getPivotY() * AzLimbEnd.PIXEL;
            final float pz = bone.getPivotZ() * AzLimbEnd.PIXEL;
            for (final var cube : bone.getCubes()) {
                final var bounds = cube.bounds();
                final var transform = cube.transform();
                // Bits 0, 1 and 2 of `corner` pick the sign of the X, Y and Z extent. Corner 5
                // (binary 101) is +X, -Y, +Z.
                for (int corner = 0; corner < 8; corner++) {
                    this.vertex.set(bounds.centerX() + ((corner & 1) == 0 ? -bounds.extentX() : bounds.extentX()),
                            bounds.centerY() + ((corner & 2) == 0 ? -bounds.extentY() : bounds.extentY()),
                            bounds.centerZ() + ((corner & 4) == 0 ? -bounds.extentZ() : bounds.extentZ()));
                    if (!transform.identity()) {
                        transform.pose().transformPosition(this.vertex);
                    }
                    // The corner's offset from the pivot is turned back into pixel units with X
                    // mirrored before the chain maps it to world space.
                    chain.pointOnBone(k,
                            -(this.vertex.x - px) * 16,
                            (this.vertex.y - py) * 16,
                            (this.vertex.z - pz) * 16, this.point);
                    // Height is the dot product with `up`, so a non-unit `up` scales every height.
                    lowest = Math.min(lowest, this.point.x * up.x() + this.point.y * up.y() + this.point.z * up.z());
                }
            }
        }
        // Chain bones count toward the "rest" minimum; descendants are added below.
        this.lowestRest = lowest;

        // On these early returns `lowestTips` stays at Float.MAX_VALUE.
        if (this.bones.length == 0) {
            return lowest;
        }

        final var end = chain.bone(this.endIndex).bone();
        if (end == null) {
            return lowest;
        }

        chain.directionOnBone(this.endIndex, -1, 0, 0, this.vertex);
        this.endLinear[0] = this.vertex.x;
        this.endLinear[3] = this.vertex.y;
        this.endLinear[6] = this.vertex.z;
        chain.directionOnBone(this.endIndex, 0, 1, 0, this.vertex);
        this.endLinear[1] = this.vertex.x;
        this.endLinear[4] = this.vertex.y;
        this.endLinear[7] = this.vertex.z;
        chain.directionOnBone(this.endIndex, 0, 0, 1, this.vertex);
        this.endLinear[2] = this.vertex.x;
        this.endLinear[5] = this.vertex.y;
        this.endLinear[8] = this.vertex.z;
        // World pivot of the end bone, the origin for children whose parent index is -1.
        chain.joint(this.endIndex, this.point);
        final float endX = this.point.x, endY = this.point.y, endZ = this.point.z;
        for (int i = 0; i < this.bones.length; i++) {
            final var bone = this.bones[i];
            final int parent = this.parents[i];
            // The preorder guarantee means `joint` and `linear` for `parent` were already written
            // earlier in this loop.
            final var parentBone = parent < 0 ? end : this.bones[parent];
            final var parentLinear = parent < 0 ? this.endLinear : this.linear;
            final int p = parent < 0 ? 0 : parent * 9;
            final float parentX = parent < 0 ? endX : this.joint[parent * 3];
            final float parentY = parent < 0 ? endY : this.joint[parent * 3 + 1];
            final float parentZ = parent < 0 ? endZ : this.joint[parent * 3 + 2];

            final float px = bone.getPivotX() * AzLimbEnd.PIXEL;
            final float py = bone.getPivotY() * AzLimbEnd.PIXEL;
            final float pz = bone.getPivotZ() * AzLimbEnd.PIXEL;
            // Offset from the parent's pivot to this bone's pivot plus its position, in blocks,
            // with the position's X negated.
            final float tx = -bone.getPosX() * AzLimbEnd.PIXEL + px - parentBone.getPivotX() * AzLimbEnd.PIXEL;
            final float ty = bone.getPosY() * AzLimbEnd.PIXEL + py - parentBone.getPivotY() * AzLimbEnd.PIXEL;
            final float tz = bone.getPosZ() * AzLimbEnd.PIXEL + pz - parentBone.getPivotZ() * AzLimbEnd.PIXEL;
            final int o = i * 3;
            // World pivot equals parent pivot plus parent basis times that offset.
            this.joint[o] = parentX + parentLinear[p] * tx + parentLinear[p + 1] * ty + parentLinear[p + 2] * tz;
            this.joint[o + 1] = parentY + parentLinear[p + 3] * tx + parentLinear[p + 4] * ty + parentLinear[p + 5] * tz;
            this.joint[o + 2] = parentZ + parentLinear[p + 6] * tx + parentLinear[p + 7] * ty + parentLinear[p + 8] * tz;
            // This bone's basis is the parent basis times its own rotation from `used`; row r,
            // column c sums parent row r against matrix column c.
            AzLimbEnd.eulerZYX(this.used[o], this.used[o + 1], this.used[o + 2], this.matrix);
            final int m = i * 9;
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    this.linear[m + row * 3 + column] = parentLinear[p + row * 3] * this.matrix[column]
                            + parentLinear[p + row * 3 + 1] * this.matrix[3 + column]
                            + parentLinear[p + row * 3 + 2] * this.matrix[6 + column];
                }
            }

            for (final var cube : bone.getCubes()) {
                final var bounds = cube.bounds();
                final var transform = cube.transform();
                for (int corner = 0; corner < 8; corner++) {
                    this.vertex.set(bounds.centerX() + ((corner & 1) == 0 ? -bounds.extentX() : bounds.extentX()),
                            bounds.centerY() + ((corner & 2) == 0 ? -bounds.extentY() : bounds.extentY()),
                            bounds.centerZ() + ((corner & 4) == 0 ? -bounds.extentZ() : bounds.extentZ()));
                    if (!transform.identity()) {
                        transform.pose().transformPosition(this.vertex);
                    }
                    // Corner offset from this bone's pivot in blocks, mapped directly by the
                    // bone's basis without the pixel scaling used for chain bones.
                    final float x2 = this.vertex.x - px;
                    final float y2 = this.vertex.y - py;
                    final float z2 = this.vertex.z - pz;
                    final float x = this.joint[o] + this.linear[m] * x2 + this.linear[m + 1] * y2 + this.linear[m + 2] * z2;
                    final float y = this.joint[o + 1] + this.linear[m + 3] * x2 + this.linear[m + 4] * y2 + this.linear[m + 5] * z2;
                    final float z = this.joint[o + 2] + this.linear[m + 6] * x2 + this.linear[m + 7] * y2 + this.linear[m + 8] * z2;
                    final float height = x * up.x() + y * up.y() + z * up.z();
                    lowest = Math.min(lowest, height);
                    // Childless descendants feed `lowestTips`; the others join the chain bones in
                    // `lowestRest`.
                    if (this.tips[i]) {
                        this.lowestTips = Math.min(this.lowestTips, height);
                    } else {
                        this.lowestRest = Math.min(this.lowestRest, height);
                    }
                }
            }
        }
        return lowest;
    }

    /** Return the lowest height among childless descendants computed by the last `lowest` call. **/
    public float lowestOfTips() {
        // Stays at Float.MAX_VALUE when there are no descendants or the end bone is null.
        return this.lowestTips;
    }

    /** Return the lowest height among chain bones and descendants with children computed by the last `lowest` call. **/
    public float lowestOfRest() {
        return this.lowestRest;
    }

    /**
     * Writes Rz(z)·Ry(y)·Rx(x) row-major, so X is applied to a vector first. With x = y = 0 and z
     * = π/2 it maps the X axis onto Y.
     */
    private static void eulerZYX(final float x, final float y, final float z, final float[] m) {
        final float cx = (float) Math.cos(x), sx = (float) Math.sin(x),
                cy = (float) Math.cos(y), sy = (float) Math.sin(y),
                cz = (float) Math.cos(z), sz = (float) Math.sin(z);
        m[0] = cz * cy;
        m[1] = cz * sy * sx - sz * cx;
        m[2] = cz * sy * cx + sz * sx;
        m[3] = sz * cy;
        m[4] = sz * sy * sx + cz * cx;
        m[5] = sz * sy * cx - cz * sx;
        m[6] = -sy;
        m[7] = cy * sx;
        m[8] = cy * cx;
    }
}
