package com.oblazo.api.common.pathfinding.v1.navigator;

import net.minecraft.class_2338;

/** The navigator of one mob. */
public interface PathNavigatorApi {
	/** A read-only view of the route being planned or followed. */
	PathNavigationState getState();

	/** The settings the navigator runs with. */
	PathNavigatorRuntimeConfig getRuntimeConfig();

	/** Marks the route stale, so a fresh one is planned soon. */
	void requestReplan();

	/** Keeps {@code cell} off routes planned in the next {@code ticks} game ticks. */
	void avoidCellFor(class_2338 cell, int ticks);

	/**
	 * How far above the route's surface waypoint the feet of a body hanging under a ceiling are (0 when not hanging);
	 * the follower allows for it when it judges whether a ceiling waypoint is reached.
	 */
	void setSurfaceHangLift(double lift);
}
