package com.oblazo.api.common.pathfinding.v1.navigator;

import com.oblazo.api.common.pathfinding.v1.evaluator.TerrainEvaluatorConfig;

/**
 * A navigator's settings.
 */
public final class PathNavigatorConfig {
	private final TerrainEvaluatorConfig evaluatorConfig;

	public PathNavigatorConfig(TerrainEvaluatorConfig evaluatorConfig) {
		this.evaluatorConfig = evaluatorConfig;
	}

	/** The terrain settings this navigator's routes are evaluated and followed with. */
	public TerrainEvaluatorConfig getEvaluatorConfig() {
		return evaluatorConfig;
	}
}
