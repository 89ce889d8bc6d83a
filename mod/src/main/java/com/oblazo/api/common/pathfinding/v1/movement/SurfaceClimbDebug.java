package com.oblazo.api.common.pathfinding.v1.movement;

import com.oblazo.api.common.goap.v1.GOAPUser;
import com.oblazo.api.common.goap.v1.LivingEntityAgent;
import com.oblazo.api.common.goap.v1.plan.FinishGuaranteePlanExecutor;
import com.oblazo.api.common.pathfinding.v1.navigator.PathNavigationState;
import com.oblazo.api.common.pathfinding.v1.navigator.PathNavigatorUser;
import com.oblazo.api.common.pathfinding.v1.node.PathNode;
import com.oblazo.mod.BLib;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.plan.Plan;
import com.just.ai.goap.plan.executor.impl.ConcurrentPlanExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * Debug logging of surface-climb runs for entities near a registered watcher. While no one
 * watches, {@link #isEnabled()} is a single volatile read.
 */
public final class SurfaceClimbDebug {
	/** How far a watcher can be from an entity and still see its climb log lines. */
	public static final double WATCH_RANGE = 64.0;
	/** Lines per entity per wall-clock second. */
	public static final int MAX_LINES_PER_SECOND = 6;
	/**
	 * This cap applies to both RATE and REPORTS. Past it a map is cleared wholesale, so all
	 * per-entity counters and gaps restart.
	 */
	private static final int MAX_RATE_SLOTS = 512;

	private static final Set<UUID> WATCHERS = ConcurrentHashMap.newKeySet();
	/**
	 * This maps entity id to {epoch second, lines written in that second}.
	 */
	private static final Map<Integer, long[]> RATE = new ConcurrentHashMap<>();
	private static volatile boolean enabled;

	private SurfaceClimbDebug() {
	}

	/** Adds or removes a watcher; returns the current watcher count. */
	public static int setWatching(UUID player, boolean on) {
		if (on) {
			WATCHERS.add(player);
		} else {
			WATCHERS.remove(player);
		}
		// The flag is recomputed after every change. Once the last watcher leaves, rate state is
		// dropped so a later session starts with fresh counters.
		enabled = !WATCHERS.isEmpty();
		if (!enabled) RATE.clear();
		return WATCHERS.size();
	}

	/** Cheap gate for hot paths — one volatile read, no scans. */
	public static boolean isEnabled() {
		return enabled;
	}

	/** True when a watcher in the entity's server level is within {@link #WATCH_RANGE} of it. */
	public static boolean isWatched(class_1297 mob) {
		// The flag is checked first so no player list is scanned while nobody watches. Entities
		// outside a server level are never watched.
		if (!enabled || !(mob.method_37908() instanceof class_3218 level)) return false;
		// Squared distances avoid a square root: 64 * 64 = 4096.
		double rangeSqr = WATCH_RANGE * WATCH_RANGE;
		for (class_3222 player : level.method_18456()) {
			if (WATCHERS.contains(player.method_5667()) && player.method_5858(mob) <= rangeSqr) return true;
		}
		return false;
	}

	/** Logs the event when the entity is watched. */
	public static void log(class_1297 mob, String event) {
		if (!enabled || !isWatched(mob)) return;
		write(tag(mob), mob.method_5628(), event);
	}

	/**
	 * Returns the entity's tag when it is watched, otherwise {@code null}; pass the result to
	 * {@link #write}.
	 */
	@Nullable
	public static String tagIfWatched(class_1297 mob) {
		return isWatched(mob) ? tag(mob) : null;
	}

	/**
	 * Rate-limited emit for a tag obtained from {@link #tagIfWatched}; does nothing for a null tag.
	 */
	public static void write(@Nullable String tag, int entityId, String event) {
		if (!enabled || tag == null) return;
		// Clearing all slots at 513 entries bounds memory at the cost of resetting every entity's
		// count.
		if (RATE.size() > MAX_RATE_SLOTS) RATE.clear();
		long second = System.currentTimeMillis() / 1000L;
		long[] slot = RATE.computeIfAbsent(entityId, id -> new long[2]);
		// Each entity's slot has its own lock, so concurrent writers for different entities do not
		// contend.
		synchronized (slot) {
			if (slot[0] != second) {
				slot[0] = second;
				slot[1] = 0;
			}
			if (++slot[1] > MAX_LINES_PER_SECOND) return;
		}
		BLib.LOGGER.info("[ClimbDebug] {} {}", tag, event);
	}
	// ========================================
	// STRUCTURED SNAPSHOT REPORTS - rate-limited dumps of goal activity, route state and
	// surrounding blocks. No watchers required.
	// ========================================

	private static final Map<Integer, Long> REPORTS = new HashMap<>();

	/**
	 * reportMinuteStart and reportsThisMinute are only touched inside synchronized (REPORTS).
	 */
	private static long reportMinuteStart;

	private static int reportsThisMinute;

	/** Minimum gap between reports for the same mob. */
	private static final long REPORT_MOB_GAP_MS = 10_000L;

	/** Global report budget per minute. */
	private static final int REPORT_MAX_PER_MINUTE = 20;

	/** Emits one structured snapshot line (rate-limited per mob and globally). */
	public static void report(class_1297 mob, String event) {
		long now = System.currentTimeMillis();
		synchronized (REPORTS) {
			// This is a fixed window, not a sliding one. It restarts at the first report more than
			// 60 s after the previous start, and the initial 0 makes the first call open a window.
			if (now - reportMinuteStart > 60000L) {
				reportMinuteStart = now;
				reportsThisMinute = 0;
			}
			// The global budget is tested before the per-mob gap, so a mob rejected here keeps its
			// old timestamp.
			if (reportsThisMinute >= REPORT_MAX_PER_MINUTE) return;
			Long last = REPORTS.get(mob.method_5628());
			if (last != null && now - last < REPORT_MOB_GAP_MS) return;
			// The map is cleared before the put so the entry for the current mob survives.
			if (REPORTS.size() > MAX_RATE_SLOTS) REPORTS.clear();
			REPORTS.put(mob.method_5628(), now);
			reportsThisMinute++;
		}
		// Building the text reads world and AI state, so it happens after the lock is released.
		BLib.LOGGER.info("[ClimbReport] {} {} | {} | blocks round it: {}",
				tag(mob), event, describeActivity(mob), describeSurroundings(mob));
	}

	/** Running GOAP actions and pathfinding route state - what the mob is trying to do. */
	public static String describeActivity(class_1297 mob) {
		StringBuilder out = new StringBuilder();
		if (mob instanceof GOAPUser<?> goap) {
			LivingEntityAgent<?> agent = goap.blib$getGOAPAgentOrNull();
			// With no agent or executor the output is "actions=[]".
			ConcurrentPlanExecutor<? extends class_1309> exec = agent == null ? null : FinishGuaranteePlanExecutor.unwrapConcurrent(agent.getBackingAgent().getPlanExecutor());
			out.append("actions=[");
			if (exec != null) {
				boolean first = true;
				for (Plan<? extends class_1309> plan : exec.getActivePlans()) {
					int index = plan.getCurrentActionIndex();
					List<? extends Action<?>> actions = plan.getActions();
					// Plans whose current index falls outside their action list are skipped rather
					// than failing.
					if (index < 0 || index >= actions.size()) continue;
					out.append(first ? "" : ", ").append(actions.get(index).getName());
					first = false;
				}
			}
			out.append("]");
		}
		if (mob instanceof PathNavigatorUser navigator) {
			PathNavigationState nav = navigator.getPathNavigator().getState();
			PathNode node = nav.getCurrentNode();
			// Pending wins over following, which wins over finished.
			out.append(" route=").append(nav.isPathPending() ? "being planned" : nav.isNavigating() ? "following" : nav.isDone() ? "finished" : "none");
			if (node != null) {
				out.append(" at ").append(node.getX()).append(',').append(node.getY()).append(',').append(node.getZ())
						.append(' ').append(node.getTerrainType());
			}
		}
		return out.toString();
	}

	/** Blocks with a collision shape in a 3x5x3 box around the mob's feet. */
	private static String describeSurroundings(class_1297 mob) {
		class_1937 level = mob.method_37908();
		class_2338 feet = mob.method_24515();
		StringBuilder out = new StringBuilder();
		class_2338.class_2339 pos = new class_2338.class_2339();
		// The box spans one layer below the feet to three above, giving 5 * 3 * 3 = 45 positions.
		for (int dy = -1; dy <= 3; dy++) {
			for (int dx = -1; dx <= 1; dx++) {
				for (int dz = -1; dz <= 1; dz++) {
					pos.method_10103(feet.method_10263() + dx, feet.method_10264() + dy, feet.method_10260() + dz);
					class_2680 state = level.method_8320(pos);
					if (state.method_26215() || state.method_26220(level, pos).method_1110()) continue;
					out.append(out.isEmpty() ? "" : " ").append(dx).append(',').append(dy).append(',').append(dz)
							.append('=').append(class_7923.field_41175.method_10221(state.method_26204()).method_12832());
					if (!state.method_11656().isEmpty()) {
						out.append('[');
						boolean first = true;
						for (Map.Entry<class_2769<?>, Comparable<?>> entry : state.method_11656().entrySet()) {
							String key = entry.getKey().method_11899();
							// These three properties are left out of the listing.
							if (key.equals("waterlogged") || key.equals("distance") || key.equals("persistent")) continue;
							out.append(first ? "" : ",").append(key).append('=').append(entry.getValue());
							first = false;
						}
						// If every property was skipped, this prints "[]".
						out.append(']');
					}
				}
			}
		}
		return out.isEmpty() ? "none" : out.toString();
	}

	private static String tag(class_1297 mob) {
		String type = class_7923.field_41177.method_10221(mob.method_5864()).method_12832();
		// Example output: "spider#42 @10,64,-3", meaning type path, entity id, then block
		// coordinates.
		return String.format("%s#%d @%d,%d,%d", type, mob.method_5628(), mob.method_31477(), mob.method_31478(), mob.method_31479());
	}
}
