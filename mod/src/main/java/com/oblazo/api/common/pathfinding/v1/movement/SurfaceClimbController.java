/*
 * Drives a mob that can climb walls and ceilings along a navigator's route. The follower calls
 * follow with each waypoint it steers toward, and entityTick runs every tick to carry on, on ticks
 * the follower did not drive, whatever follow started. The two share all per-mob state through the
 * SurfaceClimbState the climber hands out: lastDriveGameTime tells entityTick the follower already
 * drove this tick, and the coast fields let it keep heading for the last waypoint. A climb starts
 * when probeGrip finds a face in reach (attach), moves along the held face in climbToward and ends
 * in letGo. Short timed manoeuvres (railing pass, crest hop, vault-over, vault round a lip,
 * mantle) are each set up by one method and continued tick by tick from entityTick. Repeated
 * failure at one spot avoids that cell for a while and asks the navigator for a new route.
 */
package com.oblazo.api.common.pathfinding.v1.movement;

import com.oblazo.api.common.pathfinding.v1.evaluator.PathBlockBreakingConfig;
import com.oblazo.api.common.pathfinding.v1.evaluator.PathSurfaceConfig;
import com.oblazo.api.common.pathfinding.v1.evaluator.TerrainEvaluatorConfig;
import com.oblazo.api.common.pathfinding.v1.evaluator.UnifiedTerrainEvaluator;
import com.oblazo.api.common.pathfinding.v1.navigator.PathNavigatorApi;
import com.oblazo.api.common.pathfinding.v1.navigator.PathNavigatorUser;
import com.oblazo.api.common.pathfinding.v1.node.PathNode;
import com.oblazo.api.common.pathfinding.v1.path.BLibPath;
import com.oblazo.api.common.tag.v1.BLibBlockTags;
import com.oblazo.internal.common.territory.BLibTerritoryManager;

import java.util.Locale;

import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1923;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2354;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_4048;
import net.minecraft.class_5134;

import org.jetbrains.annotations.Nullable;

/**
 * Static helpers only; every piece of per-mob data lives in the climber's SurfaceClimbState, and
 * the private constructor throws so the class is never instantiated.
 */
public final class SurfaceClimbController {
    /** How far from the body a wall can be and still be gripped. */
    private static final double GRIP_REACH = 0.80;
    /** Score added to a face that turns away from the one currently held. */
    private static final double GRIP_HYSTERESIS = 0.80;
    /** How far above the body a ceiling can be and still be gripped. */
    private static final double CEILING_GRIP_REACH = 1.2;
    /** Score added to a wall that only meets the body at a corner while a square wall is in reach. */
    private static final double CORNER_GRIP_PENALTY = 2.0;
    /** Ticks the grip survives without a surface in reach. */
    private static final int GRACE_TICKS = 4;
    /**
     * Ticks before a mob that let go in midair may grab again; letGo sets this only when the mob
     * is not on the ground, and entityTick counts it down.
     */
    private static final int REATTACH_COOLDOWN_TICKS = 10;
    /**
     * Hard limit on holding still while attached with nothing moving the
     * mob. Climbers may ask for less via
     * {@link PathSurfaceClimber#blib$surfaceHoldLimitTicks()}.
     */
    private static final int MAX_HOLD_TICKS = 600;
    /** Climb speed relative to ground speed. */
    private static final double CLIMB_SPEED_SCALE = 0.45;
    /** Largest per-tick correction toward the held face. */
    private static final double ADHESION = 0.04;
    /** Gap to the held face above which the correction applies. */
    private static final double ADHESION_GAP = 0.05;
    /** Distance from the progress anchor that counts as progress. */
    private static final double NO_PROGRESS_RADIUS = 0.5;
    /** Ticks without progress before the climb is treated as wedged. */
    private static final int NO_PROGRESS_TICKS = 60;
    /** Flat body height used when the config gives none. */
    private static final double FLAT_BODY_HEIGHT = 0.99;
    /** How far above the body the ceiling scan reaches for a hanging cell. */
    private static final double CEILING_HANG_SCAN = 1.05;
    /** Clearance kept between the hanging back and the ceiling. */
    private static final double CEILING_HANG_GAP = 0.02;
    /** How close to a block boundary the held face must be to count as an edge. */
    private static final double BLOCK_EDGE_MARGIN = 0.2;
    /** Ticks of straight travel after easing off a wedge. */
    private static final int UNWEDGE_STRAIGHT_TICKS = 10;
    /** Horizontal range in which a drop off the wall gets a push across. */
    private static final double DROP_PUSH_MIN_ACROSS = 0.5;
    /**
     * Upper end of that range; pushAcrossForDrop gives no push to a landing farther across than
     * this.
     */
    private static final double DROP_PUSH_MAX_ACROSS = 1.75;
    /**
     * Cap on the horizontal push speed pushAcrossForDrop sets, whatever the fall time works out
     * to.
     */
    private static final double DROP_PUSH_MAX = 0.45;
    /** A waypoint this far below the feet is dropped to, not climbed to. */
    private static final double LET_GO_DROP = 1.5;
    /** Height above the feet within which a ground waypoint counts as stepped onto. */
    private static final double STEP_OFF_FLOOR_REACH = 0.6;
    /** Distance along the face normal beyond which the move leaves the face. */
    private static final double STEP_OFF_FACE = 0.75;
    /** Blocks from a hold at which the drive counts as arrived. */
    private static final double HOLD_REACHED = 0.35;
    /** Squared movement per tick below which the mob counts as not moving. */
    private static final double WEDGED_MOVE_SQR = 0.0001;
    /** Consecutive wedged ticks before the wedge is handled. */
    private static final int WEDGED_TICKS = 8;
    /** Push away from the face while easing off a wedge. */
    private static final double UNWEDGE_PUSH = 0.2;
    /** Wedges at one spot before the waypoint counts as stalled. */
    private static final int MAX_UNWEDGE_TRIES = 3;
    /** Stalls at the same place before letting go. */
    private static final int MAX_STALLS = 2;
    /** Window inside which stalling at the same place reads as a repeat. */
    private static final long STALL_REPEAT_TICKS = 20L * 20;
    /** How long (ticks) a stalled hold stays off the route. */
    private static final int AVOID_CELL_TICKS = 10 * 20;
    /** How long a routed-round waypoint is held still instead of climbed to. */
    private static final int HANDED_OFF_HOLD_TICKS = 40;
    /** Climb cooldown after giving up a stalled climb. */
    private static final int STALL_REATTACH_COOLDOWN_TICKS = 40;
    /** Highest rise onto a top that a crest hop takes. */
    private static final double CREST_HOP_REACH = 1.1;
    /** Farthest horizontal distance a crest hop takes. */
    private static final double CREST_HOP_ACROSS = 1.75;
    /** Smallest upward velocity at takeoff. */
    private static final double CREST_HOP_UP = 0.42;
    /** Horizontal takeoff speed toward the top. */
    private static final double CREST_HOP_ACROSS_SPEED = 0.2;
    /** Ticks the hop keeps steering toward its landing. */
    private static final int CREST_HOP_TICKS = 8;
    /** Window inside which hops onto the same landing count as repeats. */
    private static final long CREST_HOP_REPEAT_TICKS = 10L * 20;
    /** Hops onto one landing before the climb is given up. */
    private static final int MAX_CREST_HOPS = 3;
    /** Mantles run slower than the climb speed. */
    private static final double MANTLE_SPEED_FACTOR = 0.6;
    /** Base mantle timeout, extended by the distance the mantle covers. */
    private static final int MANTLE_TIMEOUT_TICKS = 100;
    /**
     * Cap on the ticks driveMantle adds to the base timeout for the distance the mantle covers.
     */
    private static final int MANTLE_TIMEOUT_MAX_EXTRA = 300;

    /**
     * Last fallback in tangentForward, used when neither the motion nor the body's facing has any
     * part along the held face.
     */
    private static final class_243 WORLD_UP = new class_243(0.0, 1.0, 0.0);

    /** Extra distance past the landing searched when vaulting over a wall. */
    private static final double VAULT_OVER_FURTHER = 0.2;
    /**
     * How far the mob may be knocked from the expected point on the railing pass line before
     * continueRailingPass ends the pass.
     */
    private static final double RAILING_ABANDON_DISTANCE = 1.5;
    /** Reach used for breaking barriers while pressing against something. */
    private static final double COLLIDED_BREAK_REACH = 0.1;
    /** Horizontal range of the next waypoint in which a railing pass is tried. */
    private static final double RAILING_MIN_ACROSS = 0.9;
    /**
     * Upper end of that range; tryPassRailing refuses waypoints farther across than this.
     */
    private static final double RAILING_MAX_ACROSS = 2.6;
    /** Height difference to the waypoint that a railing pass allows. */
    private static final double RAILING_LEVEL = 0.6;
    /** Railing pass speed, blocks per tick. */
    private static final double RAILING_SPEED = 0.2;
    /**
     * Fewest ticks a railing pass takes, however short the distance.
     */
    private static final int RAILING_MIN_TICKS = 6;
    /** A landing more than this above the feet is not over the held wall. */
    private static final double VAULT_OVER_ABOVE = 0.3;
    /**
     * Farthest horizontal distance to a landing that still counts as lying over the held wall.
     */
    private static final double VAULT_OVER_ACROSS = 2.6;
    /**
     * Spacing of the samples isWayAcrossClear checks along the way across.
     */
    private static final double VAULT_OVER_SAMPLE = 0.5;
    /**
     * Nearest horizontal distance to a landing that counts as lying over the held wall.
     */
    private static final double VAULT_OVER_MIN_ACROSS = 0.5;
    /**
     * Highest lift above the current body that tryVaultOver tries.
     */
    private static final double VAULT_OVER_REACH = 1.75;
    /**
     * Step between the lifts tryVaultOver tries, so lifts run 0.25, 0.5 and so on up to 1.75.
     */
    private static final double VAULT_OVER_STEP = 0.25;
    /**
     * Ticks a vault-over keeps steering toward its landing, through the crest hop steering in
     * continueCrestHop.
     */
    private static final int VAULT_OVER_TICKS = 18;
    /** Landings closer than this count as the same one. */
    private static final double SAME_LANDING = 0.75;
    /** Clearance above the top that a hop must reach. */
    private static final double CREST_HOP_CLEARANCE = 0.3;
    /** Largest upward takeoff velocity. */
    private static final double CREST_HOP_MAX_UP = 0.6;
    /** Ticks the mob keeps moving toward the last waypoint without a follower call. */
    private static final int COAST_TICKS = 40;
    /** Distance at which coasting counts as arrived. */
    private static final double COAST_ARRIVED = 0.2;
    /**
     * How close the feet must come to the pull target's height, and how far they may drift
     * horizontally from the hang point, during the mantle's pull phase.
     */
    private static final double MANTLE_PULL_ALIGN = 0.05;
    /** A hold farther than this while leaving the face means the route is out of step. */
    private static final double NEXT_HOLD_REACH = 2.5;
    /** Shortest gap between replans caused by an out-of-step route. */
    private static final long OUT_OF_STEP_REPLAN_TICKS = 20L;
    /**
     * Clearance added above a ground waypoint when climbToward lifts the mob over a ledge.
     */
    private static final double LEDGE_CLEARANCE = 0.15;
    /**
     * How far below the feet a ground waypoint may lie and still get ledge handling in
     * climbToward; also the lift limit used there.
     */
    private static final double LEDGE_MAX_LIFT = 0.65;
    /**
     * Height difference under which a surface waypoint counts as a sideways hold; also that hold's
     * lift limit.
     */
    private static final double LEDGE_SIDEWAYS = 0.35;
    /**
     * Horizontal distance to the waypoint beyond which climbToward probes ahead for a blocking
     * ledge.
     */
    private static final double LEDGE_OVER = 0.3;
    /**
     * How far ahead, horizontally, that probe looks.
     */
    private static final double LEDGE_PROBE = 0.2;
    /**
     * Distance to a surface waypoint within which climbToward checks whether the upright body fits
     * there.
     */
    private static final double FLAT_HOLD_LOOKAHEAD = 1.6;
    /**
     * Highest rise to a surface waypoint that is handled as an up-and-across step.
     */
    private static final double UP_AND_ACROSS_REACH = 1.25;
    /**
     * Grace the grip gets while moving level first on an up-and-across step, so a gap in the face
     * there does not end the climb.
     */
    private static final int UP_AND_ACROSS_GRACE_TICKS = 20;
    /**
     * Clearance added to the level-first height for an up-and-across step.
     */
    private static final double UP_AND_ACROSS_CLEARANCE = 0.01;
    /**
     * Height difference treated as already level when deciding whether to move level first.
     */
    private static final double LEVEL_FIRST_TOLERANCE = 0.002;
    /**
     * Clearance added to the level-first height for steps other than up-and-across.
     */
    private static final double LOW_ENTRY_CLEARANCE = 0.004;
    /** Ticks a vault keeps its push. */
    private static final int VAULT_TICKS = 4;
    /** Upward velocity of a vault. */
    private static final double VAULT_UP = 0.5;
    /** Horizontal velocity of a vault. */
    private static final double VAULT_OUT = 0.3;
    /** Deepest lip that still reads as one to vault round. */
    private static final int VAULT_MAX_LIP = 2;
    /** Window inside which vaults at one spot count as repeats. */
    private static final long VAULT_REPEAT_TICKS = 200L;
    /** Vaults at one spot before no more are tried. */
    private static final int MAX_VAULTS = 3;
    /** Ticks a requested shape change must persist before it is applied. */
    private static final int SHAPE_CHANGE_TICKS = 4;

