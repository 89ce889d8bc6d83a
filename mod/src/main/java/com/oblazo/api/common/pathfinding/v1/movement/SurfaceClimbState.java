package com.oblazo.api.common.pathfinding.v1.movement;

import com.oblazo.api.common.pathfinding.v1.node.PathNode;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Per-mob attachment state for climbing walls and ceilings. Owns the synced payload, the eased client-side orientation,
 * and the server-side attachment bookkeeping the navigator and goals share.
 */
public final class SurfaceClimbState {

    /** Mantle phase values; {@code MANTLE_NONE} is "not mantling" (the synced byte stores phase + 1). */
    public static final int MANTLE_NONE = -1;
    /**
     * The synced byte holds phase + 1, so these run 0 to 3 on the wire. The default byte 0 from
     * defineDefaults reads back as MANTLE_NONE.
     */
    public static final int MANTLE_GRAB = 0;
    public static final int MANTLE_PULL = 1;
    public static final int MANTLE_VAULT = 2;

    /**
     * Flag bits in the synced flags byte. clientTick masks with 3 (both bits), so any new flag
     * must use a higher bit or it will trigger dimension refreshes.
     */
    private static final byte FLAG_ATTACHED = 1;
    private static final byte FLAG_FLAT = 1 << 1;

    /**
     * A write is skipped when no component moved by more than 0.01, so smaller drifts never reach
     * clients.
     */
    private static final float SYNC_EPSILON = 0.01f;

    /**
     * The synced entity-data slots of a climbing mob type. Declare them once per mob class with {@link #define} and
     * register their defaults with {@link #defineDefaults}.
     */
    public record Sync(
            class_2940<Byte> flags,
            class_2940<Vector3f> up,
            class_2940<Vector3f> forward,
            class_2940<Float> surfaceDistance,
            class_2940<Byte> mantlePhase,
            class_2940<Float> mantleProgress
    ) {
        /**
         * Each call registers six new data slots on owner, so call it once per class and keep the
         * result.
         */
        public static Sync define(Class<? extends class_1297> owner) {
            return new Sync(
                    class_2945.method_12791(owner, class_2943.field_13319),
                    class_2945.method_12791(owner, class_2943.field_42237),
                    class_2945.method_12791(owner, class_2943.field_42237),
                    class_2945.method_12791(owner, class_2943.field_13320),
                    class_2945.method_12791(owner, class_2943.field_13319),
                    class_2945.method_12791(owner, class_2943.field_13320));
        }

        /**
         * Upright (0,1,0) and forward (0,0,1) match the client's eased and previous buffers.
         * Mantle byte 0 decodes to MANTLE_NONE.
         */
        public void defineDefaults(class_2945.class_9222 builder) {
            builder.method_56912(flags, (byte) 0);
            builder.method_56912(up, new Vector3f(0, 1, 0));
            builder.method_56912(forward, new Vector3f(0, 0, 1));
            builder.method_56912(surfaceDistance, 0.0f);
            builder.method_56912(mantlePhase, (byte) 0);
            builder.method_56912(mantleProgress, 0.0f);
        }
    }

    private final class_1308 mob;
    private final Sync sync;

    // --- server-side attachment bookkeeping ---

    /** Server: whether the mob is currently riding a surface. */
    boolean attached;
    /** Server: grace ticks after detaching. */
    int graceTicks;
    /** Server: delay before a fresh attach may arm. */
    int reattachCooldown;
    /** Game time of the last live adhesion-driver tick, or {@link Long#MIN_VALUE} when idle. */
    long lastDriveGameTime = Long.MIN_VALUE;
    int holdTicks;
    /** Server: the no-gravity state the mob had before attaching. */
    boolean noGravityBeforeAttach;
    /** Server: the mob just released a surface. */
    boolean droppingFromClimb;
    /** Server: a climbing run landed; consumed by {@link #consumeLanding()}. */
    boolean landedFromClimb;

    // --- server-side mantle driver (phase on the wire is mantlePhase + 1) ---

