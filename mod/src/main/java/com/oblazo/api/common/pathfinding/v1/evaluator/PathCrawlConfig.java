package com.oblazo.api.common.pathfinding.v1.evaluator;

/**
 * Whether a mob may lower its body to crawl height, under ceilings and into low openings.
 *
 * @param enabled if true the body may go flat
 */
public record PathCrawlConfig(boolean enabled) {
}