    /**
     * Called by the path follower for the current waypoint. Returns true when this controller
     * moved or held the mob this tick, and false when it did not drive the mob (not a climber,
     * climbing not allowed, nothing to grip, or it just let go). A true return from the first
     * check only means entityTick is busy with a railing pass.
     */
    public static boolean follow(final class_1314 mob, final PathNavigatorApi nav, final class_243 waypointCenter, final double speedMultiplier) {
        if (!(mob instanceof PathSurfaceClimber climber)) {
            return false;
        }
        // Each climber owns one state object, shared by every call for that mob.
        final SurfaceClimbState state = climber.blib$getSurfaceClimbState();
        final PathSurfaceConfig surfaceConfig = nav.getRuntimeConfig().getConfig().getEvaluatorConfig().getSurfaceConfig();

        // A railing pass in progress is finished before anything else is consulted.
        if (state.railingPassTicks > 0) {
            return true;
        }

        // Any reason climbing stops (config off, the climber refuses, or method_5765 holds) ends a
        // grip or mantle in progress before returning.
        if (!surfaceConfig.enabled() || !climber.blib$canClimbSurfacesNow() || mob.method_5765()) {
            if (state.attached || state.isMantling()) {
                letGo(mob, state, false, "climbing no longer allowed");
            }
            return false;
        }
        final PathNode node = nav.getState().getCurrentNode();
        final double speed = climbSpeed(mob, climber, speedMultiplier);
        final TerrainEvaluatorConfig evaluatorConfig = nav.getRuntimeConfig().getConfig().getEvaluatorConfig();
        // Both shape flags are refreshed from the live config on each call, so config changes take
        // effect on the next waypoint.
        state.flatCapable = evaluatorConfig.getCrawlConfig().enabled();

        state.flatBodyHeight = evaluatorConfig.getSurfaceConfig().flatHeight();
        // Mantle nodes bypass the grip logic entirely; coastSpeed is stored so continueMantle can
        // keep driving on ticks the follower skips.
        if (node != null && node.isMantle()) {
            state.coastSpeed = speed;
            return driveMantle(mob, state, node, waypointCenter, speed);
        }
        // Clearing this lets a later mantle node be driven again once the route has moved on.
        state.completedMantleNode = null; // off the mantle
        if (state.isMantling()) {
            // The route no longer has the mantle: stop it.
            state.endMantle();
            // A mantle dropped by the route ends on the spot; on the ground the climb ends too,
            // while in the air the grip code below takes over.
            if (mob.method_24828()) {
                letGo(mob, state, false, "mantle finished on the ground");
                return false;
            }
        }

        // A crawl-height node that is not a surface hold marks an opening the mob enters flat.
        final boolean surfaceWaypoint = node != null && node.isSurface();
        final boolean intoCrawlSpace = node != null && !surfaceWaypoint && node.getPosture().isCrawling();
        if (!state.attached) {
            // Attaching only starts toward a surface waypoint, with the reattach cooldown spent,
            // and not while method_5869 holds.
            if (!surfaceWaypoint || state.reattachCooldown > 0 || mob.method_5869()) {
                return false;
            }
            final Grip grip = probeGrip(mob, surfaceConfig.ceilings(), null);
            if (grip == null) {
                return false;
            }
            // A wall must be within reach of the body at its climbing width.
            if (Math.abs(grip.up().field_1351) < 0.5 && grip.distance() > GRIP_REACH - narrowingOnAttach(mob)) {
                return false;
            }
            state.up = grip.up();
            attach(mob, state);
        }
        // Marks this tick as driven by the follower, so entityTick skips its own coasting and
        // holding logic this tick.
        state.lastDriveGameTime = mob.method_37908().method_8510();
        state.holdTicks = 0;

        // Railing passes and vault-overs are tried before any step-off logic, and never toward a
        // crawl opening.
        if (!intoCrawlSpace && tryPassRailing(mob, state, waypointCenter, surfaceWaypoint)) {
            return true;
        }
        final boolean beyondHeldWall = !intoCrawlSpace && isBeyondHeldWall(mob, state, waypointCenter);
        if (beyondHeldWall && tryVaultOver(mob, state, waypointCenter)) {
            return true;
        }

        // A ground waypoint followed by a surface one is crossed without letting go.
        final boolean bridging = !surfaceWaypoint && !intoCrawlSpace && waypointCenter.field_1351 >= mob.method_23318() - LET_GO_DROP
                && nextStepIsSurface(nav);

        // Logs once per node, since this check runs every tick the node is current.
        if (bridging && state.attached && state.bridgeLoggedNode != node && SurfaceClimbDebug.isEnabled()) {
            state.bridgeLoggedNode = node;
            SurfaceClimbDebug.log(mob, "stepping across a ledge without letting go");
        }

        // Reached only for ground waypoints not being bridged, where letting go is considered.
        if (!surfaceWaypoint && !bridging) {
            final boolean dropsBelow = waypointCenter.field_1351 < mob.method_23318() - LET_GO_DROP && !beyondHeldWall;
            // The floor counts as present if the ground check holds or the body moved 0.6 down
            // would hit something.
            final boolean onFloor = mob.method_24828()
                    || !mob.method_37908().method_8587(mob, mob.method_5829().method_989(0.0, -0.6, 0.0)); // grounded or floor just below
            // Example: feet at 64.0, standing on the floor, waypoint at 64.5 is stepped onto; a
            // waypoint at 62.0 is more than 1.5 below and is dropped to, unless it lies over the
            // held wall.
            if (dropsBelow || (onFloor && waypointCenter.field_1351 <= mob.method_23318() + STEP_OFF_FLOOR_REACH)) {
                letGo(mob, state, intoCrawlSpace, intoCrawlSpace ? "into a crawl-height opening" : dropsBelow ? "dropping to the route below" : "stepped off onto the ground");
                // The across push is only for real drops; a crawl opening or a step onto the floor
                // needs none.
                if (dropsBelow && !intoCrawlSpace) {
                    pushAcrossForDrop(mob, waypointCenter);
                }
                return false;
            }

            // A ground waypoint that is too high to step onto may still be reached by hopping off
            // the top of the wall.
            if (!intoCrawlSpace && tryCrestHop(mob, state, waypointCenter)) {
                return true;
            }
        }

        // A waypoint just routed round is held still at, not climbed to.
        if (isHandedOff(mob, state, waypointCenter)) {
            // Holds position with zero velocity while the navigator replans; losing the grip here
            // has already let go, so the follower drives normally.
            if (keepGrip(mob, state, probeGripEitherShape(mob, state, surfaceConfig.ceilings())) == null) {
                return false;
            }
            mob.method_18799(class_243.field_1353);
            return true;
        }
        // Both crest-hop and vault branches above return before this; here the mob moves along the
        // face toward the waypoint.
        climbToward(mob, state, surfaceConfig.ceilings(), waypointCenter, speed, surfaceWaypoint, intoCrawlSpace);

        // Picks up a stall that climbToward flagged this call and starts routing round it.
        final boolean handedOff = routeRoundStall(mob, state);
        // Coasting is skipped after a hand-off, since routeRoundStall cleared the coast waypoint
        // on purpose.
        if (state.attached && !handedOff) {
            // Keep moving toward this waypoint on ticks the follower does not drive.
            state.coastWaypoint = waypointCenter;
            state.coastSpeed = speed;
            state.coastSurface = surfaceWaypoint;
            state.coastIntoCrawlSpace = intoCrawlSpace;
        }
        return true;
    }

    /**
     * Lets go and jumps over the held wall to a landing on its far side. Finds the lowest lift of
     * the full-size body from which a straight line across to the landing is clear, then checks
     * the landing can take the body; returns true when it vaulted or gave the climb up, false to
     * leave the climb as it was.
     */
    private static boolean tryVaultOver(final class_1308 mob, final SurfaceClimbState state, final class_243 landing) {
        final class_243 up = state.up;
        final double dx = landing.field_1352 - mob.method_23317();
        final double dz = landing.field_1350 - mob.method_23321();
        final double across = Math.sqrt(dx * dx + dz * dz);
        final class_1937 level = mob.method_37908();
        final class_238 body = bodyOnceLetGo(mob, up);
        // Lowest lift at which the way across to the landing is clear.
        double rise = -1.0;
        // The small epsilon keeps the last step, 1.75, inside the loop despite floating-point
        // accumulation of 0.25 steps.
        for (double lift = VAULT_OVER_STEP; lift <= VAULT_OVER_REACH + 0.000001; lift += VAULT_OVER_STEP) {
            final class_238 raised = body.method_989(0.0, lift, 0.0);
            // Any blocked lift means something overhead stops the vault, so higher lifts are not
            // tried.
            if (!level.method_8587(mob, raised)) {
                return false;
            }
            // Example: a one-block wall with open air above usually clears at lift 1.0 or 1.25,
            // which becomes the rise.
            if (isWayAcrossClear(mob, raised, dx, dz, across)) {
                rise = lift;
                break;
            }
        }
        if (rise < 0.0) {
            return false;
        }
        // The full-size standing box at the landing, lifted 0.01 off its floor.
        final class_238 standing = mob.method_5864().method_18386().method_18383(mob.method_55693())
                .method_30757(landing.method_1031(0.0, 0.01, 0.0));
        // Height the mob must come down from its peak to the landing; the standing box is extended
        // up by this so the whole descent column is checked.
        final double fall = Math.max(0.0, mob.method_23318() + rise - landing.field_1351);
        class_243 target = null;
        // Tries the landing itself, then 0.1 and 0.2 farther along the line across, taking the
        // first that fits.
        for (double further = 0.0; further <= VAULT_OVER_FURTHER + 0.000001; further += 0.1) {
            final class_243 shift = new class_243(dx / across * further, 0.0, dz / across * further);
            if (level.method_8587(mob, standing.method_997(shift).method_1012(0.0, fall, 0.0))) {
                target = landing.method_1019(shift);
                break;
            }
        }
        if (target == null) {
            return false;
        }
        // Counts this against repeated hops onto the same landing; a true result means the climb
        // was given up, which still counts as handled.
        if (hopKeepsFailing(mob, state, landing, "vault over the wall to ")) {
            return true;
        }
        letGo(mob, state, false, "over the wall it was holding - vaulting it");
        // The upward speed comes from hopLiftFor so the arc clears the rise; horizontal speed
        // matches a crest hop.
        mob.method_18800(dx / across * CREST_HOP_ACROSS_SPEED, hopLiftFor(rise), dz / across * CREST_HOP_ACROSS_SPEED);
        mob.field_6007 = true;
        mob.field_6017 = 0.0F;
        // The vault reuses the crest hop steering in continueCrestHop, for longer (18 ticks).
        state.crestHopTicks = VAULT_OVER_TICKS;
        state.crestHopLanding = target;
        return true;
    }

    /** Whether the landing lies on the far side of the wall being held, with the way across blocked. */
    private static boolean isBeyondHeldWall(final class_1308 mob, final SurfaceClimbState state, final class_243 landing) {
        final class_243 up = state.up;
        // Only a wall grip on a plain upright climb qualifies; ceilings, flat shape and mantles
        // are excluded.
        if (!state.attached || Math.abs(up.field_1351) > 0.5 || state.isFlat() || state.isMantling()) {
            return false;
        }
        // A landing well above the feet is a climb target, not a drop over the wall.
        if (landing.field_1351 > mob.method_23318() + VAULT_OVER_ABOVE) {
            return false;
        }
        final double dx = landing.field_1352 - mob.method_23317();
        final double dz = landing.field_1350 - mob.method_23321();
        final double across = Math.sqrt(dx * dx + dz * dz);
        // Example: with the range 0.5 to 2.6, a landing 1.5 blocks across qualifies and one 3
        // blocks across does not.
        if (across < VAULT_OVER_MIN_ACROSS || across > VAULT_OVER_ACROSS) {
            return false;
        }
        // Requires the landing to lie mostly through the face: the direction to it, against the
        // face normal, must have cosine at least 0.6. Example: normal (1,0,0), offset (-1.5, 0.5)
        // gives 1.5/1.58 = 0.95.
        if ((-up.field_1352 * dx - up.field_1350 * dz) / across < 0.6) {
            return false;
        }
        // Beyond the wall means the full body cannot simply walk across at its current height.
        return !isWayAcrossClear(mob, bodyOnceLetGo(mob, up), dx, dz, across);
    }

    /**
     * Fence and fence-gate blocks, by their block classes; used for barrier breaking and for mobs
     * that pass thin barriers.
     */
    private static boolean isFenceOrGate(final class_2680 state) {
        final class_2248 block = state.method_26204();
        return block instanceof class_2354 || block instanceof class_2349;
    }

