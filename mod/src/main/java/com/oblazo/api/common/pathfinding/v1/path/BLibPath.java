package com.oblazo.api.common.pathfinding.v1.path;

import com.oblazo.api.common.pathfinding.v1.node.PathNode;

import java.util.List;

/**
 * A route: its nodes in order and the index of the node being headed for.
 */
public final class BLibPath {
	private final List<PathNode> nodes;
	private int currentNodeIndex;

	public BLibPath(List<PathNode> nodes) {
		this.nodes = List.copyOf(nodes);
	}

	public int getCurrentNodeIndex() {
		return currentNodeIndex;
	}

	/** Moves the cursor; the follower calls this as it reaches each node. */
	public void setCurrentNodeIndex(int index) {
		currentNodeIndex = index;
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public PathNode getNode(int index) {
		return nodes.get(index);
	}
}
