/*
 * Drives SurfaceClimbController through a ClimbRig world, ticking a mob along routes of hold and
 * ground nodes and checking where it ends, whether it is attached and what its climb state
 * reports. Several tests call the private handlers of MixinLivingEntity_SurfaceClimb and the
 * thin-barrier mixins by reflection, passing hand-made CallbackInfoReturnable objects, so the
 * handlers run without being applied to the game classes. Debug output is captured by swapping
 * System.err in stderrOf for the length of a run. Shared switches such as SurfaceClimbDebug
 * watching, block tags and territory claims are set inside single tests, and the watch flag and
 * the claim are reset in finally blocks.
 */
package com.oblazo.api.common.pathfinding.v1.movement;

import static com.oblazo.api.common.pathfinding.v1.movement.ClimbRig.ground;
import static com.oblazo.api.common.pathfinding.v1.movement.ClimbRig.hold;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.oblazo.api.common.pathfinding.v1.evaluator.PathSurfaceConfig;
import com.oblazo.api.common.pathfinding.v1.node.PathNode;
import com.oblazo.api.common.pathfinding.v1.node.PathNodePosture;
import com.oblazo.api.common.tag.v1.BLibBlockTags;
import com.oblazo.internal.common.territory.BLibTerritoryManager;
import com.oblazo.internal.mixin.MixinCrossCollisionBlock_ThinBarrierPass;
import com.oblazo.internal.mixin.MixinFenceGateBlock_ThinBarrierPass;
import com.oblazo.internal.mixin.MixinLivingEntity_SurfaceClimb;
import com.oblazo.mod.common.command.BLibDebugCommands;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1922;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_1928;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Surface climbing, driven as a mod's navigator and the climb tick hook drive it. */
class SurfaceClimbControllerTest {

    /** A floor at y 63 and a 4-block wall east of a climber standing at (0.5, 64, 0.5). */
    private static ClimbRig wallRig(PathSurfaceConfig config, int wallTop) {
        // The floor spans x -3..4 and z -3..3 at y 63, and the wall is the single column x 1, z
        // -1..1, from y 64 up to wallTop; wallTop 67 gives four blocks with the top face at y 68.
        ClimbRig rig = new ClimbRig(config);
        rig.stone(-3, 63, -3, 4, 63, 3);
        rig.stone(1, 64, -1, 1, wallTop, 1);
        rig.mob.method_5814(0.5, 64, 0.5);
        return rig;
    }

    @Test
    void climbsAFourBlockWallAndStepsOffOnTop() {
        // Three hold nodes lead up the face at x 0 and a ground node sits on the wall's top at (1,
        // 68, 0); the loop stops once the navigator is done and method_24828 reports the mob on
        // ground, or after 100 ticks.
        ClimbRig rig = wallRig(PathSurfaceConfig.wallsAndCeilings(1, 3), 67);
        rig.route(hold(0, 65, 0), hold(0, 66, 0), hold(0, 67, 0), ground(1, 68, 0));
        boolean attachedWithoutGravity = false;
        int ticks = 0;
        while (ticks++ < 100 && !(rig.nav.isDone() && rig.mob.method_24828())) {
            rig.tick();
            // Accumulated over the ticks because by the end the mob has let go; the flag proves it
            // was attached while method_5740 was set, the state the later message calls no
            // gravity.
            attachedWithoutGravity |= rig.climb().isAttached() && rig.mob.method_5740();
        }
        assertTrue(attachedWithoutGravity);
        assertTrue(ticks < 100, "on top within 100 ticks");
        assertFalse(rig.climb().isAttached());
        assertFalse(rig.mob.method_5740(), "gravity back after letting go");
        // With wallTop 67 the top face is at y 68, so y must be exactly 68 and x must be past the
        // wall's west face at 1.
        assertEquals(68.0, rig.mob.method_23318(), 1.0E-6);
        assertTrue(rig.mob.method_23317() > 1.0, "standing on the wall's top");
    }