    /** Starts moving the mob through a thin barrier at the top of its climb. */
    private static boolean tryPassRailing(final class_1308 mob, final SurfaceClimbState state, final class_243 waypoint,
            final boolean surfaceWaypoint) {
        final class_243 up = state.up;
        // Only for an upright wall climb with a body no wider than one block.
        if (!state.attached || up == null || Math.abs(up.field_1351) > 0.5 || state.isFlat() || state.isMantling()
                || mob.method_17681() > 1.0F) {
            return false;
        }
        // Mobs that pass thin barriers break them instead (see entityTick), so they need no pass.
        if (mob instanceof ThinBarrierPasser passer && passer.blib$passesThinBarriers()) {
            return false;
        }
        final double dx = waypoint.field_1352 - mob.method_23317();
        final double dz = waypoint.field_1350 - mob.method_23321();
        final double across = Math.sqrt(dx * dx + dz * dz);
        // Example: a waypoint 0.5 blocks across is too close and one 3 blocks across too far; 1.5
        // blocks qualifies.
        if (across < RAILING_MIN_ACROSS || across > RAILING_MAX_ACROSS) {
            return false;
        }
        // A surface waypoint must be near the feet height either way; a ground waypoint may lie
        // below but not more than 0.6 above.
        if (surfaceWaypoint ? Math.abs(waypoint.field_1351 - mob.method_23318()) > RAILING_LEVEL
                : waypoint.field_1351 > mob.method_23318() + RAILING_LEVEL) {
            return false;
        }
        // Steps along the dominant horizontal axis only; ties go to x.
        final int stepX = Math.abs(dx) >= Math.abs(dz) ? (int) Math.signum(dx) : 0;
        final int stepZ = stepX == 0 ? (int) Math.signum(dz) : 0;
        final class_1937 level = mob.method_37908();
        class_2338 far = null;
        class_2338 railing = null;
        class_2680 railingState = null;
        // Rows to search for the railing: just above the feet, the feet row and the row below.
        // Example: feet at 64.0 gives {64, 64, 63}; feet at 64.6 gives {65, 64, 63}.
        final int[] levels = {class_3532.method_15357(mob.method_23318() + 0.5),
                class_3532.method_15357(mob.method_23318() + 0.01),
                class_3532.method_15357(mob.method_23318() + 0.01) - 1};
        // Stops at the first row that yields a railing.
        for (int index = 0; index < levels.length && railing == null; index++) {
            // Skip levels already tried.
            if (index <= 0 || levels[index] != levels[0] && (index != 2 || levels[2] != levels[1])) {
                // The far cell is the waypoint's column at this row; the candidate railing is one
                // cell back toward the mob.
                final class_2338 farAt = class_2338.method_49637(waypoint.field_1352, levels[index], waypoint.field_1350);
                final class_2338 candidate = farAt.method_10069(-stepX, 0, -stepZ);
                final class_2680 candidateState = level.method_8320(candidate);
                if (UnifiedTerrainEvaluator.isThinBarrier(candidateState)) {
                    final class_265 shape = candidateState.method_26220(level, candidate);
                    // The railing must have collision and its top must rise above the feet, or
                    // there is nothing to pass through.
                    if (!shape.method_1110() && !(candidate.method_10264()
                            + shape.method_1105(class_2350.class_2351.field_11052) <= mob.method_23318())) {
                        far = farAt;
                        railing = candidate;
                        railingState = candidateState;
                    }
                }
            }
        }
        if (railing == null) {
            return false;
        }
        // The railing's centre must lie ahead of the mob along the step axis. Example: stepX 1,
        // railing centre x 10.5, mob x 10.7 gives -0.2, so no pass.
        if ((railing.method_10263() + 0.5 - mob.method_23317()) * stepX
                + (railing.method_10260() + 0.5 - mob.method_23321()) * stepZ <= 0.0) {
            return false;
        }
        final class_2338 underNear = railing.method_10069(-stepX, -1, -stepZ);
        final class_2338 underFar = far.method_10074();
        // Passes only when the cell beneath the near side or beneath the far side has an empty
        // shape, which is the top of the climb.
        if (!level.method_8320(underNear).method_26220(level, underNear).method_1110()
                && !level.method_8320(underFar).method_26220(level, underFar).method_1110()) {
            return false;
        }
        // End height: a surface waypoint's own height, a ground waypoint above the feet plus 0.01,
        // otherwise the current feet height.
        final double endY = surfaceWaypoint ? waypoint.field_1351
                : waypoint.field_1351 > mob.method_23318() ? waypoint.field_1351 + 0.01 : mob.method_23318();
        final class_243 end = new class_243(far.method_10263() + 0.5, endY, far.method_10260() + 0.5);
        // The full-size body, slightly narrowed, must fit standing at the far cell's centre.
        final class_238 standing = mob.method_5864().method_18386().method_18383(mob.method_55693()).method_30757(end)
                .method_35580(0.02, 0.0, 0.02);
        if (!level.method_8587(mob, standing)) {
            return false;
        }
        // Example: 1.5 blocks to the end at 0.2 per tick gives ceil(7.5) = 8 ticks; very short
        // passes still take 6.
        final int ticks = Math.max(RAILING_MIN_TICKS, (int) Math.ceil(mob.method_19538().method_1022(end) / RAILING_SPEED));
        state.railingPassFrom = mob.method_19538();
        state.railingPassTo = end;
        state.railingPassTicks = ticks;
        state.railingPassTotal = ticks;
        state.railingPassToHold = surfaceWaypoint;
        // field_5960 is saved here and set for the pass; endRailingPass restores the saved value.
        state.railingPassNoPhysicsBefore = mob.field_5960;
        // Coasting and wedge counters are reset so they do not act on the pass.
        state.coastWaypoint = null;
        state.wedgedTicks = 0;
        state.noProgressTicks = 0;
        mob.field_5960 = true;
        mob.method_18799(class_243.field_1353);
        SurfaceClimbDebug.log(mob,
                "through the railing at the top of its climb ("
                + railingState.method_26204().method_9518().getString() + " at " + railing.method_23854() + ")");
        return true;
    }

    /**
     * Moves the mob along a straight line from the pass start to its end, placing it directly each
     * tick rather than giving it velocity. Called from entityTick while ticks remain.
     */
    private static void continueRailingPass(final class_1308 mob, final SurfaceClimbState state) {
        final class_243 from = state.railingPassFrom;
        final class_243 to = state.railingPassTo;
        // Missing endpoints, a dead mob or method_5765 end the pass early, restoring the saved
        // field through endRailingPass.
        if (from == null || to == null || state.railingPassTotal <= 0 || mob.method_29504() || mob.method_5765()) {
            endRailingPass(mob, state);
            return;
        }
        // Fraction done before this tick. Example: total 8 with 5 left gives 3/8, so the mob
        // should be 3/8 of the way along.
        final double doneBefore = (double) (state.railingPassTotal - state.railingPassTicks) / state.railingPassTotal;
        // Knocked away from the pass line: stop the pass.
        if (mob.method_19538().method_1025(from.method_35590(to, doneBefore)) > RAILING_ABANDON_DISTANCE * RAILING_ABANDON_DISTANCE) {
            endRailingPass(mob, state);
            return;
        }
        // Ticks are counted down before placing, so the final tick lands exactly on the end.
        state.railingPassTicks--;
        final double done = (double) (state.railingPassTotal - state.railingPassTicks) / state.railingPassTotal;
        final class_243 position = from.method_35590(to, done);
        mob.method_5814(position.field_1352, position.field_1351, position.field_1350);
        mob.method_18799(class_243.field_1353);
        mob.field_6017 = 0.0F;
        state.lastDriveGameTime = mob.method_37908().method_8510();
        state.holdTicks = 0;
        // Refreshing the grace keeps the grip alive while the body is carried through the railing.
        state.graceTicks = GRACE_TICKS;
        // Breaks any fence or gate the body overlaps, where allowed.
        breakBarriersInBody(mob, 0.0);
        if (state.railingPassTicks <= 0) {
            endRailingPass(mob, state);
        }
    }

