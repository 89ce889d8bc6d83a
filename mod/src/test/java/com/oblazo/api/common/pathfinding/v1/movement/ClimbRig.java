/*
 * Provides a test harness: a server level with one Climber whose Nav hands it a fixed route. Each
 * tick runs the Climber's method_5773. There Nav.follow advances a node once the mob is within 0.4
 * of it, raised by any hang lift. It then lets SurfaceClimbController.follow steer, or else sets a
 * flat walking velocity. The superclass tick runs next and SurfaceClimbController.entityTick runs
 * last. Nav records the replans, avoided cells and hang lift the climb asks for, and Climber
 * records its last let-go, so tests read these after ticking. Terrain comes from fill or stone and
 * the route from route, both before tick.
 */
package com.oblazo.api.common.pathfinding.v1.movement;

import com.oblazo.api.common.pathfinding.v1.evaluator.PathBlockBreakingConfig;
import com.oblazo.api.common.pathfinding.v1.evaluator.PathCrawlConfig;
import com.oblazo.api.common.pathfinding.v1.evaluator.PathSurfaceConfig;
import com.oblazo.api.common.pathfinding.v1.evaluator.TerrainEvaluatorConfig;
import com.oblazo.api.common.pathfinding.v1.navigator.PathNavigationState;
import com.oblazo.api.common.pathfinding.v1.navigator.PathNavigatorApi;
import com.oblazo.api.common.pathfinding.v1.navigator.PathNavigatorConfig;
import com.oblazo.api.common.pathfinding.v1.navigator.PathNavigatorRuntimeConfig;
import com.oblazo.api.common.pathfinding.v1.navigator.PathNavigatorUser;
import com.oblazo.api.common.pathfinding.v1.node.PathNode;
import com.oblazo.api.common.pathfinding.v1.path.BLibPath;
import com.oblazo.api.common.pathfinding.v1.terrain.TerrainType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * A server level with a mod's climbing mob in it: the mob follows its navigator's route in its AI step, moves by the
 * level's physics, and runs {@link SurfaceClimbController#entityTick} where MixinLivingEntity_SurfaceClimb hooks the
 * tail of its tick.
 */
final class ClimbRig {
    /**
     * Registered once, when the class loads, under blib_test:climber, 0.8 wide and 1.4 high.
     */
    static final class_1299<Climber> TYPE = class_2378.method_10230(class_7923.field_41177,
            class_2960.method_60655("blib_test", "climber"), new class_1299<>(class_4048.method_18385(0.8F, 1.4F)));

    final class_3218 level = new class_3218(class_1937.field_25179);
    final Nav nav;
    final Climber mob;

    /**
     * Nav is built first because the Climber constructor stores it, and the mob is then added to
     * the level.
     */
    ClimbRig(PathSurfaceConfig surface) {
        nav = new Nav(surface);
        mob = new Climber(level, nav);
        level.method_8649(mob);
    }

