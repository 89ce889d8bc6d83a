package com.oblazo.api.common.pathfinding.v1.node;

import com.oblazo.api.common.pathfinding.v1.terrain.TerrainType;

/** One cell of a route, with the kind of terrain it is crossed on. */
public class PathNode {
	private final int x;
	private final int y;
	private final int z;
	private final TerrainType terrainType;
	private PathNodePosture posture = PathNodePosture.STANDING;
	private boolean mantle;
	private double mantleHangX;
	private double mantleHangY;
	private double mantleHangZ;

	public PathNode(int x, int y, int z, TerrainType terrainType) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.terrainType = terrainType;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public TerrainType getTerrainType() {
		return terrainType;
	}

	/** A hold on a wall or a ceiling. */
	public boolean isSurface() {
		return terrainType == TerrainType.SURFACE;
	}

	public PathNodePosture getPosture() {
		return posture;
	}

	public void setPosture(PathNodePosture posture) {
		this.posture = posture;
	}

	/** Reached by pulling up over a lip from the hang point. */
	public boolean isMantle() {
		return mantle;
	}

	/** Makes this a mantle node: the body hangs at the given point before it pulls up onto the node. */
	public void setMantleHang(double x, double y, double z) {
		mantle = true;
		mantleHangX = x;
		mantleHangY = y;
		mantleHangZ = z;
	}

	public double getMantleHangX() {
		return mantleHangX;
	}

	public double getMantleHangY() {
		return mantleHangY;
	}

	public double getMantleHangZ() {
		return mantleHangZ;
	}
}