    /** Breaks fences and gates the body overlaps, where mob griefing allows it. */
    private static void breakBarriersInBody(final class_1308 mob, final double reach) {
        if (!(mob.method_37908() instanceof class_3218 level) || !level.method_8450().method_8355(class_1928.field_19388)
                || !(mob instanceof PathNavigatorUser user)) {
            return;
        }
        final PathBlockBreakingConfig breaking = user.getPathNavigator().getRuntimeConfig().getConfig()
                .getEvaluatorConfig().getBlockBreakingConfig();
        // Widened horizontally by reach; entityTick passes COLLIDED_BREAK_REACH when pressing into
        // something.
        final class_238 body = mob.method_5829().method_1009(reach, 0.0, reach);
        // The 0.0001 inset keeps a box that only touches a cell face from counting that cell.
        final int minX = class_3532.method_15357(body.field_1323 + 0.0001);
        final int minY = class_3532.method_15357(body.field_1322 + 0.0001);
        final int minZ = class_3532.method_15357(body.field_1321 + 0.0001);
        final int maxX = class_3532.method_15357(body.field_1320 - 0.0001);
        final int maxY = class_3532.method_15357(body.field_1325 - 0.0001);
        final int maxZ = class_3532.method_15357(body.field_1324 - 0.0001);
        final class_2338.class_2339 cursor = new class_2338.class_2339();
        for (int x = minX; x <= maxX; x++) {
            // Starts one row below the body so a fence whose collision pokes up into the body's
            // row is found.
            for (int y = minY - 1; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    cursor.method_10103(x, y, z);
                    final class_2680 blockState = level.method_8320(cursor);
                    // Only fences and gates are ever broken.
                    if (blockState.method_26215() || !isFenceOrGate(blockState)) {
                        continue;
                    }
                    boolean inside = false;
                    for (final class_238 box : blockState.method_26220(level, cursor).method_1090()) {
                        // Tests each collision box of the block, moved to the cell, against the
                        // body.
                        if (box.method_996(cursor).method_994(body)) {
                            inside = true;
                            break;
                        }
                    }
                    // Breaks only when the navigator's breaking config and the territory check
                    // both allow it.
                    if (inside && breaking.canBreak(level, cursor, blockState)
                            && BLibTerritoryManager.INSTANCE.allowMobGriefingAt(level, new class_1923(cursor))) {
                        level.method_8651(cursor.method_10062(), true, mob);
                    }
                }
            }
        }
    }

    /**
     * Restores the saved flag and clears the pass. A pass ending on a hold keeps the grip; one
     * ending on the floor beyond lets go.
     */
    private static void endRailingPass(final class_1308 mob, final SurfaceClimbState state) {
        final boolean toHold = state.railingPassToHold;
        mob.field_5960 = state.railingPassNoPhysicsBefore;
        state.railingPassTicks = 0;
        state.railingPassTotal = 0;
        state.railingPassFrom = null;
        state.railingPassTo = null;
        if (!toHold && state.attached) {
            letGo(mob, state, false, "through the railing - onto the floor beyond it");
        }
    }

    /** How much narrower each side of the body is while climbing, plus a small margin. */
    private static double narrowingOnAttach(final class_1308 mob) {
        final float full = mob.method_17681();
        // Example: width 0.9 climbs at 0.6, so each side narrows by 0.15 plus 0.02 = 0.17; width
        // 1.4 keeps its width and narrows by only 0.02.
        final double climbing = full <= 1.0 ? Math.min(full, 0.6) : full;
        return Math.max(0.0, (full - climbing) / 2.0) + 0.02;
    }

    /** The full-size body once it lets go, moved off the held face by the width it regains. */
    private static class_238 bodyOnceLetGo(final class_1308 mob, final class_243 up) {
        final class_4048 fullBody = mob.method_5864().method_18386().method_18383(mob.method_55693());
        // Half the width the body regains when it returns from the climbing width to its full
        // size.
        final double gained = Math.max(0.0, (fullBody.comp_2185() - mob.method_17681()) / 2.0);
        // Callers only pass a wall normal; the box is pushed off the face by that half width plus
        // 0.01, then narrowed 0.02 per side.
        return fullBody.method_30757(mob.method_19538())
                .method_997(new class_243(up.field_1352, 0.0, up.field_1350).method_1029().method_1021(gained + 0.01))
                .method_35580(0.02, 0.0, 0.02);
    }

    /**
     * Checks the body box at evenly spaced points along the horizontal offset, ending at the full
     * offset.
     */
    private static boolean isWayAcrossClear(final class_1308 mob, final class_238 body, final double dx, final double dz, final double across) {
        // At least two samples. Example: 2.0 blocks across at 0.5 spacing gives 4 samples at 0.25,
        // 0.5, 0.75 and 1.0 of the way.
        final int steps = Math.max(2, (int) Math.ceil(across / VAULT_OVER_SAMPLE));
        for (int step = 1; step <= steps; step++) {
            final double part = (double) step / steps;
            if (!mob.method_37908().method_8587(mob, body.method_989(dx * part, 0.0, dz * part))) {
                return false;
            }
        }
        return true;
    }

    /** Counts hops onto the same landing; after too many, avoids it and gives the climb up. */
    private static boolean hopKeepsFailing(final class_1308 mob, final SurfaceClimbState state, final class_243 landing, final String what) {
        // Returns true once a hop has been given up, after which the caller treats the tick as
        // handled.
        final long now = mob.method_37908().method_8510();
        final class_243 here = mob.method_19538();
        // A hop counts as a repeat when the last hop was within 200 ticks and aimed at a landing
        // within 0.75 blocks; otherwise the count restarts at 1.
        state.crestHopRepeats = state.lastCrestHopLanding != null && now - state.lastCrestHopTime <= CREST_HOP_REPEAT_TICKS
                && state.lastCrestHopLanding.method_1025(landing) < SAME_LANDING * SAME_LANDING ? state.crestHopRepeats + 1 : 1;
        state.lastCrestHopPosition = here;
        state.lastCrestHopLanding = landing;
        state.lastCrestHopTime = now;
        // The third hop in a row at the same landing is refused; the first two go ahead.
        if (state.crestHopRepeats < MAX_CREST_HOPS) {
            return false;
        }
        // Resets the count, so hops may start over once the cooldown and the avoided cell have
        // passed.
        state.crestHopRepeats = 0;
        // Keeps the route off the landing's cell for 200 ticks and asks for a new route.
        if (mob instanceof PathNavigatorUser user) {
            user.getPathNavigator().avoidCellFor(class_2338.method_49638(landing), AVOID_CELL_TICKS);
            user.getPathNavigator().requestReplan();
        }
        SurfaceClimbDebug.report(mob,
                "climb failed: " + what + describePoint(landing) + " failed 3 times - giving this climb up");
        letGo(mob, state, false, "the hop onto the top keeps failing here - giving this climb up");
        state.reattachCooldown = STALL_REATTACH_COOLDOWN_TICKS;
        return true;
    }

    /** Hops from the top of the wall onto the ground waypoint beside it. */
    private static boolean tryCrestHop(final class_1308 mob, final SurfaceClimbState state, final class_243 landing) {
        // Example: a landing 0.8 above the feet qualifies; one 1.5 above or 0.5 below does not.
        final double rise = landing.field_1351 - mob.method_23318();
        if (rise < -0.25 || rise > CREST_HOP_REACH) {
            return false;
        }
        final double dx = landing.field_1352 - mob.method_23317();
        final double dz = landing.field_1350 - mob.method_23321();
        final double across = Math.sqrt(dx * dx + dz * dz);
        if (across > CREST_HOP_ACROSS) {
            return false;
        }
        // The full-size body must fit standing on the landing.
        final class_238 standing = mob.method_5864().method_18386().method_18383(mob.method_55693())
                .method_30757(landing.method_1031(0.0, 0.01, 0.0));
        if (!mob.method_37908().method_8587(mob, standing)) {
            return false;
        }
        // Checks a narrowed box halfway back toward the mob along the dominant axis, so the path
        // of the hop is open too.
        final boolean alongX = Math.abs(dx) >= Math.abs(dz);
        final class_243 back = alongX ? new class_243(-dx * 0.5, 0.0, 0.0) : new class_243(0.0, 0.0, -dz * 0.5);
        if (!mob.method_37908().method_8587(mob,
                standing.method_997(back).method_35580(alongX ? 0.0 : 0.1, 0.0, alongX ? 0.1 : 0.0))) {
            return false;
        }
        // Builds the column the body rises through: full size, pushed off the held face by the
        // regained half width, extended up by the rise plus 0.3.
        final class_4048 fullBody = mob.method_5864().method_18386().method_18383(mob.method_55693());
        final double gained = Math.max(0.0, (fullBody.comp_2185() - mob.method_17681()) / 2.0);
        final class_243 away = new class_243(state.up.field_1352, 0.0, state.up.field_1350);
        class_238 widened = fullBody.method_30757(mob.method_19538());
        // A ceiling normal has no horizontal part, so the push off the face is skipped.
        if (away.method_1027() > 0.0001) {
            widened = widened.method_997(away.method_1029().method_1021(gained + 0.01));
        }
        final class_238 column = widened.method_35580(0.02, 0.0, 0.02).method_1012(0.0, Math.max(0.0, rise) + CREST_HOP_CLEARANCE, 0.0);
        if (!mob.method_37908().method_8587(mob, column)) {
            return false;
        }
        // Refused after repeated hops onto this landing; the climb was given up in that case.
        if (hopKeepsFailing(mob, state, landing, "hop onto the top at ")) {
            return true;
        }
        letGo(mob, state, false, "reached the top - hopping onto it");
        // A landing straight above gets no horizontal push.
        final class_243 push = across < 0.001 ? class_243.field_1353
                : new class_243(dx / across, 0.0, dz / across).method_1021(CREST_HOP_ACROSS_SPEED);
        mob.method_18800(push.field_1352, hopLiftFor(rise), push.field_1350);
        mob.field_6007 = true;
        mob.field_6017 = 0.0F;
        state.crestHopTicks = CREST_HOP_TICKS;
        state.crestHopLanding = landing;
        return true;
    }

    /** Smallest takeoff velocity whose jump arc clears the rise by the hop clearance. */
    static double hopLiftFor(final double rise) {
        // Searches takeoff speeds from 0.42 up in 0.01 steps and returns the first whose simulated
        // rise reaches the need. Example: rise 0.5 needs 0.8, and 0.42 already rises about 1.25,
        // so 0.42 is used; rise 1.0 needs 1.3, so a larger speed is searched, capped at 0.6.
        final double need = Math.max(0.0, rise) + CREST_HOP_CLEARANCE;
        for (double lift = CREST_HOP_UP; lift < CREST_HOP_MAX_UP; lift += 0.01) {
            double gain = 0.0;
            // Sums the height gained per tick: each tick the velocity loses 0.08 and is then
            // scaled by 0.98, until it stops rising.
            for (double velocity = lift; velocity > 0.0; velocity = (velocity - 0.08) * 0.98) {
                gain += velocity;
            }
            if (gain >= need) {
                return lift;
            }
        }
        return CREST_HOP_MAX_UP;
    }

    /**
     * Steers a hop or vault-over toward its landing; called from entityTick while crestHopTicks is
     * positive.
     */
    private static void continueCrestHop(final class_1308 mob, final SurfaceClimbState state) {
        state.crestHopTicks--;
        final class_243 landing = state.crestHopLanding;
        // Ends once the mob stands on the ground no lower than 0.25 below the landing.
        if (landing == null || mob.method_24828() && mob.method_23318() >= landing.field_1351 - 0.25) {
            state.crestHopTicks = 0;
            state.crestHopLanding = null;
            return;
        }
        final double dx = landing.field_1352 - mob.method_23317();
        final double dz = landing.field_1350 - mob.method_23321();
        final double across = Math.sqrt(dx * dx + dz * dz);
        // Close enough horizontally: stops steering and removes horizontal speed, keeping the
        // vertical speed.
        if (across < 0.2) {
            state.crestHopTicks = 0;
            state.crestHopLanding = null;
            mob.method_18800(0.0, mob.method_18798().field_1351, 0.0);
            return;
        }
        // Slows on the final approach so it does not overshoot. Example: 0.1 across gives speed
        // 0.1 instead of 0.2.
        final double speed = Math.min(CREST_HOP_ACROSS_SPEED, across);
        mob.method_18800(dx / across * speed, mob.method_18798().field_1351, dz / across * speed);
        mob.field_6017 = 0.0F;
    }

    /** Keeps a mantle going on ticks the follower did not drive; the last drive time is left as it was. */
    private static boolean continueMantle(final class_1308 mob, final SurfaceClimbState state) {
        // Needs a path mob, a mantle node and landing, and a positive speed saved by follow.
        if (!(mob instanceof class_1314 pathMob)
            || state.mantleNode == null
            || state.mantleLanding == null
            || state.coastSpeed <= 0.0) {
            return false;
        }
        // Keeps lastDriveGameTime as the time of the last follower drive, which coast's window and
        // the hold logic count from.
        final long lastDrive = state.lastDriveGameTime;
        final boolean carrying = driveMantle(pathMob, state, state.mantleNode, state.mantleLanding, state.coastSpeed);
        state.lastDriveGameTime = lastDrive;
        // A false result from driveMantle with the grip already released means the mantle finished
        // or timed out, which counts as handled so entityTick does not let go again.
        return carrying || !state.attached;
    }

    /** Routes round a waypoint the climb stalled at. Returns whether a fresh route was requested. */
    private static boolean routeRoundStall(final class_1308 mob, final SurfaceClimbState state) {
        final class_243 stalled = state.stalledWaypoint;
        if (stalled == null) {
            return false;
        }

        // Consumes the stall flagged by climbToward; the waypoint is held still at for 40 ticks
        // through isHandedOff.
        state.stalledWaypoint = null;
        state.handedOffWaypoint = stalled;
        state.handedOffTime = mob.method_37908().method_8510();
        state.coastWaypoint = null;
        // Keeps the route off the stalled cell for 200 ticks and asks for a new route.
        if (mob instanceof PathNavigatorUser user) {
            final PathNavigatorApi nav = user.getPathNavigator();
            nav.avoidCellFor(class_2338.method_49638(stalled), AVOID_CELL_TICKS);
            nav.requestReplan();
        }
        return true;
    }

    /**
     * True while the waypoint is the one just routed round and within the hold window.
     */
    private static boolean isHandedOff(final class_1308 mob, final SurfaceClimbState state, final class_243 waypoint) {
        final class_243 handedOff = state.handedOffWaypoint;
        if (handedOff == null) {
            return false;
        }
        // The hand-off expires 40 ticks after routeRoundStall; then the waypoint is climbed to
        // normally.
        if (mob.method_37908().method_8510() - state.handedOffTime > HANDED_OFF_HOLD_TICKS) {
            state.handedOffWaypoint = null;
            return false;
        }
        // Squared distance under 0.25, so waypoints within 0.5 blocks count as the same one.
        return handedOff.method_1025(waypoint) < 0.25;
    }

    /** Feet height at which the body hangs under the ceiling above the cell, or NaN without one. */
    private static double ceilingHangFeetY(final class_1308 mob, final SurfaceClimbState state, final class_243 cell) {
        // Half width inset by 0.01 so a ceiling that only touches the body's side is not found.
        final double half = mob.method_17681() / 2.0 - 0.01;
        // Height used: the body's own when flat, otherwise the smaller of the body height and the
        // flat height.
        final double height = state.isFlat() ? mob.method_17682() : Math.min(mob.method_17682(), flatBodyHeight(state));
        // Scans from half the body height above the cell up to 1.05 above the body's top.
        final class_238 above = new class_238(cell.field_1352 - half, cell.field_1351 + height * 0.5, cell.field_1350 - half,
                cell.field_1352 + half, cell.field_1351 + height + CEILING_HANG_SCAN, cell.field_1350 + half);
        double lowest = Double.MAX_VALUE;
        for (final class_265 shape : mob.method_37908().method_20812(mob, above)) {
            for (final class_238 box : shape.method_1090()) {
                if (box.method_994(above)) {
                    lowest = Math.min(lowest, box.field_1322);
                }
            }
        }
        // No ceiling found in the scan.
        if (lowest == Double.MAX_VALUE) {
            return Double.NaN;
        }
        // Puts the body's top 0.02 under the ceiling, but never below the cell. Example: cell at
        // 64, height 0.5, ceiling bottom at 65.0 gives feet at 64.48.
        return Math.max(cell.field_1351, lowest - height - CEILING_HANG_GAP);
    }

    /**
     * The config's flat height when positive, else 0.99.
     */
    private static double flatBodyHeight(final SurfaceClimbState state) {
        return state.flatBodyHeight > 0.0 ? state.flatBodyHeight : FLAT_BODY_HEIGHT;
    }

    /** Gap that centres the body in whole blocks off the wall. */
    private static double wallStandoff(final class_1308 mob) {
        final float width = mob.method_17681();
        // Example: width 0.6 gives (1 - 0.6) / 2 = 0.2; width 1.0 gives 0; width 1.4 gives (2 -
        // 1.4) / 2 = 0.3.
        return Math.max(0.0, (Math.ceil(width - 0.0001) - width) / 2.0);
    }

    /**
     * True when the held wall face sits within 0.2 of a whole-block boundary, where climbToward
     * pulls the body toward the face.
     */
    private static boolean isFaceOnBlockEdge(final class_1308 mob, final Grip grip) {
        final class_238 body = mob.method_5829();
        final class_243 up = grip.up();
        final double face;
        // Finds the face coordinate from the body side facing the wall and the gap to it.
        if (Math.abs(up.field_1352) > 0.5) {
            face = up.field_1352 > 0.0 ? body.field_1323 - grip.distance() : body.field_1320 + grip.distance();
        } else {
            face = up.field_1350 > 0.0 ? body.field_1321 - grip.distance() : body.field_1324 + grip.distance();
        }
        // Example: a face at x 10.05 has 0.05 inside its block, under 0.2, so it is on an edge.
        final double inBlock = face - Math.floor(face);
        return inBlock < BLOCK_EDGE_MARGIN || inBlock > 1.0 - BLOCK_EDGE_MARGIN;
    }

    /** Pushes a dropping mob across toward the landing, sized by how long the fall takes. */
    private static void pushAcrossForDrop(final class_1308 mob, final class_243 landing) {
        final double dx = landing.field_1352 - mob.method_23317();
        final double dz = landing.field_1350 - mob.method_23321();
        final double across = Math.sqrt(dx * dx + dz * dz);
        final double fall = mob.method_23318() - landing.field_1351;
        // Only landings 0.5 to 1.75 across and below the feet get a push.
        if (across < DROP_PUSH_MIN_ACROSS || across > DROP_PUSH_MAX_ACROSS || fall <= 0.0) {
            return;
        }
        // Simulates the fall tick by tick (velocity loses 0.08, then is scaled by 0.98) until it
        // covers the drop, up to 60 ticks. Example: a 3-block fall takes 9 ticks.
        int ticks = 0;
        double speed = 0.0;
        for (double fallen = 0.0; fallen < fall && ticks < 60; fallen -= speed, ticks++) {
            speed = (speed - 0.08) * 0.98;
        }
        // Horizontal speed so the geometric sum over the fall ticks covers the distance across,
        // capped at 0.45. Example: 1.0 across over 9 ticks: 0.09 / (1 - 0.91^9) = 0.09 / 0.572,
        // about 0.157.
        final double push = Math.min(DROP_PUSH_MAX, across * 0.09 / (1.0 - Math.pow(0.91, Math.max(1, ticks))));
        final class_243 falling = mob.method_18798();
        // Keeps any downward speed but removes upward speed.
        mob.method_18800(dx / across * push, Math.min(falling.field_1351, 0.0), dz / across * push);
        mob.field_6007 = true;
    }

    /** Keeps moving toward the last waypoint while the navigator is still busy. */
    private static boolean coast(final class_1308 mob, final SurfaceClimbState state) {
        // Coasting only lasts 40 ticks after the last follower drive, and only while the navigator
        // is navigating or has a path pending.
        final class_243 waypoint = state.coastWaypoint;
        if (waypoint == null || mob.method_37908().method_8510() - state.lastDriveGameTime > COAST_TICKS
                || !(mob instanceof PathNavigatorUser user) || !(user.getPathNavigator().getState().isNavigating()
                || user.getPathNavigator().getState().isPathPending())) {
            state.coastWaypoint = null;
            return false;
        }
        // A ground waypoint reached on foot ends the climb, which counts as handled.
        if (!state.coastSurface && mob.method_24828() && waypoint.field_1351 <= mob.method_23318() + STEP_OFF_FLOOR_REACH) {
            letGo(mob, state, state.coastIntoCrawlSpace, "stepped off onto the ground");
            return true;
        }
        // For a hold, the distance along the face normal is ignored when judging arrival, unless
        // the move leaves the face.
        class_243 offset = waypoint.method_1020(mob.method_19538());
        if (state.coastSurface && Math.abs(offset.method_1026(state.up)) <= STEP_OFF_FACE) {
            offset = offset.method_1020(state.up.method_1021(offset.method_1026(state.up)));
        }
        // Still 0.2 or more away and not a handed-off waypoint: steps toward it as follow would,
        // including stall handling.
        if (offset.method_1033() >= COAST_ARRIVED && !isHandedOff(mob, state, waypoint)) {
            climbToward(mob, state, state.ceilingsAllowed, waypoint, state.coastSpeed, state.coastSurface,
                    state.coastIntoCrawlSpace);
            routeRoundStall(mob, state);
            return true;
        }
        // Arrived or handed off: coasting stops.
        state.coastWaypoint = null;
        return false;
    }

    /**
     * Called each tick for every mob; continues timed manoeuvres and, when attached and not driven
     * by the follower this tick, coasts, holds and keeps the grip.
     */
    public static void entityTick(final class_1308 mob) {
        if (!(mob instanceof PathSurfaceClimber climber)) {
            return;
        }
        final SurfaceClimbState state = climber.blib$getSurfaceClimbState();
        // On the client only the state's client tick runs; all movement is decided on the server.
        if (mob.method_37908().method_8608()) {
            state.clientTick();
            return;
        }
        // Runs before the early returns, so the synced orientation eases every server tick.
        state.easeOrientation();
        if (state.reattachCooldown > 0) {
            state.reattachCooldown--;
        }
        // The first tick on the ground after a drop from a climb records whether it landed and
        // fires any pending replan from a vault.
        if (state.droppingFromClimb && (mob.method_24828() || mob.method_5799())) {
            state.droppingFromClimb = false;
            state.landedFromClimb = mob.method_24828();
            replanAfterVault(mob, state);
        }
        // Every other tick, a living mob whose method_5987 and field_5960 do not hold and which
        // passes thin barriers breaks fences and gates it overlaps, reaching 0.1 wider when
        // field_5976 is set.
        if ((mob.field_6012 & 1) == 0 && mob.method_5805() && !mob.method_5987() && !mob.field_5960
                && mob instanceof ThinBarrierPasser passer && passer.blib$passesThinBarriers()) {
            breakBarriersInBody(mob, mob.field_5976 ? COLLIDED_BREAK_REACH : 0.0);
        }
        // A railing pass excludes every other step this tick.
        if (state.railingPassTicks > 0) {
            continueRailingPass(mob, state);
            return;
        }
        // Hop steering and vault pushes run whether or not the mob is attached, since both start
        // by letting go.
        if (state.crestHopTicks > 0) {
            continueCrestHop(mob, state);
        }
        if (state.vaultTicks > 0) {
            continueVault(mob, state);
        }
        if (!state.attached) {
            return;
        }
        // Any loss of ability to climb ends the grip at once.
        if (!climber.blib$canClimbSurfacesNow() || mob.method_5765() || mob.method_29504() || mob.method_5987()
                || mob.method_5869()) {
            letGo(mob, state, false, "can no longer climb (permission, ridden, dead, no AI or under water)");
            return;
        }
        // Already driven by the follower this tick.
        if (state.lastDriveGameTime == mob.method_37908().method_8510()) {
            return;
        }
        // A mantle the follower did not drive this tick is continued here; if nothing can continue
        // it, the climb ends.
        if (state.isMantling()) {
            if (continueMantle(mob, state)) {
                state.holdTicks = 0;
                return;
            }
            state.endMantle();
            letGo(mob, state, false, "mantle abandoned - nothing driving it");
            return;
        }
        // Coasting counts as movement, so the hold counter restarts.
        if (coast(mob, state)) {
            state.holdTicks = 0;
            return;
        }
        // Counts ticks attached with nothing moving the mob.
        state.holdTicks++;
        if (SurfaceClimbDebug.isEnabled() && (state.holdTicks == 1 || state.holdTicks % 20 == 0)) {
            SurfaceClimbDebug.log(mob,
                    "holding still (" + state.holdTicks + " ticks), nothing moving it: "
                    + SurfaceClimbDebug.describeActivity(mob));
        }
        // The limit is the smaller of 600 and the climber's own limit.
        if (state.holdTicks > Math.min(MAX_HOLD_TICKS, climber.blib$surfaceHoldLimitTicks())) {
            letGo(mob, state, false,
                    "held still too long (" + state.holdTicks + " ticks) with nothing moving it");
            return;
        }
        // Probes afresh each held tick; a missing grip rides out the grace before letting go.
        final Grip grip = keepGrip(mob, state, probeGripEitherShape(mob, state, state.ceilingsAllowed));
        if (grip == null) {
            return;
        }
        // Holding still goes flat only under a ceiling, and only if the mob can go flat.
        applyShape(mob, state, state.flatCapable && grip.up().field_1351 < -0.5, grip.up().field_1351 < -0.5);
        class_243 motion = class_243.field_1353;
        // A gap over 0.05 pulls the body toward the face by at most 0.04 per tick. Example: gap
        // 0.3 gives a pull of 0.04.
        if (grip.distance() > ADHESION_GAP) {
            motion = grip.up().method_1021(-Math.min(ADHESION, grip.distance()));
        }
        mob.method_18799(motion);
        mob.field_6017 = 0.0F;
        // The forward used comes from the body's facing, since there is no motion.
        state.setOrientationSynced(grip.up(), tangentForward(mob, grip.up(), class_243.field_1353), grip.distance());
    }

    /**
     * Ends any grip or mantle; does nothing for a mob not climbing.
     */
    public static void detach(final class_1308 mob) {
        if (mob instanceof PathSurfaceClimber climber) {
            final SurfaceClimbState state = climber.blib$getSurfaceClimbState();
            if (state.attached || state.isMantling()) {
                state.endMantle();
                letGo(mob, state, false, "knocked or pulled off (detach)");
            }
        }
    }

    /**
     * Moves the mob one tick toward the waypoint along the held face. Handles ledges by lifting or
     * moving level first, hanging under ceilings, switching shape, wedge and stall detection, and
     * adhesion to the face. May let go, flag a stall for routeRoundStall, or vault instead.
     */
    private static void climbToward(final class_1308 mob, final SurfaceClimbState state, final boolean ceilings, final class_243 waypoint,
            final double speed, final boolean surfaceWaypoint, final boolean intoCrawlSpace) {
        // Remembered for coast and entityTick, which probe with the same setting.
        state.ceilingsAllowed = ceilings;
        final Grip found = probeGripEitherShape(mob, state, ceilings);
        final Grip grip = keepGrip(mob, state, found);
        if (grip == null) {
            return;
        }
        class_243 offset = waypoint.method_1020(mob.method_19538());
        // A hold at nearly the feet height is reached by a sideways move.
        final boolean sidewaysHold = surfaceWaypoint && Math.abs(offset.field_1351) < LEDGE_SIDEWAYS;
        // A low entry is a crawl opening, or a nearby hold where the upright body does not fit.
        final boolean lowEntry = intoCrawlSpace || surfaceWaypoint && ceilings && state.flatCapable
                && offset.method_1027() < FLAT_HOLD_LOOKAHEAD * FLAT_HOLD_LOOKAHEAD && !uprightFitsAt(mob, waypoint);
        boolean levelFirst = false;
        double levelDrop = offset.field_1351;
        // A hold up to 1.25 above the feet that is neither sideways nor a low entry.
        final boolean upAndAcross = surfaceWaypoint && !sidewaysHold && !lowEntry && offset.field_1351 > 0.0
                && offset.field_1351 <= UP_AND_ACROSS_REACH;
        // Ground waypoints not far below, sideways holds, up-and-across steps and low entries are
        // checked for a ledge ahead.
        if (!surfaceWaypoint && offset.field_1351 > -LEDGE_MAX_LIFT || sidewaysHold || upAndAcross
                || lowEntry && offset.field_1351 > -1.0) {
            final double across = Math.sqrt(offset.field_1352 * offset.field_1352 + offset.field_1350 * offset.field_1350);
            // Probes only when more than 0.3 away horizontally; the probe box is the flat one for
            // low entries.
            if (across > LEDGE_OVER) {
                final class_243 ahead = new class_243(offset.field_1352, 0.0, offset.field_1350).method_1021(LEDGE_PROBE / across);
                final class_238 box = lowEntry ? flatBoxAtFeet(mob) : mob.method_5829();
                // Blocked straight ahead: either move level first, or lift over the ledge.
                if (!mob.method_37908().method_8587(mob, box.method_997(ahead))) {
                    // The height to move to first: the waypoint's height plus a small clearance.
                    final double level = upAndAcross ? offset.field_1351 + UP_AND_ACROSS_CLEARANCE : offset.field_1351 + LOW_ENTRY_CLEARANCE;
                    // Moving level first needs: for a low entry, a height difference over 0.002;
                    // otherwise an up-and-across step or a hold below the feet. It also needs a
                    // wall grip, and room both at the new height and at the new height one probe
                    // ahead. If any of these fails, the lift below may apply instead.
                    if ((lowEntry ? !(Math.abs(level) > LEVEL_FIRST_TOLERANCE)
                            : !upAndAcross && (!surfaceWaypoint || !(level < -LEVEL_FIRST_TOLERANCE)))
                            || !(grip.up().field_1351 > -0.5)
                            || !mob.method_37908().method_8587(mob, box.method_989(0.0, level, 0.0))
                            || !mob.method_37908().method_8587(mob, box.method_989(ahead.field_1352, level, ahead.field_1350))) {
                        // Lifting over the ledge applies only to ground waypoints and sideways
                        // holds, not to low entries.
                        if (!lowEntry && (!surfaceWaypoint && offset.field_1351 > -LEDGE_MAX_LIFT || sidewaysHold)) {
                            final double highest = sidewaysHold ? LEDGE_SIDEWAYS : LEDGE_MAX_LIFT;
                            // Example: a ground waypoint level with the feet lifts to 0.15; one
                            // 0.5 below also lifts to 0.15; a sideways hold 0.3 below lifts to
                            // only 0.05.
                            final double lifted = Math.max(offset.field_1351 + LEDGE_CLEARANCE,
                                    Math.min(LEDGE_CLEARANCE, offset.field_1351 + highest));
                            offset = new class_243(offset.field_1352, lifted, offset.field_1350);
                        }
                    } else {
                        // This tick moves only vertically, to the level height; the sideways move
                        // follows on later ticks.
                        levelFirst = true;
                        levelDrop = level;
                        // A longer grace covers the gap in the face while moving up beside the
                        // hold.
                        if (upAndAcross && found != null) {
                            state.graceTicks = Math.max(state.graceTicks, UP_AND_ACROSS_GRACE_TICKS);
                        }
                    }
                }
            }
        }
        // Goes flat near a hold when the upright body cannot rise toward it or cannot stand there.
        final boolean needsFlat = surfaceWaypoint && ceilings && (offset.field_1351 > 0.25
                && !uprightFitsRising(mob, Math.min(offset.field_1351, 1.0))
                || offset.method_1027() < FLAT_HOLD_LOOKAHEAD * FLAT_HOLD_LOOKAHEAD && !uprightFitsAt(mob, waypoint));
        // Wants flat for crawl openings, ceilings or a hold that needs it, if the mob can go flat;
        // the change still waits for applyShape's delay.
        applyShape(mob, state, state.flatCapable && (intoCrawlSpace || grip.up().field_1351 < -0.5 || needsFlat),
                grip.up().field_1351 < -0.5);
        if (levelFirst) {
            offset = new class_243(0.0, levelDrop, 0.0);
        }
        // How far the move runs along the face normal; over 0.75 either way means leaving the
        // face.
        final double awayFromFace = offset.method_1026(grip.up());
        boolean leavingFace = Math.abs(awayFromFace) > STEP_OFF_FACE;
        // After easing off a wedge, the next ten ticks move straight, not projected onto the face.
        if (state.straightTicks > 0) {
            state.straightTicks--;
            leavingFace = true;
        }
        // A hold more than 2.5 away while leaving the face means the route has run ahead of the
        // body. The mob holds still, and a replan is asked at most once per 20 ticks.
        if (leavingFace && surfaceWaypoint && offset.method_1027() > NEXT_HOLD_REACH * NEXT_HOLD_REACH) {
            final long now = mob.method_37908().method_8510();
            if (now - state.lastOutOfStepReplanTime >= OUT_OF_STEP_REPLAN_TICKS) {
                state.lastOutOfStepReplanTime = now;
                SurfaceClimbDebug.log(mob,
                        "next hold is " + String.format(Locale.ROOT, "%.1f", offset.method_1033())
                        + " blocks off - route out of step with the body, holding and re-planning");
                if (mob instanceof PathNavigatorUser user) {
                    user.getPathNavigator().requestReplan();
                }
            }
            mob.method_18799(class_243.field_1353);
            return;
        }
        boolean ceilingSteered = false;
        double hangLift = 0.0;
        // Under a ceiling, the height target becomes the hanging height under the ceiling above
        // the waypoint, if there is one.
        if (surfaceWaypoint && grip.up().field_1351 < -0.5) {
            final double hangY = ceilingHangFeetY(mob, state, waypoint);
            final double feetY = Double.isNaN(hangY) ? waypoint.field_1351 : hangY;
            offset = new class_243(offset.field_1352, feetY - mob.method_23318(), offset.field_1350);
            ceilingSteered = true;
            // Told to the navigator so it knows how far above the waypoint the feet hang; letGo
            // resets it to 0.
            hangLift = feetY - waypoint.field_1351;
        } else if (surfaceWaypoint && !leavingFace) {
            // Move along the face only.
            final class_243 across = offset.method_1020(grip.up().method_1021(awayFromFace));
            // With less than 0.2 left along the face but the hold still over 0.35 away, the move
            // goes straight off the face rather than stalling on a zero move.
            if (across.method_1033() < 0.2 && offset.method_1033() > HOLD_REACHED) {
                leavingFace = true;
            } else {
                offset = across;
            }
        }
        if (mob instanceof PathNavigatorUser user) {
            user.getPathNavigator().setSurfaceHangLift(hangLift);
        }
        // Lip vaults are not tried while the body must go flat for the hold.
        if (!(needsFlat && state.flatCapable) && tryVault(mob, state, grip, offset)) {
            return;
        }
        final double distance = offset.method_1033();
        // Full offset capped at the climb speed. Example: speed 0.11, distance 0.05 gives a move
        // of exactly 0.05.
        class_243 motion = distance < 0.0001 ? class_243.field_1353
                : offset.method_1021(Math.min(speed, distance) / distance);
        // Hanging moves cap horizontal and vertical speed separately, so a height change does not
        // slow the travel across.
        if (ceilingSteered) {
            final double across = Math.sqrt(offset.field_1352 * offset.field_1352 + offset.field_1350 * offset.field_1350);
            final double pace = across < 0.0001 ? 0.0 : Math.min(speed, across) / across;
            motion = new class_243(offset.field_1352 * pace, Math.max(-speed, Math.min(speed, offset.field_1351)),
                    offset.field_1350 * pace);
        }
        final class_243 here = mob.method_19538();
        // Counts ticks the mob moved less than 0.01 blocks while still more than 0.2 from its
        // target.
        final boolean stillHere = state.lastClimbPosition != null && state.lastClimbPosition.method_1025(here) < WEDGED_MOVE_SQR;
        state.wedgedTicks = distance > 0.2 && stillHere ? state.wedgedTicks + 1 : 0;
        state.lastClimbPosition = here;
        // Staying within 0.5 of the anchor for 60 ticks while more than 0.35 from the target
        // forces the wedge handling below; moving farther moves the anchor.
        if (state.progressAnchor != null && !(state.progressAnchor.method_1025(here) > NO_PROGRESS_RADIUS * NO_PROGRESS_RADIUS)) {
            if (distance > HOLD_REACHED && ++state.noProgressTicks >= NO_PROGRESS_TICKS) {
                state.noProgressTicks = 0;
                state.wedgedTicks = WEDGED_TICKS;
            }
        } else {
            state.progressAnchor = here;
            state.noProgressTicks = 0;
        }
        // Wedged: first tries a lip vault toward the actual waypoint, then counts tries at this
        // spot.
        if (state.wedgedTicks >= WEDGED_TICKS) {
            state.wedgedTicks = 0;
            if (tryVault(mob, state, grip, waypoint.method_1020(here))) {
                return;
            }
            // Another wedge within 1 block of the last one adds a try; otherwise the count
            // restarts at 1.
            state.unwedgeTries = state.unwedgePosition != null && state.unwedgePosition.method_1025(here) < 1.0
                    ? state.unwedgeTries + 1 : 1;
            state.unwedgePosition = here;
            if (state.unwedgeTries >= MAX_UNWEDGE_TRIES) {
                state.unwedgeTries = 0;
                state.unwedgePosition = null;
                final long now = mob.method_37908().method_8510();
                // A stall counts as a repeat if the last one was within 400 ticks and 2 blocks.
                // Example: the first stall routes round, and a second stall at the same place even
                // after rerouting lets go.
                state.stallRepeats = state.lastStallPosition != null && now - state.lastStallTime <= STALL_REPEAT_TICKS
                        && state.lastStallPosition.method_1025(here) < 4.0 ? state.stallRepeats + 1 : 1;
                state.lastStallPosition = here;
                state.lastStallTime = now;
                if (state.stallRepeats >= MAX_STALLS) {
                    state.stallRepeats = 0;
                    SurfaceClimbDebug.report(mob,
                            "climb failed: stuck short of " + describePoint(waypoint)
                            + " twice, even on a new route - letting go (holding " + describeFace(grip.up()) + ")");
                    letGo(mob, state, false, "stalled at the same spot even on a new route - letting go");
                    state.reattachCooldown = STALL_REATTACH_COOLDOWN_TICKS;
                    return;
                }
                // Picked up by routeRoundStall after this call.
                state.stalledWaypoint = waypoint;
                SurfaceClimbDebug.report(mob,
                        "climb blocked short of " + describePoint(waypoint)
                        + (surfaceWaypoint ? " (a hold)" : " (ground)") + " - routing round it (holding "
                        + describeFace(grip.up()) + ")");
                if (SurfaceClimbDebug.isEnabled()) {
                    SurfaceClimbDebug.log(mob,
                            "blocked short of " + class_2338.method_49638(waypoint).method_23854()
                            + " - finding a way round it");
                }
                // Holds still this tick; follow hands the waypoint off right after.
                mob.method_18799(class_243.field_1353);
                return;
            }
            // Ease off the face and travel straight for a while.
            motion = motion.method_1019(grip.up().method_1021(UNWEDGE_PUSH));
            // The push off the face is added to the motion, and the next ten ticks skip projection
            // onto the face.
            state.straightTicks = UNWEDGE_STRAIGHT_TICKS;
            if (SurfaceClimbDebug.isEnabled()) {
                SurfaceClimbDebug.log(mob,
                        "wedged on an edge - easing off the face to get past it (heading for "
                        + String.format("%.1f,%.1f,%.1f", waypoint.field_1352, waypoint.field_1351, waypoint.field_1350)
                        + (surfaceWaypoint ? " on a wall" : " on the ground") + ", holding "
                        + describeFace(grip.up()) + ")");
            }
        } else if (grip.distance() > ADHESION_GAP && !leavingFace && !ceilingSteered
                && (grip.up().field_1351 < -0.5 || isFaceOnBlockEdge(mob, grip))) {
            // Not wedged: pulls toward a ceiling, or toward a wall face on a block edge, but stops
            // short of the standoff that centres the body in whole blocks. Example: width 0.6, gap
            // 0.35, standoff 0.2 gives excess 0.15 and a pull of 0.04.
            final double standoff = grip.up().field_1351 < -0.5 ? 0.0 : wallStandoff(mob);
            final double excess = grip.distance() - standoff;
            if (excess > ADHESION_GAP) {
                motion = motion.method_1019(grip.up().method_1021(-Math.min(ADHESION, excess)));
            }
        }
        // The mob's own movement is left to carry out this velocity; field_6017 is reset each
        // tick.
        mob.method_18799(motion);
        mob.field_6017 = 0.0F;
        faceAlong(mob, motion, grip.up());
        state.setOrientationSynced(grip.up(), tangentForward(mob, grip.up(), motion), grip.distance());
    }

    /** Drives a mantle in three phases: to the hang point, up to the landing's height, then onto the landing. */
    private static boolean driveMantle(final class_1314 mob, final SurfaceClimbState state, final PathNode node, final class_243 landing,
            final double speed) {
        // A mantle that has already finished is not driven again until follow moves past its node.
        if (state.completedMantleNode == node) {
            return false;
        }
        // A new mantle node attaches if needed and starts the mantle at phase 0 from the node's
        // hang point.
        if (state.mantleNode != node) {
            if (!state.attached) {
                attach(mob, state);
            }
            state.beginMantle(node, new class_243(node.getMantleHangX(), node.getMantleHangY(), node.getMantleHangZ()),
                    landing);
            SurfaceClimbDebug.log(mob,
                    "mantling over a lip toward " + node.getX() + "," + node.getY() + "," + node.getZ());
        }
        // Counts as a follower drive even when called from continueMantle, which restores the
        // value afterwards.
        state.lastDriveGameTime = mob.method_37908().method_8510();
        state.holdTicks = 0;
        int mantleLimit = MANTLE_TIMEOUT_TICKS;
        if (state.mantleHang != null && state.mantleLanding != null) {
            // Extends the timeout by the ticks needed to cover the vertical and horizontal
            // distance at mantle speed. Example: distance 2.0 at speed 0.1 (0.06 when mantling)
            // adds ceil(33.3) = 34, so the limit is 134.
            final double pull = Math.abs(state.mantleLanding.field_1351 - state.mantleHang.field_1351)
                    + horizontalDistance(state.mantleHang, state.mantleLanding);
            mantleLimit += (int) Math.min(MANTLE_TIMEOUT_MAX_EXTRA, Math.ceil(pull / Math.max(0.01, speed * MANTLE_SPEED_FACTOR)));
        }
        // A timed-out mantle avoids the landing cell for 200 ticks, asks for a new route and lets
        // go.
        if (++state.mantleTicks > mantleLimit) {
            SurfaceClimbDebug.log(mob, "mantle timed out after " + mantleLimit + " ticks");
            SurfaceClimbDebug.report(mob,
                    "climb failed: mantle onto " + describePoint(state.mantleLanding) + " timed out in phase "
                    + state.mantlePhase);
            if (mob instanceof PathNavigatorUser user) {
                user.getPathNavigator().avoidCellFor(class_2338.method_49638(state.mantleLanding), AVOID_CELL_TICKS);
                user.getPathNavigator().requestReplan();
            }
            state.endMantle();
            letGo(mob, state, false, "let go");
            return false;
        }
        final class_243 feet = mob.method_19538();
        class_243 target;
        switch (state.mantlePhase) {
            // Phase 0: moves to the hang point; within 0.25 of it, switches to the pull in the
            // same tick.
            case 0 -> {
                target = state.mantleHang;
                if (feet.method_1022(target) < 0.25) {
                    nextMantlePhase(state, 1, feet, pullTarget(state));
                    target = pullTarget(state);
                }
            }
            // Phase 1: rises straight up at the hang point until the feet are within 0.05 of the
            // pull height.
            case 1 -> {
                target = pullTarget(state);
                if (feet.field_1351 >= target.field_1351 - MANTLE_PULL_ALIGN) {
                    nextMantlePhase(state, 2, feet, state.mantleLanding);
                    target = state.mantleLanding;
                } else if (horizontalDistance(feet, state.mantleHang) > MANTLE_PULL_ALIGN) {
                    // Drifted more than 0.05 off the hang point: moves back over it at the current
                    // height before rising further.
                    target = new class_243(state.mantleHang.field_1352, feet.field_1351, state.mantleHang.field_1350);
                }
            }
            // Phase 2: moves onto the landing; standing on the ground no lower than 0.1 below it
            // completes the mantle.
            default -> {
                target = state.mantleLanding;
                if (mob.method_24828() && feet.field_1351 >= state.mantleLanding.field_1351 - 0.1) {
                    state.completedMantleNode = node;
                    letGo(mob, state, false, "mantle complete");
                    return false;
                }
            }
        }
        final class_243 offset = target.method_1020(feet);
        final double distance = offset.method_1033();
        final double mantleSpeed = speed * MANTLE_SPEED_FACTOR;
        // Mantle speed is 0.6 of the climb speed, capped at the remaining distance.
        final class_243 motion = distance < 0.0001 ? class_243.field_1353
                : offset.method_1021(Math.min(mantleSpeed, distance) / distance);
        mob.method_5875(true);
        mob.method_18799(motion);
        mob.field_6017 = 0.0F;
        // Progress in the current phase, from 0 at its start distance to 1 at the target, clamped.
        final float progress = (float) class_3532.method_15350(1.0 - distance / state.mantlePhaseStartDistance, 0.0, 1.0);
        state.setMantleSynced(state.mantlePhase, progress);
        final class_243 away = new class_243(feet.field_1352 - state.mantleHang.field_1352, 0.0,
                feet.field_1350 - state.mantleHang.field_1350);
        // Faces away from the hang point; directly on it, falls back to the held face normal.
        final class_243 faceUp = away.method_1027() > 0.0001 ? away.method_1029() : state.up;
        faceAlong(mob,
                new class_243(state.mantleLanding.field_1352 - feet.field_1352, 0.0,
                state.mantleLanding.field_1350 - feet.field_1350), faceUp);
        state.setOrientationSynced(faceUp, tangentForward(mob, faceUp, motion), 0.0);
        return true;
    }

    private static double horizontalDistance(final class_243 a, final class_243 b) {
        final double dx = a.field_1352 - b.field_1352;
        final double dz = a.field_1350 - b.field_1350;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Above the hang point, just over the landing's height. */
    private static class_243 pullTarget(final SurfaceClimbState state) {
        return new class_243(state.mantleHang.field_1352, state.mantleLanding.field_1351 + 0.05,
                state.mantleHang.field_1350);
    }

    /**
     * Starts a phase and records its start distance, at least 0.25 so progress never divides by
     * zero.
     */
    private static void nextMantlePhase(final SurfaceClimbState state, final int phase, final class_243 feet, final class_243 target) {
        state.mantlePhase = phase;
        state.mantlePhaseStartDistance = Math.max(0.25, feet.method_1022(target));
        state.setMantleSynced(phase, 0.0F);
    }

    /** Refreshes the grace on a found grip, rides out the grace without one, then lets go. */
    @Nullable
    private static Grip keepGrip(final class_1308 mob, final SurfaceClimbState state, @Nullable final Grip grip) {
        // A found grip refreshes the grace to 4 ticks.
        if (grip != null) {
            state.graceTicks = GRACE_TICKS;
            mob.method_5875(true);
            return grip;
        }
        // Without a grip, the counter drops first: from 4 this gives three ticks of held grip, and
        // letGo comes on the fourth.
        if (--state.graceTicks > 0) {
            mob.method_5875(true);
            mob.field_6017 = 0.0F;
            // The substitute grip keeps the last normal with zero gap, so no adhesion pull applies
            // during grace.
            return new Grip(state.up, 0.0);
        }
        // The coast waypoint is read for the report before letGo clears it.
        final class_243 heading = state.coastWaypoint;
        SurfaceClimbDebug.report(mob,
                "climb failed: lost its grip (no wall or ceiling in reach), body " + String.format(Locale.ROOT,
                "%.2f wide %.2f tall", mob.method_17681(), mob.method_17682())
                + (heading == null ? "" : ", heading for " + describePoint(heading)));
        letGo(mob, state, false, "lost its grip (no wall or ceiling in reach)");
        return null;
    }

    /** Facing follows motion, or faces the wall when not moving sideways. */
    private static void faceAlong(final class_1308 mob, final class_243 motion, final class_243 up) {
        final class_243 horiz = new class_243(motion.field_1352, 0.0, motion.field_1350);
        final class_243 yawRef;
        // Any horizontal motion over 0.01 sets the facing to it.
        if (horiz.method_1027() > 1.0E-4) {
            yawRef = horiz;
        } else if (Math.abs(up.field_1351) < 0.5) {
            yawRef = up.method_1021(-1.0);
        } else {
            // On a ceiling with no horizontal motion the facing is left unchanged.
            return;
        }

        final float yaw = (float) (class_3532.method_15349(yawRef.field_1350, yawRef.field_1352) * 57.2957763671875) - 90.0F;
        // Body and head yaw are set to the same value as the main yaw.
        mob.method_36456(yaw);
        mob.field_6283 = yaw;
        mob.field_6241 = yaw;
    }

    /** Forward direction tangent to the held face, for orienting the body. */
    private static class_243 tangentForward(final class_1308 mob, final class_243 up, final class_243 motion) {
        // Removes the part of the motion along the face normal.
        class_243 forward = motion.method_1020(up.method_1021(motion.method_1026(up)));
        if (forward.method_1027() < 1.0E-4) {
            // No motion along the face: use the body's own facing.
            forward = class_243.method_1030(0.0F, mob.method_36454());
            forward = forward.method_1020(up.method_1021(forward.method_1026(up)));
        }

        // Facing straight into the face leaves nothing; world up projected onto the face is used,
        // which points up a wall.
        if (forward.method_1027() < 1.0E-4) {
            forward = WORLD_UP.method_1020(up.method_1021(up.field_1351));
        }

        // Falls back to +z when every projection vanishes.
        return forward.method_1027() < 1.0E-4 ? new class_243(0.0, 0.0, 1.0) : forward.method_1029();
    }

    /**
     * Starts or refreshes a grip: gravity is switched off and the attached flag synced. A new grip
     * also saves the mob's earlier gravity setting, refreshes via method_18382 and fires any
     * replan pending from a vault.
     */
    private static void attach(final class_1308 mob, final SurfaceClimbState state) {
        if (!state.attached) {
            state.noGravityBeforeAttach = mob.method_5740();
            if (SurfaceClimbDebug.isEnabled()) {
                SurfaceClimbDebug.log(mob, "grabbed the " + (state.up != null && state.up.field_1351 < -0.5 ? "ceiling" : "wall"));
            }
        }

        // Read before setting, so a repeat call only refreshes the counters.
        final boolean wasAttached = state.attached;
        state.attached = true;
        state.graceTicks = GRACE_TICKS;
        state.holdTicks = 0;
        state.droppingFromClimb = false;

        mob.method_5875(true);
        mob.field_6017 = 0.0F;
        state.setAttachedSynced(true);

        if (!wasAttached) {
            mob.method_18382();
            replanAfterVault(mob, state);
        }
    }

    /**
     * Ends a grip or mantle and clears all climb progress; safe to call when not attached, in
     * which case only the flags and counters are reset.
     */
    private static void letGo(final class_1308 mob, final SurfaceClimbState state, final boolean intoCrawlSpace, final String reason) {
        final boolean wasAttached = state.attached;
        final class_243 heldUp = state.up; // the normal of the face that was held
        // Clears the coast, wedge, progress and shape counters so the next climb starts fresh.
        state.coastWaypoint = null;
        state.lastClimbPosition = null;
        state.wedgedTicks = 0;
        state.straightTicks = 0;
        state.progressAnchor = null;
        state.noProgressTicks = 0;
        state.shapeChangeTicks = 0;
        if (mob instanceof PathNavigatorUser user) {
            user.getPathNavigator().setSurfaceHangLift(0.0);
        }
        if ((wasAttached || state.isMantling()) && SurfaceClimbDebug.isEnabled()) {
            SurfaceClimbDebug.log(mob, "let go: " + reason + (mob.method_24828() ? " (on the ground)" : " (in the air)"));
        }

        // Restores the gravity setting saved at attach. On the ground the mob may grab again at
        // once; in the air it waits 10 ticks and is marked as dropping until it lands.
        if (wasAttached) {
            mob.method_5875(state.noGravityBeforeAttach);

            state.reattachCooldown = mob.method_24828() ? 0 : REATTACH_COOLDOWN_TICKS;
            state.droppingFromClimb = !mob.method_24828();
        }

        state.attached = false;
        state.graceTicks = 0;
        state.holdTicks = 0;
        state.setAttachedSynced(false);
        state.setFlatSynced(false);
        state.resetOrientationSynced();

        // A mantle still under way is ended along with the grip.
        if (state.mantlePhase != -1) {
            state.endMantle();
        }

        // The climber is told it let go, and the body is moved off the face if its full size would
        // not fit where it is.
        if (wasAttached) {
            if (mob instanceof PathSurfaceClimber climber) {
                climber.blib$onSurfaceLetGo(intoCrawlSpace);
            }
            makeRoomToWiden(mob, heldUp);
            mob.method_18382();
        }
    }

    /** Moves the body off the held face far enough for its full-size box to fit, if that spot is clear. */
    private static void makeRoomToWiden(final class_1308 mob, @Nullable final class_243 heldUp) {
        if (heldUp == null) {
            return;
        }
        // The full dimensions for the mob's current pose; if they fit here nothing moves.
        final class_4048 full = mob.method_18377(mob.method_18376());
        final class_238 grow = full.method_30757(mob.method_19538());
        if (mob.method_37908().method_8587(mob, grow)) {
            return;
        }
        final class_243 back = new class_243(heldUp.field_1352, 0.0, heldUp.field_1350);
        if (back.method_1027() < 1.0E-4) {
            return; // a ceiling: no sideways room to make
        }
        // Moves out by half the width regained plus 0.01, but only if the full box fits there.
        final class_243 out = back.method_1029().method_1021(Math.max(0.0, (full.comp_2185() - mob.method_17681()) / 2.0) + 0.01);
        if (mob.method_37908().method_8587(mob, grow.method_997(out))) {
            mob.method_33574(mob.method_19538().method_1019(out));
        }
    }

    /**
     * Switches between the flat and upright shape once the request has
     * persisted for {@link #SHAPE_CHANGE_TICKS}. Standing up needs room
     * for the upright box; going flat under a ceiling keeps the top of
     * the body where it was.
     */
    private static void applyShape(final class_1308 mob, final SurfaceClimbState state, final boolean wantFlat, final boolean hangingFlat) {
        // No change needed: the pending change count is cleared.
        if (wantFlat == state.isFlat()) {
            state.shapeChangeTicks = 0;
            return;
        }

        // The request must hold for 4 calls in a row before anything changes.
        if (++state.shapeChangeTicks < SHAPE_CHANGE_TICKS) {
            return;
        }

        if (!wantFlat) {
            // Standing up is attempted only one tick in four, and needs room for the upright box.
            if ((mob.field_6012 & 3) != 0) {
                return;
            }
            final class_238 standing = mob.method_5864().method_18386().method_18383(mob.method_55693())
                    .method_30757(mob.method_19538());
            if (!mob.method_37908().method_8587(mob, standing)) {
                return;
            }
        }

        // Top of the body before the shape change, kept for hanging under a ceiling.
        final double top = mob.method_5829().field_1325;
        state.shapeChangeTicks = 0;
        state.setFlatSynced(wantFlat);
        mob.method_18382();

        if (wantFlat && hangingFlat) {
            // After going flat under a ceiling, the feet rise by the room freed so the top stays
            // where it was. Example: top 65.0, flat height 0.5, feet 64.1 gives room 0.4 and feet
            // at 64.5, if that spot is clear.
            final double room = top - mob.method_17682() - mob.method_23318();
            if (room > 0.0 && mob.method_37908().method_8587(mob, mob.method_5829().method_989(0.0, room, 0.0))) {
                mob.method_5814(mob.method_23317(), mob.method_23318() + room, mob.method_23321());
            }
        }
    }

    /** Probes for a grip; a flat body that finds none stands up and probes again if it fits. */
    @Nullable
    private static Grip probeGripEitherShape(final class_1308 mob, final SurfaceClimbState state, final boolean ceilings) {
        final Grip grip = probeGrip(mob, ceilings, state.up);
        // A flat body with nothing in reach stands up at once, skipping the shape delay, and
        // probes again with the upright box.
        if (grip == null && state.isFlat() && uprightFitsRising(mob, 0.0)) {
            state.shapeChangeTicks = 0;
            state.setFlatSynced(false);
            mob.method_18382();
            return probeGrip(mob, ceilings, state.up);
        }
        return grip;
    }

    /**
     * A box of the body's width at the feet, no taller than the flat height, used to probe ahead
     * for low entries.
     */
    private static class_238 flatBoxAtFeet(final class_1308 mob) {
        final double half = mob.method_17681() / 2.0;
        return new class_238(mob.method_23317() - half, mob.method_23318(), mob.method_23321() - half,
                mob.method_23317() + half,
                mob.method_23318() + Math.min(mob.method_17682(),
                mob instanceof PathSurfaceClimber climber ? flatBodyHeight(climber.blib$getSurfaceClimbState()) : FLAT_BODY_HEIGHT),
                mob.method_23321() + half);
    }

    /** Grip direction (the held face's outward normal) and the gap to that face. */
    record Grip(class_243 up, double distance) {}

    /** Finds the closest wall or ceiling in reach, preferring the face already held and square walls. */
    @Nullable
    static Grip probeGrip(final class_1308 mob, final boolean ceilings, @Nullable final class_243 currentUp) {
        final class_1937 level = mob.method_37908();
        final class_238 box = mob.method_5829();

        // Mobs that pass thin barriers never grip fences or gates.
        final boolean passesFences = mob instanceof ThinBarrierPasser passer && passer.blib$passesThinBarriers();

        final double wallReach = GRIP_REACH;
        // With ceilings off, the scan stops at the body's top row.
        final double ceilingReach = ceilings ? CEILING_GRIP_REACH : 0.0;
        // Each side region reaches 0.8 out from that side and spreads 0.8 past the body's ends, so
        // blocks at the corners are found too.
        final class_238 west = new class_238(box.field_1323 - wallReach, box.field_1322, box.field_1321 - wallReach, box.field_1323, box.field_1325, box.field_1324 + wallReach);
        final class_238 east = new class_238(box.field_1320, box.field_1322, box.field_1321 - wallReach, box.field_1320 + wallReach, box.field_1325, box.field_1324 + wallReach);
        final class_238 north = new class_238(box.field_1323 - wallReach, box.field_1322, box.field_1321 - wallReach, box.field_1320 + wallReach, box.field_1325, box.field_1321);
        final class_238 south = new class_238(box.field_1323 - wallReach, box.field_1322, box.field_1324, box.field_1320 + wallReach, box.field_1325, box.field_1324 + wallReach);
        // The region above is the body's footprint only, reaching 1.2 up.
        final class_238 top = new class_238(box.field_1323, box.field_1325, box.field_1321, box.field_1320, box.field_1325 + CEILING_GRIP_REACH, box.field_1324);
        final double[] distance = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE };
        // Which faces have a wall squarely beside the body rather than only at a corner.
        final boolean[] square = new boolean[5];
        // The square regions cover only the length of the body's side, without the corners.
        final class_238 westSquare = new class_238(box.field_1323 - wallReach, box.field_1322, box.field_1321, box.field_1323, box.field_1325, box.field_1324);
        final class_238 eastSquare = new class_238(box.field_1320, box.field_1322, box.field_1321, box.field_1320 + wallReach, box.field_1325, box.field_1324);
        final class_238 northSquare = new class_238(box.field_1323, box.field_1322, box.field_1321 - wallReach, box.field_1320, box.field_1325, box.field_1321);
        final class_238 southSquare = new class_238(box.field_1323, box.field_1322, box.field_1324, box.field_1320, box.field_1325, box.field_1324 + wallReach);
        // The cells covering all regions; each block is loaded once.
        final int x0 = class_3532.method_15357(box.field_1323 - wallReach);
        final int x1 = class_3532.method_15357(box.field_1320 + wallReach);
        final int y0 = class_3532.method_15357(box.field_1322);
        final int y1 = class_3532.method_15357(box.field_1325 + ceilingReach);
        final int z0 = class_3532.method_15357(box.field_1321 - wallReach);
        final int z1 = class_3532.method_15357(box.field_1324 + wallReach);
        final class_2338.class_2339 cursor = new class_2338.class_2339();

        for (int cx = x0; cx <= x1; cx++) {
            for (int cy = y0; cy <= y1; cy++) {
                for (int cz = z0; cz <= z1; cz++) {
                    cursor.method_10103(cx, cy, cz);
                    final class_2680 state = level.method_8320(cursor);
                    // Skips air, any state for which method_51176 holds, and blocks tagged
                    // unclimbable.
                    if (state.method_26215() || state.method_51176() || state.method_26164(BLibBlockTags.UNCLIMBABLE)) {
                        continue;
                    }

                    if (passesFences && isFenceOrGate(state)) {
                        continue;
                    }

                    // Blocks with an empty shape have nothing to grip.
                    final class_265 shape = state.method_26194(level, cursor, class_3726.method_16194());
                    if (shape.method_1110()) {
                        continue;
                    }

                    for (final class_238 part : shape.method_1090()) {
                        // Each shape box moved from block-local to world coordinates.
                        final class_238 shifted = part.method_989(cx, cy, cz);

                        if (shifted.method_994(west)) {
                            // Gap from the body's side to the box, zero if they overlap; the
                            // smallest gap per side is kept.
                            distance[0] = Math.min(distance[0], Math.max(0.0, box.field_1323 - shifted.field_1320));
                            square[0] |= shifted.method_994(westSquare);
                        }
                        if (shifted.method_994(east)) {
                            distance[1] = Math.min(distance[1], Math.max(0.0, shifted.field_1323 - box.field_1320));
                            square[1] |= shifted.method_994(eastSquare);
                        }
                        if (shifted.method_994(north)) {
                            distance[2] = Math.min(distance[2], Math.max(0.0, box.field_1321 - shifted.field_1324));
                            square[2] |= shifted.method_994(northSquare);
                        }
                        if (shifted.method_994(south)) {
                            distance[3] = Math.min(distance[3], Math.max(0.0, shifted.field_1321 - box.field_1324));
                            square[3] |= shifted.method_994(southSquare);
                        }
                        if (ceilings && shifted.method_994(top)) {
                            distance[4] = Math.min(distance[4], Math.max(0.0, shifted.field_1322 - box.field_1325));
                            // Any ceiling counts as square, so it never takes the corner penalty.
                            square[4] = true;
                        }
                    }
                }
            }
        }

        // Score is the gap, plus GRIP_HYSTERESIS for turning away from the
        // face held now, plus CORNER_GRIP_PENALTY for a corner-only wall
        // while a square wall is in reach.
        Grip best = null;
        double bestScore = Double.MAX_VALUE;
        final boolean anySquare = square[0] || square[1] || square[2] || square[3];

        for (int i = 0; i < distance.length; i++) {
            if (distance[i] == Double.MAX_VALUE) {
                continue;
            }

            final class_243 dir = switch (i) {
                case 0 -> new class_243(1.0, 0.0, 0.0);
                case 1 -> new class_243(-1.0, 0.0, 0.0);
                case 2 -> new class_243(0.0, 0.0, 1.0);
                case 3 -> new class_243(0.0, 0.0, -1.0);
                default -> new class_243(0.0, -1.0, 0.0);
            };

            // Example: holding a west wall (normal (1,0,0)), a north face 0.1 away scores 0.1 +
            // 0.8 = 0.9 and loses to the held face 0.5 away. Ties go to the earlier side, in the
            // order west, east, north, south, ceiling.
            final double score = distance[i] + (currentUp != null && dir.method_1026(currentUp) < 0.5 ? GRIP_HYSTERESIS : 0.0) + (i < 4 && !square[i] && anySquare ? CORNER_GRIP_PENALTY : 0.0);
            if (score < bestScore) {
                bestScore = score;
                best = new Grip(dir, distance[i]);
            }
        }

        return best;
    }

    /** Whether the upright body fits standing at the given feet position. */
    private static boolean uprightFitsAt(final class_1308 mob, final class_243 feet) {
        // Full upright height, from the type's dimensions scaled by method_55693, and a width
        // inset 0.01 per side.
        final double reach = mob.method_17681() / 2.0 - 0.01;
        final float fullHeight = mob.method_5864().method_18386().comp_2186() * mob.method_55693();
        // Starts 0.01 above the feet so the floor under the waypoint does not count.
        final class_238 box = new class_238(feet.field_1352 - reach, feet.field_1351 + 0.01, feet.field_1350 - reach,
                feet.field_1352 + reach, feet.field_1351 + fullHeight, feet.field_1350 + reach);
        return mob.method_37908().method_8587(mob, box);
    }

    /** Whether the upright body fits where the mob stands, extended upward by the rise. */
    private static boolean uprightFitsRising(final class_1308 mob, final double rise) {
        final double reach = mob.method_17681() / 2.0 - 0.01;
        final float fullHeight = mob.method_5864().method_18386().comp_2186() * mob.method_55693();
        // The column starts at the feet and extends the rise above the full upright height.
        final class_238 column = new class_238(mob.method_23317() - reach, mob.method_23318(), mob.method_23321() - reach,
                mob.method_23317() + reach, mob.method_23318() + fullHeight + rise, mob.method_23321() + reach);
        return mob.method_37908().method_8587(mob, column);
    }

    /** Lets go and jumps out round a lip above the head that blocks the climb. */
    private static boolean tryVault(final class_1308 mob, final SurfaceClimbState state, final Grip grip, final class_243 offset) {
        final class_243 up = grip.up();
        // Only for a wall grip while the move still needs to rise at least 0.5, and not during a
        // mantle.
        if (Math.abs(up.field_1351) > 0.5 || offset.field_1351 < VAULT_UP || state.isMantling()) {
            return false;
        }
        final class_1937 level = mob.method_37908();
        final class_238 body = mob.method_5829();
        // A 0.25-tall band just above the head, inset 0.01; if it is clear there is no lip to
        // vault round.
        final class_238 headBand = new class_238(body.field_1323 + 0.01, body.field_1325, body.field_1321 + 0.01,
                body.field_1320 - 0.01, body.field_1325 + 0.25, body.field_1324 - 0.01);
        if (level.method_8587(mob, headBand)) {
            return false;
        }
        // How many blocks thick the lip above the head is.
        int lip = 0;
        // Counts blocked bands stepping up one block at a time. The first is known blocked, so lip
        // is at least 1. Example: blocked at +0 and clear at +1 gives lip 1 and rise 1.5; blocked
        // through +2 gives 3 and no vault.
        while (lip <= VAULT_MAX_LIP && !level.method_8587(mob, headBand.method_989(0.0, lip, 0.0))) {
            lip++;
        }
        if (lip > VAULT_MAX_LIP) {
            return false;
        }
        final double rise = lip + 0.5;
        final class_238 fullBody = mob.method_5864().method_18386().method_18383(mob.method_55693())
                .method_30757(mob.method_19538());
        final class_243 held = new class_243(up.field_1352, 0.0, up.field_1350).method_1029();
        class_243 out = null;
        // Tries pushing away from the face, then each side along it, then into the face, taking
        // the first direction where the full body fits one block over and also the rise higher.
        for (final class_243 way : new class_243[]{held, new class_243(-held.field_1350, 0.0, held.field_1352),
                new class_243(held.field_1350, 0.0, -held.field_1352), held.method_1021(-1.0)}) {
            final class_238 swung = fullBody.method_997(way.method_1021(1.0));
            if (level.method_8587(mob, swung) && level.method_8587(mob, swung.method_1012(0.0, rise, 0.0))) {
                out = way;
                break;
            }
        }
        if (out == null) {
            return false;
        }
        final long now = level.method_8510();
        final class_243 here = mob.method_19538();
        // Vaults within 200 ticks and 2 blocks of the last one count as repeats; the fourth is
        // refused and the climb goes on.
        state.vaultRepeats = state.lastVaultPosition != null && now - state.lastVaultTime <= VAULT_REPEAT_TICKS
                && state.lastVaultPosition.method_1025(here) < 4.0 ? state.vaultRepeats + 1 : 1;
        if (state.vaultRepeats > MAX_VAULTS) {
            return false;
        }
        state.lastVaultPosition = here;
        state.lastVaultTime = now;
        letGo(mob, state, false, "vaulting out round a lip " + lip + " thick");
        state.vaultPush = out.method_1021(VAULT_OUT);
        state.vaultTicks = VAULT_TICKS;
        // The cooldown matches the push, so the mob cannot grab again while pushed out.
        state.reattachCooldown = VAULT_TICKS;
        mob.method_18800(state.vaultPush.field_1352, VAULT_UP, state.vaultPush.field_1350);
        mob.field_6007 = true;
        mob.field_6017 = 0.0F;
        // A replan fires on landing or on the next grab, whichever comes first.
        state.replanAfterVault = true;
        return true;
    }

    /**
     * Consumes the pending replan flag set by tryVault; does nothing when it is not set.
     */
    private static void replanAfterVault(final class_1308 mob, final SurfaceClimbState state) {
        if (!state.replanAfterVault) {
            return;
        }
        state.replanAfterVault = false;
        if (mob instanceof PathNavigatorUser user) {
            user.getPathNavigator().requestReplan();
        }
    }

    /**
     * Keeps the horizontal vault push each tick, leaving vertical speed to the jump; entityTick
     * calls it while vaultTicks is positive.
     */
    private static void continueVault(final class_1308 mob, final SurfaceClimbState state) {
        state.vaultTicks--;
        final class_243 motion = mob.method_18798();
        mob.method_18800(state.vaultPush.field_1352, motion.field_1351, state.vaultPush.field_1350);
        mob.field_6017 = 0.0F;
    }

    private static String describePoint(final class_243 point) {
        return String.format(Locale.ROOT, "%.1f,%.1f,%.1f", point.field_1352, point.field_1351, point.field_1350);
    }

    /**
     * Names the face by its normal: a wall whose normal points east lies to the west of the body,
     * and so on.
     */
    private static String describeFace(final class_243 up) {
        if (up.field_1351 < -0.5) {
            return "a ceiling";
        }
        if (up.field_1352 > 0.5) {
            return "a wall to the west";
        }
        if (up.field_1352 < -0.5) {
            return "a wall to the east";
        }
        return up.field_1350 > 0.5 ? "a wall to the north" : "a wall to the south";
    }

    /**
     * Whether the path node after the current one is a surface hold; false with no path or at the
     * end.
     */
    private static boolean nextStepIsSurface(final PathNavigatorApi navigator) {
        final BLibPath path = navigator.getState().getCurrentPath();
        if (path == null) {
            return false;
        }
        final int next = path.getCurrentNodeIndex() + 1;
        return next < path.getNodeCount() && path.getNode(next).isSurface();
    }

    /**
     * Example: base value 0.25, multiplier 1.0 and climb factor 1.0 give 0.25 x 0.45 = 0.1125 per
     * tick; the factor never counts below 0.05.
     */
    private static double climbSpeed(final class_1314 mob, final PathSurfaceClimber climber, final double speedMultiplier) {
        return mob.method_45325(class_5134.field_23719) * speedMultiplier
                * Math.max(0.05, climber.blib$getSurfaceClimbSpeedFactor()) * CLIMB_SPEED_SCALE;
    }

    private SurfaceClimbController() {
        throw new UnsupportedOperationException();
    }
}
