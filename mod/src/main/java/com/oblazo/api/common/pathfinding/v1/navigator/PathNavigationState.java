package com.oblazo.api.common.pathfinding.v1.navigator;

import com.oblazo.api.common.pathfinding.v1.node.PathNode;
import com.oblazo.api.common.pathfinding.v1.path.BLibPath;

import org.jetbrains.annotations.Nullable;

/** A read-only view of a navigator's route. */
public interface PathNavigationState {
	/** The node the follower is heading for. */
	@Nullable
	PathNode getCurrentNode();

	/** The route being followed. */
	@Nullable
	BLibPath getCurrentPath();

	/** True while a route is being followed. */
	boolean isNavigating();

	/** True while a route is being planned. */
	boolean isPathPending();

	/** True once the route is finished. */
	boolean isDone();
}
