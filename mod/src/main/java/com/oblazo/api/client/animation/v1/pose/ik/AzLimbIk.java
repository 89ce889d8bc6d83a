/*
 * Solves a chain of `bones` bones so a tip point fixed on the last bone reaches a target, using
 * only the positions captured by `prepare`. One scalar `share` drives every foldable joint,
 * opening it toward straight when positive or closing it when negative. `length` simulates a share
 * on copied points, and `solve` bisects on it to match the root-to-target distance. `solve` then
 * applies the angles to the live chain, aims the root so the tip points at the target, and rolls
 * about the root-target line toward a pole. `orient` separately aligns one joint's Y and Z axes.
 * Calls are expected in the order `of`, `prepare`, then `solve`.
 */
package com.oblazo.api.client.animation.v1.pose.ik;

import com.oblazo.api.client.animation.v1.pose.AzBoneChain;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/** Bends a bone chain so its tip reaches a target, optionally rolling it toward a pole. **/
public final class AzLimbIk {
    /** The largest fraction of the remaining angle toward straight that a joint may open by. **/
    public static final float MAX_STRAIGHTEN = 0.8f;
    public static final float MIN_FOLD = 0.2f;
    /**
     * A joint folds only if the segments on both sides are longer than this, in world units.
     */
    private static final float MIN_SEGMENT = 0.03f;
    /**
     * Bisection halves the interval [-1, 0.8] this many times, leaving a width of about 1.8/16384
     * ≈ 0.00011.
     */
    private static final int SEARCH_STEPS = 14;

    private final int bones;
    /**
     * Tip offset in the last bone's local space, passed to `pointOnBone`.
     */
    private final float tipX, tipY, tipZ;
    /**
     * Per-joint fold flag; index 0 is never set, so the root never folds.
     */
    private final boolean[] flex;
    private final int firstFlex;
    /**
     * Flat xyz arrays of `bones` joints plus the tip. `reference` is captured by `prepare`; `work`
     * is scratch for `length`.
     */
    private final float[] reference, work;
    private float maxReach, minReach;
    /**
     * Scratch points reused by `solve`, `orient` and `tip`; their contents carry nothing between
     * calls.
     */
    private final Vector3f start = new Vector3f(), middle = new Vector3f(), end = new Vector3f(), temp = new Vector3f();

    private AzLimbIk(final int bones,
                     final float tipX,
                     final float tipY,
                     final float tipZ,
                     final boolean[] flex,
                     final int firstFlex) {
        this.bones = bones;
        this.tipX = tipX;
        this.tipY = tipY;
        this.tipZ = tipZ;
        this.flex = flex;
        this.firstFlex = firstFlex;
        this.reference = new float[(bones + 1) * 3];
        this.work = new float[(bones + 1) * 3];
    }

    /** Create the solver, or `null` when the bone count is outside the chain. **/
    @Nullable
    public static AzLimbIk of(final AzBoneChain chain, final int bones, final float tipX, final float tipY, final float tipZ) {
        if (bones < 1 || bones > chain.size()) {
            return null;
        }
        // Segment lengths come from the chain's pose at creation time, with the tip as the last
        // point.
        final var points = new float[(bones + 1) * 3];
        final var scratch = new Vector3f();
        for (int k = 0; k < bones; k++) {
            AzLimbIk.put(points, k, chain.joint(k, scratch));
        }
        AzLimbIk.put(points, bones, chain.pointOnBone(bones - 1, tipX, tipY, tipZ, scratch));
        final var flex = new boolean[bones];
        var first = -1;
        // Joint j folds only if both segment j-1→j and segment j→j+1 (the tip when j is last)
        // exceed MIN_SEGMENT.
        for (int j = 1; j < bones; j++) {
            flex[j] = AzLimbIk.distance(points, j - 1, j) > AzLimbIk.MIN_SEGMENT
                    && AzLimbIk.distance(points, j, j + 1) > AzLimbIk.MIN_SEGMENT;
            if (flex[j] && first < 0) {
                first = j;
            }
        }
        return new AzLimbIk(bones, tipX, tipY, tipZ, flex, first);
    }

    /** Return how many bones this chain repositions. **/
    public int bones() {
        return this.bones;
    }

    /** Return the index of the first joint that can fold, or `-1`. **/
    public int firstFlex() {
        return this.firstFlex;
    }

