package com.oblazo.api.common.pathfinding.v1.navigator;

/** A mob that moves by a path navigator; the mod's mob hands its navigator out through this. */
public interface PathNavigatorUser {
	PathNavigatorApi getPathNavigator();
}
