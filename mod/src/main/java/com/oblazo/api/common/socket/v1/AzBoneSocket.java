/*
 * Immutable description of an attachment point on an animated model: it has a name, follows
 * exactly one of a bone or a locator, and carries an offset and a rotation that AzBoneSockets
 * reads as degrees. Instances come from the constructor or from the Builder that bone and locator
 * return. The Builder fills in offset and rotation and then calls the same constructor, so the
 * bone-or-locator rule is checked in one place. Equality and hashing cover all nine fields.
 */
package com.oblazo.api.common.socket.v1;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class AzBoneSocket {

    /**
     * Never null; for sockets built through locator it equals the locator string.
     */
    private final String name;

    @Nullable
    private final String bone;

    @Nullable
    private final String locator;

    /**
     * Passed as one vector to the hitbox profile when AzBoneSockets resolves a server pose.
     */
    private final float offsetX;
    private final float offsetY;
    private final float offsetZ;

    /**
     * AzBoneSockets turns these into roll about Z, negated yaw about Y and negated pitch about X.
     */
    private final float rotationX;
    private final float rotationY;
    private final float rotationZ;

    public AzBoneSocket(
            String name,
            @Nullable String bone,
            @Nullable String locator,
            float offsetX,
            float offsetY,
            float offsetZ,
            float rotationX,
            float rotationY,
            float rotationZ
    ) {
        this.name = Objects.requireNonNull(name, "name");
        // The comparison is true when both are null or both are set, and both cases throw, so
        // exactly one target is allowed. Example: bone "arm" with a null locator passes, while
        // both null throws.
        if ((bone == null) == (locator == null)) {
            throw new IllegalArgumentException("A socket follows either a bone or a locator");
        }

        this.bone = bone;
        this.locator = locator;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.rotationZ = rotationZ;
    }

    public String name() {
        return this.name;
    }

    @Nullable
    public String bone() {
        return this.bone;
    }

    @Nullable
    public String locator() {
        return this.locator;
    }

    public float offsetX() {
        return this.offsetX;
    }

    public float offsetY() {
        return this.offsetY;
    }

    public float offsetZ() {
        return this.offsetZ;
    }

    public float rotationX() {
        return this.rotationX;
    }

    public float rotationY() {
        return this.rotationY;
    }

    public float rotationZ() {
        return this.rotationZ;
    }

    /**
     * Starts a builder that follows a bone; offset and rotation stay zero until they are set.
     */
    public static Builder bone(String name, String bone) {
        return new Builder(name, Objects.requireNonNull(bone, "bone"), null);
    }

    /**
     * The locator string is also the socket name, so two sockets on the same locator are equal
     * unless their offsets or rotations differ.
     */
    public static Builder locator(String locator) {
        return new Builder(locator, null, Objects.requireNonNull(locator, "locator"));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AzBoneSocket other)) return false;
        // Float.compare treats NaN as equal to NaN and 0.0F as different from -0.0F, which matches
        // the boxed Float hashing in hashCode.
        return Objects.equals(this.name, other.name)
                && Objects.equals(this.bone, other.bone)
                && Objects.equals(this.locator, other.locator)
                && Float.compare(this.offsetX, other.offsetX) == 0
                && Float.compare(this.offsetY, other.offsetY) == 0
                && Float.compare(this.offsetZ, other.offsetZ) == 0
                && Float.compare(this.rotationX, other.rotationX) == 0
                && Float.compare(this.rotationY, other.rotationY) == 0
                && Float.compare(this.rotationZ, other.rotationZ) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.bone, this.locator,
                this.offsetX, this.offsetY, this.offsetZ,
                this.rotationX, this.rotationY, this.rotationZ);
    }

    @Override
    public String toString() {
        return "AzBoneSocket[" + "name=" + this.name + ", " + "bone=" + this.bone + ", " +
                "locator=" + this.locator + ", " + "offsetX=" + this.offsetX + ", " +
                "offsetY=" + this.offsetY + ", " + "offsetZ=" + this.offsetZ + ", " +
                "rotationX=" + this.rotationX + ", " + "rotationY=" + this.rotationY + ", " +
                "rotationZ=" + this.rotationZ + ']';
    }

    /**
     * Mutable staging object; each build call makes a new socket from the current values, so one
     * builder can produce several sockets.
     */
    public static final class Builder {
        private final String name;
        private final String bone;
        private final String locator;

        private float offsetX;
        private float offsetY;
        private float offsetZ;

        private float rotationX;
        private float rotationY;
        private float rotationZ;

        /**
         * Private, so only bone and locator create builders; each sets exactly one target, which
         * lets the constructor check pass.
         */
        private Builder(String name, @Nullable String bone, @Nullable String locator) {
            this.name = Objects.requireNonNull(name, "name");
            this.bone = bone;
            this.locator = locator;
        }

        public Builder offset(float x, float y, float z) {
            this.offsetX = x;
            this.offsetY = y;
            this.offsetZ = z;
            return this;
        }

        public Builder rotation(float x, float y, float z) {
            this.rotationX = x;
            this.rotationY = y;
            this.rotationZ = z;
            return this;
        }

        public AzBoneSocket build() {
            return new AzBoneSocket(
                    this.name,
                    this.bone,
                    this.locator,
                    this.offsetX,
                    this.offsetY,
                    this.offsetZ,
                    this.rotationX,
                    this.rotationY,
                    this.rotationZ
            );
        }
    }
}