    int mantlePhase = MANTLE_NONE;
    int mantleTicks;
    /** The node this mantle resolves at landing. */
    @Nullable PathNode mantleNode;
    /** The last node whose mantle fully completed. */
    @Nullable PathNode completedMantleNode;
    @Nullable PathNode bridgeLoggedNode;
    boolean ceilingsAllowed;
    boolean flatCapable;
    double flatBodyHeight;
    /** Server: coast waypoint, paired with {@link #coastSpeed}. */
    @Nullable class_243 coastWaypoint;
    double coastSpeed;
    boolean coastSurface;
    boolean coastIntoCrawlSpace;
    /** Server: last tick's climbing position. */
    @Nullable class_243 lastClimbPosition;
    int wedgedTicks;
    int unwedgeTries;
    @Nullable class_243 unwedgePosition;
    /** Server: ticks remaining in a crest hop. */
    int crestHopTicks;
    /** Server: the crest hop's landing point. */
    @Nullable class_243 crestHopLanding;
    @Nullable class_243 lastCrestHopPosition;
    long lastCrestHopTime;
    int crestHopRepeats;
    int railingPassTicks;
    int railingPassTotal;
    @Nullable class_243 railingPassFrom;
    @Nullable class_243 railingPassTo;
    boolean railingPassToHold;
    boolean railingPassNoPhysicsBefore;
    /** Server: the previous crest hop's landing point. */
    @Nullable class_243 lastCrestHopLanding;
    int shapeChangeTicks;
    @Nullable class_243 stalledWaypoint;
    @Nullable class_243 lastStallPosition;
    long lastStallTime;
    int stallRepeats;
    @Nullable class_243 handedOffWaypoint;
    long handedOffTime;
    /** Server: ticks remaining in a vault. */
    int vaultTicks;

    /**
     * A vault counts as a crest hop here.
     */
    public boolean isCrestHopping() {
        return crestHopTicks > 0 || vaultTicks > 0;
    }

    class_243 vaultPush = class_243.field_1353;
    @Nullable class_243 progressAnchor;
    int noProgressTicks;
    int straightTicks;
    boolean replanAfterVault;
    /** Server: game time of the last out-of-step replan. */
    long lastOutOfStepReplanTime;
    /** Server: last vault take-off. */
    @Nullable class_243 lastVaultPosition;
    long lastVaultTime;
    int vaultRepeats;

    public boolean isOnOrJustOffASurface() {
        return attached || crestHopTicks > 0 || vaultTicks > 0 || droppingFromClimb;
    }

    class_243 mantleHang = class_243.field_1353;
    class_243 mantleLanding = class_243.field_1353;
    /**
     * beginMantle keeps this at least 0.25. For example, starting 0.1 from the hang point stores
     * 0.25.
     */
    double mantlePhaseStartDistance = 1.0;
    /** Server: the last up vector written by {@link #setOrientationSynced}, or the face gripped on attach. */
    class_243 up = new class_243(0.0, 1.0, 0.0);

    public SurfaceClimbState(class_1308 mob, Sync sync) {
        this.mob = mob;
        this.sync = sync;
    }

    /**
     * Client: ease the orientation one step toward the synced up/forward vectors. While detached the easing is reset
     * and reads fall back to the raw synced values.
     */
    void easeOrientation() {
        // Clearing eased makes the next attach seed from the synced values instead of easing from
        // a stale orientation.
        if (!isAttached()) {
            eased = false;
            return;
        }
        Vector3f syncedUp = mob.method_5841().method_12789(sync.up());
        Vector3f syncedForward = mob.method_5841().method_12789(sync.forward());
        // On the first attached tick, previous equals current, so render interpolation does not
        // sweep in from the default vectors.
        if (!eased) {
            easedUp.set(syncedUp);
            easedForward.set(syncedForward);
            easedPrevUp.set(syncedUp);
            easedPrevForward.set(syncedForward);
            eased = true;
            return;
        }
        // Snapshot before stepping, so getUp/getForward interpolate from last tick's eased values.
        easedPrevUp.set(easedUp);
        easedPrevForward.set(easedForward);
        // easedUp is never renormalized, so it shortens when blending toward an opposite vector.
        // Flipping (0,1,0) to (0,-1,0) gives y 0.3, then -0.155 (length squared 0.024), which
        // snaps.
        easedUp.lerp(syncedUp, EASE_UP_SHARE);
        if (easedUp.lengthSquared() < 0.04F) {
            // Near half-turn blend: snap rather than renormalize noise.
            easedUp.set(syncedUp);
        }
        easeForwardInPlane(easedForward, syncedForward, easedUp, EASE_FORWARD_SHARE);
    }