    /** Write the current position of this chain's tip into `dest`. **/
    public Vector3f tip(final AzBoneChain chain, final Vector3f dest) {
        return chain.pointOnBone(this.bones - 1, this.tipX, this.tipY, this.tipZ, dest);
    }

    /** Reset the foldable joints to their bind rotation, record the joint positions and compute the reach range. **/
    public void prepare(final AzBoneChain chain) {
        // Resetting the foldable joints first makes the reference shape and reach range
        // independent of the previous frame's solve.
        for (int j = 1; j < this.bones; j++) {
            if (this.flex[j]) {
                final var bind = chain.bone(j).bindRotation();
                chain.setRotation(j, bind.x(), bind.y(), bind.z());
            }
        }
        for (int k = 0; k < this.bones; k++) {
            AzLimbIk.put(this.reference, k, chain.joint(k, this.temp));
        }
        AzLimbIk.put(this.reference, this.bones, this.tip(chain, this.temp));
        // Reach is largest at share 0.8, where each joint opens 80% of the way toward straight,
        // and smallest at share -1, where each joint keeps a fifth of its angle.
        this.maxReach = this.length(AzLimbIk.MAX_STRAIGHTEN);
        this.minReach = this.length(-1f);
    }

    /** Return the reach at the widest opening after `prepare`. **/
    public float maxReach() {
        return this.maxReach;
    }

    /** Return the reach at the deepest fold after `prepare`. **/
    public float minReach() {
        return this.minReach;
    }

    /** Fold the joints to match the target distance, aim the tip at the target and roll the chain toward the pole. **/
    public void solve(final AzBoneChain chain, final Vector3fc target, @Nullable final Vector3fc pole) {
        // Distance is measured from the root joint captured in `prepare`, not from the chain's
        // live root.
        final float dx = target.x() - this.reference[0], dy = target.y() - this.reference[1], dz = target.z() - this.reference[2];
        final float wanted = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        final float share;
        // With no foldable joint the shape is kept. Out-of-range distances clamp to the fully open
        // or fully folded share.
        if (this.firstFlex < 0) {
            share = 0f;
        } else if (wanted >= this.maxReach) {
            share = AzLimbIk.MAX_STRAIGHTEN;
        } else if (wanted <= this.minReach) {
            share = -1f;
        } else {
            var low = -1f;
            var high = AzLimbIk.MAX_STRAIGHTEN;
            // Bisection assumes reach grows with share. The first probe is -0.1, and the search
            // moves up when that reach is short of `wanted`.
            for (int i = 0; i < AzLimbIk.SEARCH_STEPS; i++) {
                final var middle = 0.5f * (low + high);
                if (this.length(middle) < wanted) {
                    low = middle;
                } else {
                    high = middle;
                }
            }
            share = 0.5f * (low + high);
        }
        // Angles are measured on the live chain, so each joint sees the result of folding the
        // joints before it.
        for (int j = 1; j < this.bones; j++) {
            if (this.flex[j]) {
                chain.joint(j - 1, this.start);
                chain.joint(j, this.middle);
                if (j + 1 < this.bones) {
                    chain.joint(j + 1, this.end);
                } else {
                    this.tip(chain, this.end);
                }
                final float ux = this.start.x - this.middle.x, uy = this.start.y - this.middle.y, uz = this.start.z - this.middle.z;
                final float vx = this.end.x - this.middle.x, vy = this.end.y - this.middle.y, vz = this.end.z - this.middle.z;
                final float ul = (float) Math.sqrt(ux * ux + uy * uy + uz * uz);
                final float vl = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
                if (ul < 1e-5f || vl < 1e-5f) {
                    continue;
                }

                float nx = uy * vz - uz * vy;
                float ny = uz * vx - ux * vz;
                float nz = ux * vy - uy * vx;
                float nl = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
                // For a straight joint the bend axis falls back to the previous bone's local X
                // direction, and the joint is skipped if that is degenerate too.
                if (nl < 1e-6f) {
                    chain.directionOnBone(j - 1, 1f, 0f, 0f, this.temp);
                    nx = this.temp.x;
                    ny = this.temp.y;
                    nz = this.temp.z;
                    nl = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
                    if (nl < 1e-6f) {
                        continue;
                    }
                }
                // Clamping keeps rounding from pushing the cosine past ±1, which would make acos
                // return NaN.
                final float angle = (float) Math.acos(AzLimbIk.clamp((ux * vx + uy * vy + uz * vz) / (ul * vl), -1f, 1f));
                // Rotates by the gap between the target angle from `bent` and the current angle.
                chain.rotateAround(j, nx / nl, ny / nl, nz / nl, AzLimbIk.bent(angle, share) - angle);
            }
        }

        // Once the shape is set, aiming bone 0 turns the chain so the tip lies on the line from
        // the root to the target.
        chain.aim(0, this.tip(chain, this.end), target, 1f);

        if (pole == null || this.firstFlex < 0) {
            return;
        }
        chain.joint(0, this.start);
        chain.joint(this.firstFlex, this.middle);
        // Unit axis from the root to the target; rolling about it keeps the aimed tip on the same
        // line.
        float kx = target.x() - this.start.x, ky = target.y() - this.start.y, kz = target.z() - this.start.z;
        final float kl = (float) Math.sqrt(kx * kx + ky * ky + kz * kz);
        if (kl < 1e-5f) {
            return;
        }
        kx /= kl;
        ky /= kl;
        kz /= kl;

        // Component of the first foldable joint's offset that is perpendicular to the axis,
        // marking which way the chain bends.
        float bx = this.middle.x - this.start.x, by = this.middle.y - this.start.y, bz = this.middle.z - this.start.z;
        float along = bx * kx + by * ky + bz * kz;
        bx -= kx * along;
        by -= ky * along;
        bz -= kz * along;

        // The pole is flattened the same way, so the roll compares directions in the plane normal
        // to the axis.
        float px = pole.x() - this.start.x, py = pole.y() - this.start.y, pz = pole.z() - this.start.z;
        along = px * kx + py * ky + pz * kz;
        px -= kx * along;
        py -= ky * along;
        pz -= kz * along;

        if (bx * bx + by * by + bz * bz < 1e-6f || px * px + py * py + pz * pz < 1e-6f) {
            return;
        }
        final float cx = by * pz - bz * py, cy = bz * px - bx * pz, cz = bx * py - by * px;
        // Signed angle from bend to pole about the axis: b = (1,0,0), p = (0,1,0), k = (0,0,1)
        // gives atan2(1, 0) = π/2.
        final var roll = (float) Math.atan2(cx * kx + cy * ky + cz * kz, bx * px + by * py + bz * pz);
        if (Math.abs(roll) > 1e-5f) {
            chain.rotateAround(0, kx, ky, kz, roll);
        }
    }

