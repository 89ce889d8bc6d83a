package com.oblazo.api.common.pathfinding.v1.node;

/**
 * The body shape a route node is passed in.
 */
public enum PathNodePosture {
	STANDING,
	CRAWLING;

	/** Whether the node is passed at crawl height. */
	public boolean isCrawling() {
		return this == CRAWLING;
	}
}
