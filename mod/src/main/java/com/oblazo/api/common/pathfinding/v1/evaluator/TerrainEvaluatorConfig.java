package com.oblazo.api.common.pathfinding.v1.evaluator;

/**
 * The per-mob settings the terrain evaluator and the movement code read: walls and ceilings, crawling and block
 * breaking.
 */
public final class TerrainEvaluatorConfig {
	private final PathSurfaceConfig surfaceConfig;
	private final PathCrawlConfig crawlConfig;
	private final PathBlockBreakingConfig blockBreakingConfig;

	public TerrainEvaluatorConfig(PathSurfaceConfig surfaceConfig, PathCrawlConfig crawlConfig,
			PathBlockBreakingConfig blockBreakingConfig) {
		this.surfaceConfig = surfaceConfig;
		this.crawlConfig = crawlConfig;
		this.blockBreakingConfig = blockBreakingConfig;
	}

	public PathSurfaceConfig getSurfaceConfig() {
		return surfaceConfig;
	}

	public PathCrawlConfig getCrawlConfig() {
		return crawlConfig;
	}

	public PathBlockBreakingConfig getBlockBreakingConfig() {
		return blockBreakingConfig;
	}
}