    /** Aim joint `index`'s Y axis along `up`, then turn it around `up` so its Z axis faces `back`. A degenerate Z axis or `back` skips the turn. **/
    public void orient(final AzBoneChain chain, final int index, final Vector3fc up, final Vector3fc back) {
        final float upLength = up.length();
        if (upLength < 1e-5f) {
            return;
        }
        final float ux = up.x() / upLength, uy = up.y() / upLength, uz = up.z() / upLength;
        chain.joint(index, this.start);
        chain.directionOnBone(index, 0f, 1f, 0f, this.temp);
        // Aiming from the current Y tip point to the `up` tip point swings the Y axis onto `up`
        // around the joint.
        this.middle.set(this.start.x + this.temp.x, this.start.y + this.temp.y, this.start.z + this.temp.z);
        this.end.set(this.start.x + ux, this.start.y + uy, this.start.z + uz);
        chain.aim(index, this.middle, this.end, 1f);

        chain.directionOnBone(index, 0f, 0f, 1f, this.temp);
        // The Z axis and `back` are both projected onto the plane normal to `up` before measuring
        // the turn between them.
        float along = this.temp.x * ux + this.temp.y * uy + this.temp.z * uz;
        final float fx = this.temp.x - ux * along, fy = this.temp.y - uy * along, fz = this.temp.z - uz * along;
        along = back.x() * ux + back.y() * uy + back.z() * uz;
        final float gx = back.x() - ux * along, gy = back.y() - uy * along, gz = back.z() - uz * along;
        if (fx * fx + fy * fy + fz * fz < 1e-8f || gx * gx + gy * gy + gz * gz < 1e-8f) {
            return;
        }
        final float cx = fy * gz - fz * gy, cy = fz * gx - fx * gz, cz = fx * gy - fy * gx;
        // Signed angle from the projected Z axis to the projected `back`, positive
        // counter-clockwise about `up`.
        final var turn = (float) Math.atan2(cx * ux + cy * uy + cz * uz, fx * gx + fy * gy + fz * gz);
        if (Math.abs(turn) > 1e-5f) {
            chain.rotateAround(index, ux, uy, uz, turn);
        }
    }

