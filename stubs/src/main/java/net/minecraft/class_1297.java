// Stand-in for Minecraft's Entity (intermediary class_1297): identity, level, position, bounding box, size, velocity
// and yaw, synced data, fluid contact read from the level's blocks; LivingEntity's tick moves it by its velocity.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final class_1299<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID field_6021 = UUID.randomUUID();
    private class_1937 level;
    private class_243 position = class_243.field_1353;
    private class_238 box;
    private class_4048 dimensions;
    private class_243 velocity = class_243.field_1353;
    private float yaw;

    public class_1297(class_1299<?> type, class_1937 level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.method_18386();
        this.box = dimensions.method_30757(position);
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        this.entityData = builder.method_56911();
    }

    private class_2945 entityData;
    private boolean onGround;
    private boolean noGravity;
    /** noPhysics: moves through blocks */
    public boolean field_5960;
    /** horizontalCollision: the last move was stopped sideways */
    public boolean field_5976;
    /** hasImpulse */
    public boolean field_6007;
    /** tickCount */
    public int field_6012;
    /** fallDistance */
    public float field_6017;

    /** defineSynchedData: the entity's synced slots with their defaults, called once from the constructor */
    protected void method_5693(class_2945.class_9222 builder) {
    }

    /** getEntityData */
    public class_2945 method_5841() {
        return entityData;
    }

    /** tick: counts the tick (movement is LivingEntity's) */
    public void method_5773() {
        field_6012++;
    }

    /**
     * Stand-in's own part of move(SELF, delta): moves by delta, stopped by block collisions (asked with this entity's
     * collision context) on Y first, then the larger horizontal axis, unless noPhysics is set; sets onGround and
     * horizontalCollision and zeroes the velocity on each blocked axis.
     */
    protected void moveColliding(class_243 delta) {
        if (field_5960) {
            method_33574(position.method_1019(delta));
            return;
        }
        java.util.List<class_238> obstacles = new java.util.ArrayList<>();
        for (class_265 shape : level.method_20812(this, box.method_1012(delta.field_1352, delta.field_1351, delta.field_1350))) {
            obstacles.addAll(shape.method_1090());
        }
        class_238 moved = box;
        double dy = clip(obstacles, moved, 1, delta.field_1351);
        moved = moved.method_989(0, dy, 0);
        boolean xFirst = Math.abs(delta.field_1352) >= Math.abs(delta.field_1350);
        double dx = 0, dz = 0;
        if (xFirst) {
            dx = clip(obstacles, moved, 0, delta.field_1352);
            moved = moved.method_989(dx, 0, 0);
        }
        dz = clip(obstacles, moved, 2, delta.field_1350);
        moved = moved.method_989(0, 0, dz);
        if (!xFirst) {
            dx = clip(obstacles, moved, 0, delta.field_1352);
        }
        field_5976 = dx != delta.field_1352 || dz != delta.field_1350;
        onGround = dy != delta.field_1351 && delta.field_1351 < 0;
        method_33574(position.method_1031(dx, dy, dz));
        velocity = new class_243(dx != delta.field_1352 ? 0 : velocity.field_1352, dy != delta.field_1351 ? 0 : velocity.field_1351,
                dz != delta.field_1350 ? 0 : velocity.field_1350);
    }

    /** How far the box may go along an axis (0 x, 1 y, 2 z) before touching an obstacle that overlaps it on the others. */
    private static double clip(java.util.List<class_238> obstacles, class_238 b, int axis, double d) {
        for (class_238 o : obstacles) {
            boolean x = o.field_1323 < b.field_1320 && o.field_1320 > b.field_1323;
            boolean y = o.field_1322 < b.field_1325 && o.field_1325 > b.field_1322;
            boolean z = o.field_1321 < b.field_1324 && o.field_1324 > b.field_1321;
            double lo = axis == 0 ? b.field_1323 : axis == 1 ? b.field_1322 : b.field_1321;
            double hi = axis == 0 ? b.field_1320 : axis == 1 ? b.field_1325 : b.field_1324;
            double olo = axis == 0 ? o.field_1323 : axis == 1 ? o.field_1322 : o.field_1321;
            double ohi = axis == 0 ? o.field_1320 : axis == 1 ? o.field_1325 : o.field_1324;
            if ((axis == 0 || x) && (axis == 1 || y) && (axis == 2 || z)) {
                if (d > 0 && olo >= hi - 1.0E-7) {
                    d = Math.min(d, olo - hi);
                } else if (d < 0 && ohi <= lo + 1.0E-7) {
                    d = Math.max(d, ohi - lo);
                }
            }
        }
        return d;
    }

    /** onGround */
    public boolean method_24828() {
        return onGround;
    }

    /** isNoGravity */
    public boolean method_5740() {
        return noGravity;
    }

    /** setNoGravity */
    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** isPassenger: nothing is ridden here */
    public boolean method_5765() {
        return false;
    }

    /** isInWater: a water block overlaps the box */
    public boolean method_5799() {
        return fluidInBox(class_3486.field_15517);
    }

    /** isInLava */
    public boolean method_5771() {
        return fluidInBox(class_3486.field_15518);
    }

    /** isUnderWater: the eyes are in water */
    public boolean method_5869() {
        return method_5777(class_3486.field_15517);
    }

    /** isEyeInFluid(tag): the block at eye height (0.85 of the height) holds a fluid of the tag */
    public boolean method_5777(class_6862<class_3611> tag) {
        return level.method_8320(class_2338.method_49637(position.field_1352, position.field_1351 + method_17682() * 0.85,
                position.field_1350)).method_26227().method_15767(tag);
    }

    private boolean fluidInBox(class_6862<class_3611> tag) {
        class_238 b = box.method_35580(0.001, 0.001, 0.001);
        for (int x = class_3532.method_15357(b.field_1323); x <= class_3532.method_15357(b.field_1320); x++) {
            for (int y = class_3532.method_15357(b.field_1322); y <= class_3532.method_15357(b.field_1325); y++) {
                for (int z = class_3532.method_15357(b.field_1321); z <= class_3532.method_15357(b.field_1324); z++) {
                    if (level.method_8320(new class_2338(x, y, z)).method_26227().method_15767(tag)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** level */
    public class_1937 method_37908() {
        return level;
    }

    /** getType */
    public class_1299<?> method_5864() {
        return type;
    }

    /** getId */
    public int method_5628() {
        return id;
    }

    /** getUUID */
    public UUID method_5667() {
        return field_6021;
    }

    /** getName */
    public class_2561 method_5477() {
        return class_2561.method_43470(String.valueOf(class_7923.field_41177.method_10221(type).method_12832()));
    }

    /** position */
    public class_243 method_19538() {
        return position;
    }

    /** getX */
    public double method_23317() {
        return position.field_1352;
    }

    /** getY */
    public double method_23318() {
        return position.field_1351;
    }

    /** getZ */
    public double method_23321() {
        return position.field_1350;
    }

    /** blockPosition */
    public class_2338 method_24515() {
        return class_2338.method_49638(position);
    }

    /** getBlockX */
    public int method_31477() {
        return class_3532.method_15357(position.field_1352);
    }

    /** getBlockY */
    public int method_31478() {
        return class_3532.method_15357(position.field_1351);
    }

    /** getBlockZ */
    public int method_31479() {
        return class_3532.method_15357(position.field_1350);
    }

    /** setPos(x, y, z): moves the bounding box too */
    public void method_5814(double x, double y, double z) {
        method_33574(new class_243(x, y, z));
    }

    /** setPos(vec) */
    public void method_33574(class_243 pos) {
        this.position = pos;
        this.box = dimensions.method_30757(pos);
    }

    /** getBoundingBox */
    public class_238 method_5829() {
        return box;
    }

    /** getPose */
    public class_4050 method_18376() {
        return class_4050.field_18076;
    }

    /** getDimensions(pose) */
    public class_4048 method_18377(class_4050 pose) {
        return type.method_18386();
    }

    /** refreshDimensions: re-reads the dimensions and rebuilds the box at the current position */
    public void method_18382() {
        this.dimensions = method_18377(method_18376());
        this.box = dimensions.method_30757(position);
    }

    /** getBbWidth */
    public float method_17681() {
        return dimensions.comp_2185();
    }

    /** getBbHeight */
    public float method_17682() {
        return dimensions.comp_2186();
    }

    /** getDeltaMovement */
    public class_243 method_18798() {
        return velocity;
    }

    /** setDeltaMovement(vec) */
    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    /** setDeltaMovement(x, y, z) */
    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    /** getYRot */
    public float method_36454() {
        return yaw;
    }

    /** setYRot */
    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    /** getDirection: the horizontal direction of the yaw */
    public class_2350 method_5735() {
        return class_2350.method_10139(class_3532.method_15357(yaw / 90.0 + 0.5) & 3);
    }

    /** distanceToSqr(entity) */
    public double method_5858(class_1297 other) {
        return position.method_1025(other.position);
    }

    /** isAlive */
    public boolean method_5805() {
        return true;
    }

    /** Stand-in's own: the pitch (xRot), in degrees, positive looking down. */
    private float pitch;

    /** setXRot */
    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /** getEyePosition: the stand-in's eyes sit at 0.85 of the height, the default eye height. */
    public class_243 method_33571() {
        return position.method_1031(0.0, method_17682() * 0.85F, 0.0);
    }

    /** getEyePosition(partialTick): nothing interpolates here, so it is the eye position */
    public class_243 method_5836(float partialTick) {
        return method_33571();
    }

    /** getPosition(partialTick): nothing interpolates here, so it is the position */
    public class_243 method_30950(float partialTick) {
        return position;
    }

    /** getViewVector(partialTick): the unit look vector of pitch and yaw */
    public class_243 method_5828(float partialTick) {
        return class_243.method_1030(pitch, yaw);
    }
}
