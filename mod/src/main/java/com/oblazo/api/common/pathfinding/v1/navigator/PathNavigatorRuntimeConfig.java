package com.oblazo.api.common.pathfinding.v1.navigator;

/**
 * The settings a navigator is running with.
 */
public final class PathNavigatorRuntimeConfig {
	private final PathNavigatorConfig config;

	public PathNavigatorRuntimeConfig(PathNavigatorConfig config) {
		this.config = config;
	}

	public PathNavigatorConfig getConfig() {
		return config;
	}
}