    private static float bent(final float angle, final float share) {
        // A positive share closes that fraction of the gap to π: 90° with share 0.8 becomes 162°.
        // A negative share scales the angle: share -1 turns 90° into 18°. Share 0 keeps the angle.
        return share >= 0f ? angle + share * (3.1415927f - angle) : angle * (1f + AzLimbIk.MAX_STRAIGHTEN * share);
    }

    /**
     * Simulates `solve`'s folding on a copy of `reference` and returns the distance from root to
     * tip, leaving the chain untouched.
     */
    private float length(final float share) {
        System.arraycopy(this.reference, 0, this.work, 0, this.reference.length);
        for (int j = 1; j < this.bones; j++) {
            if (!this.flex[j]) {
                continue;
            }
            final int o = j * 3;
            final float ux = this.work[o - 3] - this.work[o], uy = this.work[o - 2] - this.work[o + 1], uz = this.work[o - 1] - this.work[o + 2];
            final float vx = this.work[o + 3] - this.work[o], vy = this.work[o + 4] - this.work[o + 1], vz = this.work[o + 5] - this.work[o + 2];
            final float ul = (float) Math.sqrt(ux * ux + uy * uy + uz * uz);
            final float vl = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
            if (ul < 1e-5f || vl < 1e-5f) {
                continue;
            }
            float nx = uy * vz - uz * vy;
            float ny = uz * vx - ux * vz;
            float nz = ux * vy - uy * vx;
            float nl = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            // For collinear neighbours it uses u×X, or u×Y when u lies mostly along X, so the axis
            // is never zero.
            if (nl < 1e-6f) {
                if (Math.abs(ux) < 0.9f * ul) {
                    nx = 0f;
                    ny = uz;
                    nz = -uy;
                } else {
                    nx = -uz;
                    ny = 0f;
                    nz = ux;
                }
                nl = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            }
            nx /= nl;
            ny /= nl;
            nz /= nl;
            final float angle = (float) Math.acos(AzLimbIk.clamp((ux * vx + uy * vy + uz * vz) / (ul * vl), -1f, 1f));
            final float turn = AzLimbIk.bent(angle, share) - angle;
            // Rodrigues rotation of every later point about joint j: v cos + (n×v) sin + n(n·v)(1
            // − cos). A positive turn swings the far side away from the near segment, opening the
            // joint.
            final float cos = (float) Math.cos(turn), sin = (float) Math.sin(turn);
            for (int k = j + 1; k <= this.bones; k++) {
                final int p = k * 3;
                final float x = this.work[p] - this.work[o];
                final float y = this.work[p + 1] - this.work[o + 1];
                final float z = this.work[p + 2] - this.work[o + 2];
                final float dot = (nx * x + ny * y + nz * z) * (1f - cos);
                this.work[p] = this.work[o] + x * cos + (ny * z - nz * y) * sin + nx * dot;
                this.work[p + 1] = this.work[o + 1] + y * cos + (nz * x - nx * z) * sin + ny * dot;
                this.work[p + 2] = this.work[o + 2] + z * cos + (nx * y - ny * x) * sin + nz * dot;
            }
        }
        // Tip point is at index `bones`, right after the last joint.
        final int tip = this.bones * 3;
        final float dx = this.work[tip] - this.work[0], dy = this.work[tip + 1] - this.work[1], dz = this.work[tip + 2] - this.work[2];
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Points are packed as xyz triples, so point i starts at i*3.
     */
    private static void put(final float[] points, final int index, final Vector3f value) {
        points[index * 3] = value.x;
        points[index * 3 + 1] = value.y;
        points[index * 3 + 2] = value.z;
    }

    private static float distance(final float[] points, final int from, final int to) {
        final float dx = points[to * 3] - points[from * 3],
                dy = points[to * 3 + 1] - points[from * 3 + 1],
                dz = points[to * 3 + 2] - points[from * 3 + 2];
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static float clamp(final float value, final float min, final float max) {
        // Returns `min` for values below it and `max` for values above it.
        return value < min ? min : Math.min(value, max);
    }
}