    /** Turn {@code forward} toward {@code target} by {@code share} of the signed angle between their projections onto
     *  {@code up}'s tangent plane; snaps to {@code target} when either projection vanishes. */
    private static void easeForwardInPlane(Vector3f forward, Vector3f target, Vector3f up, float share) {
        // up may be non-unit after the lerp, so it is normalized locally.
        float upLen = up.length();
        if (upLen < 1.0E-4F) {
            forward.set(target);
            return;
        }
        float ux = up.x() / upLen;
        float uy = up.y() / upLen;
        float uz = up.z() / upLen;
        // Remove each vector's up component, leaving its projection onto up's tangent plane.
        float f = forward.x() * ux + forward.y() * uy + forward.z() * uz;
        float fx = forward.x() - ux * f;
        float fy = forward.y() - uy * f;
        float fz = forward.z() - uz * f;
        float t = target.x() * ux + target.y() * uy + target.z() * uz;
        float tx = target.x() - ux * t;
        float ty = target.y() - uy * t;
        float tz = target.z() - uz * t;
        float fl = (float) Math.sqrt(fx * fx + fy * fy + fz * fz);
        float tl = (float) Math.sqrt(tx * tx + ty * ty + tz * tz);
        if (fl < 1.0E-4F || tl < 1.0E-4F) {
            forward.set(target);
            return;
        }
        fx /= fl;
        fy /= fl;
        fz /= fl;
        tx /= tl;
        ty /= tl;
        tz /= tl;
        // c = up × f is f turned 90° within the plane. Mixing f and c by cos/sin rotates f about
        // up.
        float cx = uy * fz - uz * fy;
        float cy = uz * fx - ux * fz;
        float cz = ux * fy - uy * fx;
        // up · (f × t) is the signed sine, so atan2 yields a signed angle in (-π, π]. With the
        // target 90° away and share 0.22, forward turns about 19.8°.
        float cross = ux * (fy * tz - fz * ty) + uy * (fz * tx - fx * tz) + uz * (fx * ty - fy * tx);
        float dot = fx * tx + fy * ty + fz * tz;
        float angle = (float) Math.atan2(cross, dot) * share;
        float co = (float) Math.cos(angle);
        float si = (float) Math.sin(angle);
        float rx = fx * co + cx * si;
        float ry = fy * co + cy * si;
        float rz = fz * co + cz * si;
        // The result is unit length and lies in up's plane. Any up component of the old forward is
        // dropped.
        forward.set(rx, ry, rz);
    }

    public boolean isAttached() {
        return (mob.method_5841().method_12789(sync.flags()) & FLAG_ATTACHED) != 0;
    }

    /** Client: orientation interpolated between the previous and current ticks. Reads the eased buffers while
     *  attached, the raw synced values otherwise. */
    public class_243 getUp(float partialTicks) {
        // eased is only true while attached and after easeOrientation has seeded the buffers.
        return eased ? lerp(easedPrevUp, easedUp, partialTicks)
                : lerp(previousUp, mob.method_5841().method_12789(sync.up()), partialTicks);
    }

    public class_243 getForward(float partialTicks) {
        return eased ? lerp(easedPrevForward, easedForward, partialTicks)
                : lerp(previousForward, mob.method_5841().method_12789(sync.forward()), partialTicks);
    }