    /**
     * Inclusive on every axis, so fill(b, 0, 0, 0, 1, 0, 0) sets two blocks.
     */
    void fill(class_2248 block, int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    level.method_8501(new class_2338(x, y, z), block.method_9564());
                }
            }
        }
    }

    void stone(int x0, int y0, int z0, int x1, int y1, int z1) {
        fill(class_2246.field_10340, x0, y0, z0, x1, y1, z1);
    }

    /**
     * A node of type SURFACE, which the climb follows. ground builds a GROUND node instead, which
     * is walked.
     */
    static PathNode hold(int x, int y, int z) {
        return new PathNode(x, y, z, TerrainType.SURFACE);
    }

    static PathNode ground(int x, int y, int z) {
        return new PathNode(x, y, z, TerrainType.GROUND);
    }

    /**
     * Replaces the whole route, and follow reads it on the next tick.
     */
    void route(PathNode... nodes) {
        nav.path = new BLibPath(List.of(nodes));
    }

    SurfaceClimbState climb() {
        return mob.climb;
    }

    void tick() {
        level.method_18765(() -> true);
    }

    static final class Climber extends class_1314 implements PathSurfaceClimber, PathNavigatorUser, ThinBarrierPasser {
        /**
         * One Sync for the Climber class, shared by every instance's SurfaceClimbState.
         */
        static final SurfaceClimbState.Sync SYNC = SurfaceClimbState.Sync.define(Climber.class);
        final SurfaceClimbState climb = new SurfaceClimbState(this, SYNC);
        final Nav nav;
        boolean passer;
        /**
         * Returned as the surface hold limit in ticks. Tests may lower it.
         */
        int holdLimit = 600;
        /** What the last let-go told the mob: whether it went into a crawl-height opening. */
        Boolean letGoIntoCrawlSpace;

        Climber(class_1937 level, Nav nav) {
            super(TYPE, level);
            this.nav = nav;
            method_5996(class_5134.field_23719).method_6192(0.3);
        }

        @Override
        protected void method_5693(class_2945.class_9222 builder) {
            // Uses only the static SYNC, so it works even when called before instance fields are
            // set.
            SYNC.defineDefaults(builder);
        }

        /** Narrower while attached, crawl height while flat. */
        @Override
        public class_4048 method_18377(class_4050 pose) {
            class_4048 full = super.method_18377(pose);
            // climb can be null if the superclass constructor asks for dimensions before field
            // initializers run, and the full size is used then.
            if (climb == null || !climb.isAttached()) {
                return full;
            }
            // Width is capped at 0.6, so this 0.8-wide type becomes 0.6 while attached. Height is
            // 0.99 when flat, else the full 1.4.
            return new class_4048(Math.min(full.comp_2185(), 0.6F), climb.isFlat() ? 0.99F : full.comp_2186());
        }

        @Override
        public void method_5773() {
            // Order matters: follow first, then the superclass tick, then the controller at the
            // tail, as the mixin places it.
            nav.follow(this);
            super.method_5773();
            // MixinLivingEntity_SurfaceClimb.blib$tickSurfaceClimb, injected at TAIL
            SurfaceClimbController.entityTick(this);
        }

        @Override
        public SurfaceClimbState blib$getSurfaceClimbState() {
            return climb;
        }

        @Override
        public int blib$surfaceHoldLimitTicks() {
            return holdLimit;
        }

        @Override
        public PathNavigatorApi getPathNavigator() {
            return nav;
        }

        @Override
        public boolean blib$passesThinBarriers() {
            return passer;
        }

        @Override
        public void blib$onSurfaceLetGo(boolean intoCrawlSpace) {
            letGoIntoCrawlSpace = intoCrawlSpace;
        }
    }

    /** The mod's navigator: hands over a fixed route and records what the climb asks of it. */
    static final class Nav implements PathNavigatorApi, PathNavigationState {
        final PathNavigatorRuntimeConfig config;
        @Nullable BLibPath path;
        int replans;
        final List<class_2338> avoided = new ArrayList<>();
        double hangLift;

        Nav(PathSurfaceConfig surface) {
            // Wraps the given surface config with crawling on and block breaking allowed for the
            // single block field_10620.
            config = new PathNavigatorRuntimeConfig(new PathNavigatorConfig(new TerrainEvaluatorConfig(surface,
                    new PathCrawlConfig(true), new PathBlockBreakingConfig(true, Set.of(class_2246.field_10620)))));
        }

        /**
         * Bottom centre of the node: x and z shifted by 0.5, y unchanged.
         */
        static class_243 centre(PathNode node) {
            return new class_243(node.getX() + 0.5, node.getY(), node.getZ() + 0.5);
        }

        /** The follower: on to the next node once this one is reached, the climb first, else a walk. */
        void follow(Climber mob) {
            PathNode node = getCurrentNode();
            // A node counts as reached within 0.4 of its centre raised by hangLift. With hangLift
            // 0.5, a node at (2, 3, 0) is reached near (2.5, 3.5, 0.5). At most one node is
            // advanced per tick.
            if (node != null && mob.method_19538().method_1022(centre(node).method_1031(0, hangLift, 0)) < 0.4) {
                path.setCurrentNodeIndex(path.getCurrentNodeIndex() + 1);
                node = getCurrentNode();
            }
            // No node means the route is done. A true return means the climb owns this tick's
            // movement, so no walk velocity is set.
            if (node == null || SurfaceClimbController.follow(mob, this, centre(node), 1.0)) {
                return;
            }
            class_243 to = centre(node).method_1020(mob.method_19538());
            class_243 flat = new class_243(to.field_1352, 0, to.field_1350);
            double d = flat.method_1033();
            // Horizontal step of at most 0.2 toward the node, keeping the mob's vertical velocity.
            // At 3 blocks away it is 0.2, at 0.05 it is 0.05, and below 1e-4 it is zero.
            class_243 walk = d < 1.0E-4 ? class_243.field_1353 : flat.method_1021(Math.min(0.2, d) / d);
            mob.method_18800(walk.field_1352, mob.method_18798().field_1351, walk.field_1350);
        }

        @Override
        public PathNavigationState getState() {
            return this;
        }

        @Override
        public PathNavigatorRuntimeConfig getRuntimeConfig() {
            return config;
        }

        @Override
        public void requestReplan() {
            // Only counted, never acted on.
            replans++;
        }

        @Override
        public void avoidCellFor(class_2338 cell, int ticks) {
            // The duration is ignored. Cells are kept in call order, duplicates included.
            avoided.add(cell);
        }

        @Override
        public void setSurfaceHangLift(double lift) {
            hangLift = lift;
        }

        @Override
        @Nullable
        public PathNode getCurrentNode() {
            // null with no path, or once the index has passed the last node.
            return path == null || isDone() ? null : path.getNode(path.getCurrentNodeIndex());
        }

        @Override
        @Nullable
        public BLibPath getCurrentPath() {
            return path;
        }

        @Override
        public boolean isNavigating() {
            return path != null && !isDone();
        }

        @Override
        public boolean isPathPending() {
            return false;
        }

        @Override
        public boolean isDone() {
            // Done once the index reaches the node count. With no path it is not done, and
            // isNavigating is false.
            return path != null && path.getCurrentNodeIndex() >= path.getNodeCount();
        }
    }
}