    @Test
    void aCrawlNodeOnTopLetsGoIntoTheCrawlSpace() {
        ClimbRig rig = wallRig(PathSurfaceConfig.wallsAndCeilings(1, 3), 67);
        // A stone slab at y 69 over x 1..3 leaves a one-block gap at y 68 above the wall top, the
        // space the CRAWLING node leads into.
        rig.stone(1, 69, -1, 3, 69, 1);
        PathNode crawl = ground(1, 68, 0);
        crawl.setPosture(PathNodePosture.CRAWLING);
        rig.route(hold(0, 65, 0), hold(0, 66, 0), hold(0, 67, 0), crawl);
        // The loop ends as soon as letGoIntoCrawlSpace holds any value, or after 100 ticks, and
        // the assertion then requires that value to be TRUE.
        for (int t = 0; t < 100 && rig.mob.letGoIntoCrawlSpace == null; t++) {
            rig.tick();
        }
        assertEquals(Boolean.TRUE, rig.mob.letGoIntoCrawlSpace);
    }

    @Test
    void aWallTaggedUnclimbableIsNeverGripped() {
        // Registers a plain block as blib_test:slick and binds the UNCLIMBABLE tag to it, so the
        // wall built from it differs from stone only by the tag.
        class_2248 slick = class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("blib_test", "slick"),
                new class_2248(class_4970.class_2251.method_9637()));
        BLibBlockTags.UNCLIMBABLE.bind(List.of(slick));
        // With wallTop 63 the stone call's y range runs from 64 to 63, and fill then lays the
        // slick block over the wall column x 1, y 64..67.
        ClimbRig rig = wallRig(PathSurfaceConfig.wallsAndCeilings(1, 3), 63);
        rig.fill(slick, 1, 64, -1, 1, 67, 1);
        rig.route(hold(0, 65, 0));
        // Checked on each of five ticks, not only at the end, so a grip taken and dropped again
        // would still fail the test.
        for (int t = 0; t < 5; t++) {
            rig.tick();
            assertFalse(rig.climb().isAttached());
        }
    }

    @Test
    void aCeilingRouteHangsTheClimberFlatUnderTheCeiling() {
        // The floor at y 63 and a ceiling slab at y 66 leave a two-block space at y 64..65, and
        // the hold nodes run east through it at y 64.
        ClimbRig rig = new ClimbRig(PathSurfaceConfig.wallsAndCeilings(1, 3));
        rig.stone(-3, 63, -3, 4, 63, 3);
        rig.stone(-3, 66, -3, 4, 66, 3);
        rig.mob.method_5814(0.5, 64, 0.5);
        rig.route(hold(1, 64, 0), hold(2, 64, 0), hold(3, 64, 0));
        // A server player is spawned and marked as watching, so SurfaceClimbDebug writes this
        // climber's lines to System.err during the 30 ticks.
        class_3222 watcher = new class_3222(rig.level, "Watcher");
        watcher.method_5814(0.5, 64, 4);
        rig.level.method_8649(watcher);
        SurfaceClimbDebug.setWatching(watcher.method_5667(), true);
        String log;
        try {
            log = stderrOf(() -> {
                for (int t = 0; t < 30; t++) {
                    rig.tick();
                }
            });
        } finally {
            // Reset in finally so the shared watch flag does not stay on if ticking throws.
            SurfaceClimbDebug.setWatching(watcher.method_5667(), false);
        }
        // the attach log names the face actually gripped, not the orientation left from before
        assertTrue(log.contains("grabbed the ceiling"), log);
        assertTrue(rig.climb().isOnCeiling());
        assertTrue(rig.climb().isFlat());
        // Height 0.99 with the 0.02 gap gives the y checked next: 66 - 0.02 - 0.99 = 64.99, which
        // is 0.99 above the route's nodes at y 64, the hangLift value.
        assertEquals(0.99, rig.mob.method_17682(), 1.0E-6);
        // hangs 0.02 under the ceiling at y 66; the navigator is told how far above the route that is
        assertEquals(64.99, rig.mob.method_23318(), 0.01);
        assertEquals(0.99, rig.nav.hangLift, 0.01);
    }

    /** What MixinLivingEntity_SurfaceClimb.blib$knockOffSurface runs at the head of method_6005. */
    /**
     * The body of MixinLivingEntity_SurfaceClimb's knockback handler, which needs the mob itself as {@code this}, with the
     * handler's own threshold.
     */
    private static void knockBack(class_1308 mob, double amount) throws ReflectiveOperationException {
        // Reads the handler's private constant by reflection so this copy of the rule uses the
        // mixin's own threshold; the effective push is amount times one minus the mob's
        // field_23718 attribute value.
        Field strength = MixinLivingEntity_SurfaceClimb.class.getDeclaredField("blib$CLIMB_KNOCKOFF_STRENGTH");
        strength.setAccessible(true);
        // At or above the threshold the mob is detached; with amount 1.0 the test shows 0.5 holds
        // on and 0.75 knocks off, so the constant lies above 0.5 and at most 0.75.
        if (amount * (1.0 - mob.method_45325(class_5134.field_23718)) >= strength.getDouble(null)) {
            SurfaceClimbController.detach(mob);
        }
    }

    @Test
    void knockbackOfPointSevenFiveDetachesAndTheReattachCooldownRuns() throws ReflectiveOperationException {
        // Four ticks put the climber on the wall before the first push.
        ClimbRig rig = wallRig(PathSurfaceConfig.wallsAndCeilings(1, 3), 67);
        rig.route(hold(0, 67, 0));
        for (int t = 0; t < 4; t++) {
            rig.tick();
        }
        // method_6192 sets the attribute's base value: 0.5 makes the effective push 1.0 × (1 -
        // 0.5) = 0.5.
        rig.mob.method_5996(class_5134.field_23718).method_6192(0.5);
        knockBack(rig.mob, 1.0);
        assertTrue(rig.climb().isAttached(), "0.5 after resistance holds on");

        // 0.25 leaves 1.0 × 0.75 = 0.75, enough to detach, and method_5740 is cleared in the same
        // call.
        rig.mob.method_5996(class_5134.field_23718).method_6192(0.25);
        knockBack(rig.mob, 1.0);
        assertFalse(rig.climb().isAttached(), "0.75 after resistance knocks it off");
        assertFalse(rig.mob.method_5740());
        // The reattach cooldown keeps it off the wall for ten ticks although the route still holds
        // the wall, and the eleventh tick grips again.
        for (int t = 1; t <= 10; t++) {
            rig.tick();
            assertFalse(rig.climb().isAttached(), "cooling down, tick " + t);
        }
        rig.tick();
        assertTrue(rig.climb().isAttached(), "grips again once the cooldown ran out");
    }

    /** A mixin instance whose {@code this} is a climber, as the applied mixin's would be. */
    static final class ClimbingHooks extends MixinLivingEntity_SurfaceClimb implements PathSurfaceClimber {
        /**
         * The state the handler reads through blib$getSurfaceClimbState; the test builds a new
         * ClimbingHooks around rig.climb() for each call so it sees the state at that moment.
         */
        private final SurfaceClimbState state;

        ClimbingHooks(SurfaceClimbState state) {
            this.state = state;
        }

        @Override
        public SurfaceClimbState blib$getSurfaceClimbState() {
            return state;
        }
    }

    @Test
    void theLadderCheckAnswersFalseOnlyWhileAttached() throws Exception {
        ClimbRig rig = wallRig(PathSurfaceConfig.wallsAndCeilings(1, 3), 67);
        rig.route(hold(0, 67, 0));
        // The handler is private, so it is found by name with its one CallbackInfoReturnable
        // parameter and opened with setAccessible.
        Method hook = MixinLivingEntity_SurfaceClimb.class.getDeclaredMethod("blib$notOnLadderWhileHoldingSurface",
                CallbackInfoReturnable.class);
        hook.setAccessible(true);

        // The callback is built cancellable; before any tick the climber is not attached, and the
        // handler must leave the callback uncancelled so the game's own answer stands.
        CallbackInfoReturnable<Boolean> detached = new CallbackInfoReturnable<>("method_6101", true);
        hook.invoke(new ClimbingHooks(rig.climb()), detached);
        assertFalse(detached.isCancelled());

        // One tick on a hold route attaches the climber; the handler then cancels with false, so
        // the ladder check answers no.
        rig.tick();
        CallbackInfoReturnable<Boolean> attached = new CallbackInfoReturnable<>("method_6101", true);
        hook.invoke(new ClimbingHooks(rig.climb()), attached);
        assertTrue(attached.isCancelled());
        assertFalse(attached.getReturnValue());
    }

    private static CallbackInfoReturnable<class_265> collisionHook(Object mixin, class_2680 state, class_3726 context)
            throws Exception {
        // getSuperclass steps from the anonymous subclass to the mixin class that declares the
        // private handler, taking a block state, a level, a position, a collision context and the
        // callback.
        Method hook = mixin.getClass().getSuperclass().getDeclaredMethod("blib$noCollisionForThinBarrierPassers",
                class_2680.class, class_1922.class, class_2338.class, class_3726.class, CallbackInfoReturnable.class);
        hook.setAccessible(true);
        CallbackInfoReturnable<class_265> callback = new CallbackInfoReturnable<>("method_9549", true);
        // The level is null and the position is class_2338.field_10980 in every call; the tests
        // vary only the block state and the context.
        hook.invoke(mixin, state, null, class_2338.field_10980, context, callback);
        return callback;
    }

    @Test
    void fencesAndGatesHaveNoCollisionForAPasserOnly() throws Exception {
        ClimbRig rig = new ClimbRig(PathSurfaceConfig.wallsAndCeilings(1, 3));
        // Anonymous subclasses give instances of the two mixin classes so their handlers can be
        // invoked directly.
        Object gate = new MixinFenceGateBlock_ThinBarrierPass() {
        };
        Object fence = new MixinCrossCollisionBlock_ThinBarrierPass() {
        };
        // One context built from the rig's mob serves both halves; only the mob's passer flag
        // changes between them.
        class_3726 context = class_3726.method_16195(rig.mob);
        rig.mob.passer = true;
        // For a passer both handlers return a shape for which method_1110 is true, the
        // no-collision result the test name asks for.
        assertTrue(collisionHook(gate, class_2246.field_10188.method_9564(), context).getReturnValue().method_1110());
        assertTrue(collisionHook(fence, class_2246.field_10620.method_9564(), context).getReturnValue().method_1110());

        rig.mob.passer = false;
        // For a non-passer, or the entity-free context from method_16194, the callback is never
        // cancelled, so the block's usual shape stands.
        assertFalse(collisionHook(gate, class_2246.field_10188.method_9564(), context).isCancelled());
        assertFalse(collisionHook(fence, class_2246.field_10620.method_9564(), context).isCancelled());
        assertFalse(collisionHook(gate, class_2246.field_10188.method_9564(), class_3726.method_16194()).isCancelled());
    }

    @Test
    void theFencePassSelfCheckWarnsOnceWhereTheMixinsDoNotApply() {
        // the stand-in blocks run no mixin handlers, as in a game where another mod replaced method_9549
        String log = stderrOf(() -> {
            // Called twice to show the warning prints on the first failed check only; splitting
            // with limit -1 counts a match even at the very end of the log.
            assertFalse(ThinBarrierPasser.live());
            assertFalse(ThinBarrierPasser.live());
        });
        assertEquals(1, log.split("Fence pass-through is NOT active", -1).length - 1, log);
    }

    /** Two ticks of a passer standing in a fence post at (0, 64, 0); whether the post is still there. */
    private static boolean fenceSurvives(ClimbRig rig) {
        // The fence at (0, 64, 0) is the block the passer's position (0.5, 64, 0.5) stands in, on
        // a floor built here since each caller passes a fresh rig.
        rig.stone(-3, 63, -3, 4, 63, 3);
        rig.fill(class_2246.field_10620, 0, 64, 0, 0, 64, 0);
        rig.mob.passer = true;
        rig.mob.method_5814(0.5, 64, 0.5);
        rig.tick();
        rig.tick();
        return rig.level.method_8320(new class_2338(0, 64, 0)).method_27852(class_2246.field_10620);
    }

    @Test
    void aPasserBreaksTheFenceItStandsInWhereMobGriefingIsAllowed() {
        // With the rig's default rules the passer breaks the fence.
        assertFalse(fenceSurvives(new ClimbRig(PathSurfaceConfig.wallsAndCeilings(1, 3))));

        ClimbRig noGriefing = new ClimbRig(PathSurfaceConfig.wallsAndCeilings(1, 3));
        // Setting game rule field_19388 to false must leave the fence standing.
        noGriefing.level.method_8450().method_20746(class_1928.field_19388).set(false);
        assertTrue(fenceSurvives(noGriefing));

        ClimbRig claimed = new ClimbRig(PathSurfaceConfig.wallsAndCeilings(1, 3));
        class_1923 chunk = new class_1923(0, 0);
        // Claiming chunk (0, 0), which holds the fence, for a player must also protect it; the
        // claim is released in finally because BLibTerritoryManager.INSTANCE is shared.
        BLibTerritoryManager.INSTANCE.claim(claimed.level, chunk, new class_3222(claimed.level, "Owner"));
        try {
            assertTrue(fenceSurvives(claimed));
        } finally {
            BLibTerritoryManager.INSTANCE.release(claimed.level, chunk);
        }
    }

    private static String stderrOf(Runnable run) {
        // Swaps System.err for an autoflushing stream over a byte buffer, restores the old stream
        // in finally even if run throws, and returns what was written, decoded with the platform's
        // default charset.
        PrintStream old = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            run.run();
        } finally {
            System.setErr(old);
        }
        return out.toString();
    }

    @Test
    void debugClimbingOnLogsTheWatchedClimbersLines() throws Exception {
        ClimbRig rig = wallRig(PathSurfaceConfig.wallsAndCeilings(1, 3), 67);
        rig.route(hold(0, 65, 0), hold(0, 66, 0), hold(0, 67, 0), ground(1, 68, 0));
        class_3222 player = new class_3222(rig.level, "Watcher");
        player.method_5814(0.5, 64, 4);
        rig.level.method_8649(player);
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        // BLibDebugCommands.build() is attached under a literal blib node so the full command text
        // reads blib debug climbing on.
        dispatcher.register(class_2170.method_9247("blib").then(BLibDebugCommands.build()));
        try {
            // The source is the watching player at permission level 2, and execute returns 1 for
            // the one command run.
            assertEquals(1, dispatcher.execute("blib debug climbing on", new class_2168(player, rig.level, 2)));
            String log = stderrOf(() -> {
                for (int t = 0; t < 10; t++) {
                    rig.tick();
                }
            });
            // The expected line carries the climber's entity id and its block position 0,64,0.
            assertTrue(log.contains("[ClimbDebug] climber#" + rig.mob.method_5628() + " @0,64,0 grabbed the wall"), log);
        } finally {
            // Switched off in finally; the next 30 ticks must print no [ClimbDebug] line at all.
            dispatcher.execute("blib debug climbing off", new class_2168(player, rig.level, 2));
        }
        String quiet = stderrOf(() -> {
            for (int t = 0; t < 30; t++) {
                rig.tick();
            }
        });
        assertFalse(quiet.contains("[ClimbDebug]"), quiet);
    }

    @Test
    void threeHopsOntoOneLandingGiveTheClimbUp() {
        ClimbRig rig = wallRig(PathSurfaceConfig.wallsAndCeilings(1, 3), 67);
        rig.route(hold(0, 67, 0), ground(1, 68, 0));
        class_243 top = new class_243(1.5, 68, 0.5);
        for (int hop = 1; hop <= 3; hop++) {
            // Each hop starts from the same state: cooldown cleared, mob 0.1 below the hold at y
            // 67, and the path index back on the hold node.
            rig.climb().reattachCooldown = 0;
            rig.mob.method_5814(0.5, 66.9, 0.5);
            rig.nav.path.setCurrentNodeIndex(0);
            // follow is called directly, with the next target point and speed 1.0, instead of
            // ticking; it must return true for both the hold and the landing at (1.5, 68, 0.5).
            assertTrue(SurfaceClimbController.follow(rig.mob, rig.nav, new class_243(0.5, 67, 0.5), 1.0));
            rig.nav.path.setCurrentNodeIndex(1);
            assertTrue(SurfaceClimbController.follow(rig.mob, rig.nav, top, 1.0));
            assertFalse(rig.climb().isAttached());
            // The first two hops leave avoided empty; the third puts the landing block (1, 68, 0)
            // on it.
            assertEquals(hop < 3 ? List.of() : List.of(new class_2338(1, 68, 0)), rig.nav.avoided, "hop " + hop);
        }
        // After three hops there has been a single replan, and the cooldown stands at 40.
        assertEquals(1, rig.nav.replans);
        assertEquals(40, rig.climb().reattachCooldown);
    }

    @Test
    void aClimbWedgedUnderAnOverhangRoutesRoundItThenGivesUp() {
        // wallsOnly allows no ceilings; the wall rises to y 71 while the stone column x 0, y
        // 66..68 overhangs the climber's own column, blocking the way to the hold at y 69.
        ClimbRig rig = wallRig(PathSurfaceConfig.wallsOnly(1, 3), 71);
        rig.stone(0, 66, -1, 0, 68, 1);
        rig.route(hold(0, 69, 0));
        int firstStall = -1;
        int ticks = 1;
        // The first tick runs before the loop so ticks starts at 1 and counts every tick; the loop
        // ends once the climber lets go or at 300.
        rig.tick();
        while (rig.climb().isAttached() && ticks++ < 300) {
            rig.tick();
            // firstStall records the tick on which avoided first becomes non-empty.
            if (firstStall < 0 && !rig.nav.avoided.isEmpty()) {
                firstStall = ticks;
                assertTrue(rig.climb().isAttached(), "the first stall holds on and asks for a way round");
                assertEquals(List.of(new class_2338(0, 69, 0)), rig.nav.avoided);
                assertTrue(rig.nav.replans > 0);
            }
        }
        assertNotEquals(-1, firstStall);
        // Letting go must come more than 40 ticks after the first stall and before the 300-tick
        // cap.
        assertTrue(ticks < 300 && ticks > firstStall + 40, "the second stall at that spot lets go");
        assertFalse(rig.climb().isAttached());
        // the stall cooldown of 40, one tick already run down
        assertEquals(39, rig.climb().reattachCooldown);
    }

    @Test
    void aMantleNodeGoesToTheHangPointPullsUpAndVaultsOntoTheTop() {
        ClimbRig rig = wallRig(PathSurfaceConfig.wallsAndCeilings(1, 3), 65);
        // The wall is two blocks (y 64..65) with its top face at 66, and a second column at x 2 of
        // the same height gives a landing at (2, 66, 0).
        rig.stone(2, 64, -1, 2, 65, 1);
        var lip = ground(1, 66, 0);
        // The lip node carries a mantle hang point at (0.5, 65.0, 0.5), below the lip and on the
        // climber's side of the wall.
        lip.setMantleHang(0.5, 65.0, 0.5);
        rig.route(lip, ground(2, 66, 0));
        StringBuilder phases = new StringBuilder();
        for (int t = 0; t < 100 && !(rig.nav.isDone() && rig.mob.method_24828()); t++) {
            rig.tick();
            int phase = rig.climb().getMantlePhase();
            // Phase p becomes the digit '1' + p, so -1 becomes '0', and a digit is appended only
            // when it differs from the last one; phases 0, 1, 2, -1 read 1230.
            if (phases.isEmpty() || phases.charAt(phases.length() - 1) != (char) ('1' + phase)) {
                phases.append((char) ('1' + phase));
            }
        }
        // grab, pull, vault, then done (-1)
        assertEquals("1230", phases.toString());
        assertFalse(rig.climb().isAttached());
        assertEquals(66.0, rig.mob.method_23318(), 1.0E-6);
        assertTrue(rig.mob.method_23317() > 2.0);
    }

    @Test
    void aClimberPassesThroughTheRailingOnTopWithoutCollision() {
        ClimbRig rig = wallRig(PathSurfaceConfig.wallsAndCeilings(1, 3), 67);
        // A second column at x 2 up to y 67 puts the landing at (2, 68, 0) behind a fence block at
        // (1, 68, 0) on the wall's top.
        rig.stone(2, 64, -1, 2, 67, 1);
        rig.fill(class_2246.field_10620, 1, 68, 0, 1, 68, 0);
        rig.route(hold(0, 65, 0), hold(0, 66, 0), hold(0, 67, 0), ground(2, 68, 0));
        boolean passing = false;
        for (int t = 0; t < 120 && !(rig.nav.isDone() && rig.mob.method_24828()); t++) {
            rig.tick();
            // field_5960 is sampled every tick because, as the assertion messages state, it is set
            // only while passing and cleared afterwards.
            passing |= rig.mob.field_5960;
        }
        assertTrue(passing, "moved with noPhysics through the railing");
        assertFalse(rig.mob.field_5960, "noPhysics restored");
        assertFalse(rig.climb().isAttached());
        // The mob ends centred on the landing block, at x 2.5 and y 68.
        assertEquals(2.5, rig.mob.method_23317(), 1.0E-6);
        assertEquals(68.0, rig.mob.method_23318(), 1.0E-6);
        // the railing is broken on the way through: the navigator may break fences and mob griefing is on
        assertTrue(rig.level.method_8320(new class_2338(1, 68, 0)).method_26215());
    }

    @Test
    void aClimberLeftWithoutARouteLetsGoAtItsHoldLimitAndReportsTheLanding() {
        ClimbRig rig = wallRig(PathSurfaceConfig.wallsAndCeilings(1, 3), 67);
        rig.route(hold(0, 67, 0));
        // A 30-tick hold limit; five ticks attach the climber, then path is set to null so it has
        // no route left.
        rig.mob.holdLimit = 30;
        for (int t = 0; t < 5; t++) {
            rig.tick();
        }
        rig.nav.path = null;
        int held = 0;
        // held counts ticks until it lets go, capped at 100; 31 means the grip ends on the tick
        // after 30 held ones.
        while (rig.climb().isAttached() && held < 100) {
            rig.tick();
            held++;
        }
        assertEquals(31, held);
        // Ticks until method_24828 reports the mob on ground, then one more tick before the
        // landing is asked for.
        while (!rig.mob.method_24828()) {
            rig.tick();
        }
        rig.tick();
        // consumeLanding answers true once and clears the report, so the second call returns
        // false.
        assertTrue(rig.climb().consumeLanding());
        assertFalse(rig.climb().consumeLanding());
    }

    private static <T> void sync(class_2945 from, class_2945 to, class_2940<T> slot) {
        // Copies one tracked value from the server mob's data to the client copy's, as an
        // entity-data packet would for that slot.
        to.method_12778(slot, from.method_12789(slot));
    }

    @Test
    void aClientCopyTurnsToTheWallAndPosesItsBodyOntoTheFace() {
        ClimbRig rig = wallRig(PathSurfaceConfig.wallsAndCeilings(1, 3), 67);
        rig.route(hold(0, 67, 0));
        // The copy lives in its own class_1937 and shares the rig's navigator, so its climb state
        // comes only from the synced slots and position.
        ClimbRig.Climber client = new ClimbRig.Climber(new class_1937(class_1937.field_25179, true), rig.nav);
        SurfaceClimbState.Sync slots = ClimbRig.Climber.SYNC;
        for (int t = 0; t < 5; t++) {
            rig.tick();
            // what the entity-data packets carry to the client
            for (class_2940<?> slot : List.of(slots.flags(), slots.up(), slots.forward(), slots.surfaceDistance(),
                    slots.mantlePhase(), slots.mantleProgress())) {
                sync(rig.mob.method_5841(), client.method_5841(), slot);
            }
            // Each tick the copy gets the server position after the six slots, then runs
            // entityTick itself.
            client.method_33574(rig.mob.method_19538());
            SurfaceClimbController.entityTick(client);
        }
        // up points west (-1, 0, 0), away from the wall to the east, and the copy's width reads
        // 0.6.
        assertEquals(new class_243(-1, 0, 0), client.climb.getUp(1.0F));
        assertEquals(0.6F, client.method_17681());
        SurfaceClimbPose pose = SurfaceClimbPose.of(client, 1.0F);
        // half the climbing width plus the gap to the wall east of it, from the middle of the body
        assertEquals(0.5, pose.offset().field_1352, 1.0E-6);
        assertEquals(0.7, pose.offset().field_1351, 1.0E-6);
        // The model's y axis is laid along the surface's up vector.
        assertEquals(new class_243(-1, 0, 0), pose.modelY());
    }
}