    private final Vector3f easedUp = new Vector3f(0, 1, 0);
    private final Vector3f easedForward = new Vector3f(0, 0, 1);
    private final Vector3f easedPrevUp = new Vector3f(0, 1, 0);
    private final Vector3f easedPrevForward = new Vector3f(0, 0, 1);
    /** Client: whether the eased buffers are initialized and in use. */
    private boolean eased;
    // Slew shares per ease step for up and forward.
    private static final float EASE_UP_SHARE = 0.35F;
    private static final float EASE_FORWARD_SHARE = 0.22F;

    /** Client: the last shape flags (attached + flat) observed in {@link #clientTick()}. */
    private byte clientShapeFlags;
    /** Client: last tick's settled flag — see {@link #clientTick()}. */
    private boolean previousSettled;

    // Tracked client-side for smooth rendering; snapshotted in clientTick().
    private final Vector3f previousUp = new Vector3f(0, 1, 0);
    private final Vector3f previousForward = new Vector3f(0, 0, 1);
    private float previousSurfaceDistance;

    /**
     * The baseline is the value snapshotted by clientTick.
     */
    public float getSurfaceDistance(float partialTicks) {
        float current = mob.method_5841().method_12789(sync.surfaceDistance());
        return previousSurfaceDistance + (current - previousSurfaceDistance) * partialTicks;
    }

    public boolean isFlat() {
        return (mob.method_5841().method_12789(sync.flags()) & FLAG_FLAT) != 0;
    }

    public boolean isOnCeiling() {
        // An up vector with y below -0.5 points more than 120° away from world up.
        return isAttached() && mob.method_5841().method_12789(sync.up()).y() < -0.5f;
    }

    /** One of {@link #MANTLE_NONE}, {@link #MANTLE_GRAB}, {@link #MANTLE_PULL}, {@link #MANTLE_VAULT}. */
    public int getMantlePhase() {
        // The stored byte is phase + 1, so 0 means MANTLE_NONE.
        return mob.method_5841().method_12789(sync.mantlePhase()) - 1;
    }

    /** Progress within the current mantle phase. */
    public float getMantleProgress() {
        return mob.method_5841().method_12789(sync.mantleProgress());
    }

    /** Returns and clears the landed-from-climb flag. */
    public boolean consumeLanding() {
        boolean value = landedFromClimb;
        landedFromClimb = false;
        return value;
    }

    void setAttachedSynced(boolean value) {
        byte flags = mob.method_5841().method_12789(sync.flags());
        byte updated = (byte) (value ? flags | FLAG_ATTACHED : flags & ~FLAG_ATTACHED);
        // The write happens only on a real change, so an unchanged flag is not re-sent.
        if (updated != flags) {
            mob.method_5841().method_12778(sync.flags(), updated);
        }
    }

    void setFlatSynced(boolean value) {
        byte flags = mob.method_5841().method_12789(sync.flags());
        byte updated = (byte) (value ? flags | FLAG_FLAT : flags & ~FLAG_FLAT);
        if (updated != flags) {
            mob.method_5841().method_12778(sync.flags(), updated);
        }
    }

    /** Writes up/forward/surface distance with an epsilon gate so an unchanged orientation is not re-synced. */
    void setOrientationSynced(class_243 newUp, class_243 newForward, double surfaceDistance) {
        // The server-side up always takes the exact value, even when the synced copy is within
        // epsilon and left alone.
        up = newUp;
        setVectorIfChanged(sync.up(), newUp);
        setVectorIfChanged(sync.forward(), newForward);
        Float currentDistance = mob.method_5841().method_12789(sync.surfaceDistance());
        // The comparison uses the float-cast value, matching what is stored.
        if (Math.abs(currentDistance - (float) surfaceDistance) > SYNC_EPSILON) {
            mob.method_5841().method_12778(sync.surfaceDistance(), (float) surfaceDistance);
        }
    }

    /** Resets to the upright orientation facing the mob's yaw. */
    void resetOrientationSynced() {
        // Forward is the horizontal direction of the current yaw with zero pitch.
        setOrientationSynced(new class_243(0.0, 1.0, 0.0), class_243.method_1030(0.0F, mob.method_36454()), 0.0);
    }

    /** Stored +1 (see {@link #getMantlePhase()}) so the NONE value of -1 packs into the byte; progress is epsilon-gated. */
    void setMantleSynced(int phase, float progress) {
        // Phases -1 to 2 pack into bytes 0 to 3.
        byte phaseByte = (byte) (phase + 1);
        if (mob.method_5841().method_12789(sync.mantlePhase()) != phaseByte) {
            mob.method_5841().method_12778(sync.mantlePhase(), phaseByte);
        }
        Float current = mob.method_5841().method_12789(sync.mantleProgress());
        // Moving to or from exactly 0 always syncs, even under epsilon. For example, 0.005 to 0 is
        // written so a reset reads 0 on the client.
        if (Math.abs(current - progress) > SYNC_EPSILON || progress == 0.0f != (current == 0.0f)) {
            mob.method_5841().method_12778(sync.mantleProgress(), progress);
        }
    }

    boolean isMantling() {
        return mantlePhase != MANTLE_NONE;
    }

    void beginMantle(PathNode node, class_243 hangPoint, class_243 landingPoint) {
        mantleNode = node;
        mantlePhase = MANTLE_GRAB;
        mantleTicks = 0;
        mantleHang = hangPoint;
        mantleLanding = landingPoint;
        // The distance to the hang point is floored at 0.25.
        mantlePhaseStartDistance = Math.max(0.25, mob.method_19538().method_1022(hangPoint));
        setMantleSynced(MANTLE_GRAB, 0.0f);
    }

    void endMantle() {
        mantleNode = null;
        mantlePhase = MANTLE_NONE;
        mantleTicks = 0;
        setMantleSynced(MANTLE_NONE, 0.0f);
    }

    /** Client-side per-tick: ease the orientation, refresh dimensions on a shape change, and refresh
     *  {@link #previousUp} and {@link #previousForward} so render interpolation has a baseline. */
    void clientTick() {
        easeOrientation();
        // Keep only the attached and flat bits.
        byte flags = (byte) (mob.method_5841().method_12789(sync.flags()) & 3);
        if (flags != clientShapeFlags) {
            // Attached/flat changed: the bounding box depends on the shape.
            clientShapeFlags = flags;
            mob.method_18382();
        }
        // Detached and already settled: nothing left to snapshot.
        if ((flags & FLAG_ATTACHED) == 0 && previousSettled) {
            return;
        }
        Vector3f currentUp = mob.method_5841().method_12789(sync.up());
        Vector3f currentForward = mob.method_5841().method_12789(sync.forward());
        Float currentSurface = mob.method_5841().method_12789(sync.surfaceDistance());
        // Settled only when detached and up, forward and distance all equal the last snapshot.
        // This tick still snapshots, so skipping begins next tick.
        previousSettled = (flags & FLAG_ATTACHED) == 0
                && previousUp.equals(currentUp)
                && previousForward.equals(currentForward)
                && previousSurfaceDistance == currentSurface;
        previousUp.set(currentUp);
        previousForward.set(currentForward);
        previousSurfaceDistance = currentSurface;
    }

    private void setVectorIfChanged(class_2940<Vector3f> accessor, class_243 value) {
        Vector3f current = mob.method_5841().method_12789(accessor);
        // The double components are cast to float before comparing, the same precision the synced
        // vector holds.
        float x = (float) value.field_1352;
        float y = (float) value.field_1351;
        float z = (float) value.field_1350;
        if (Math.abs(current.x() - x) > SYNC_EPSILON
                || Math.abs(current.y() - y) > SYNC_EPSILON
                || Math.abs(current.z() - z) > SYNC_EPSILON) {
            mob.method_5841().method_12778(accessor, new Vector3f(x, y, z));
        }
    }

    /**
     * Component-wise linear blend. t of 0 gives from, and t of 1 gives to.
     */
    private static class_243 lerp(Vector3f from, Vector3f to, float t) {
        return new class_243(
                from.x() + (to.x() - from.x()) * t,
                from.y() + (to.y() - from.y()) * t,
                from.z() + (to.z() - from.z()) * t);
    }

}
