package com.oblazo.api.common.pathfinding.v1.evaluator;

/**
 * How a mob weights routes over walls and under ceilings versus open ground.
 *
 * <ul>
 *   <li>{@code cost} weights wall/ceiling moves against ground ones, {@code mantleDepth} (0 to
 *       {@link #MAX_MANTLE_DEPTH}) lets standable tops sit a block or two over a wall, and
 *       {@code maxLetGoDrop} caps descents off walls and ceilings.
 *   <li>{@code maxRange} limits how far a committed surface climb may travel; {@code flatHeight}
 *       levels the climbed surface.
 * </ul>
 */
public record PathSurfaceConfig(boolean enabled, boolean ceilings, int mantleDepth, float cost, int maxLetGoDrop,
                                int maxRange, double flatHeight) {

	/** Walls and ceilings off — the default. */
	public static final PathSurfaceConfig DISABLED = new PathSurfaceConfig(false, false, 0, 1.0f, 0, 0);

	/**
	 * The constructor clamps mantleDepth into 0..MAX_MANTLE_DEPTH.
	 */
	public static final int MAX_MANTLE_DEPTH = 2;
	/** Default {@code maxRange} used by the factory methods, in blocks. */
	public static final int DEFAULT_MAX_RANGE = 48;

	/**
	 * Every component is clamped, so DISABLED actually holds maxLetGoDrop 1 and maxRange 1, not
	 * the 0s passed in. Likewise, cost 0.5 becomes 1.0 and mantleDepth 5 becomes 2. A wall move is
	 * therefore never weighted below a ground move.
	 */
	public PathSurfaceConfig {
		mantleDepth = Math.max(0, Math.min(MAX_MANTLE_DEPTH, mantleDepth));
		cost = Math.max(1.0f, cost);
		maxLetGoDrop = Math.max(1, maxLetGoDrop);
		maxRange = Math.max(1, maxRange);
		flatHeight = Math.max(0.0, flatHeight);
	}

	/**
	 * flatHeight defaults to 0.0, the lowest value the canonical constructor allows.
	 */
	public PathSurfaceConfig(boolean enabled, boolean ceilings, int mantleDepth, float cost, int maxLetGoDrop,
			int maxRange) {
		this(enabled, ceilings, mantleDepth, cost, maxLetGoDrop, maxRange, 0.0);
	}

	/** The same bias with {@link #flatHeight} replaced. */
	public PathSurfaceConfig withFlatHeight(double flatHeight) {
		return new PathSurfaceConfig(enabled, ceilings, mantleDepth, cost, maxLetGoDrop, maxRange, flatHeight);
	}

	/** A mob that scales walls and walks ceilings. */
	public static PathSurfaceConfig wallsAndCeilings(float cost, int maxLetGoDrop) {
		// Both factories pin mantleDepth to the maximum and maxRange to DEFAULT_MAX_RANGE; use
		// withFlatHeight or the constructor to change them.
		return new PathSurfaceConfig(true, true, MAX_MANTLE_DEPTH, cost, maxLetGoDrop, DEFAULT_MAX_RANGE);
	}

	/** A mob that scales walls but does not cling to ceilings. */
	public static PathSurfaceConfig wallsOnly(float cost, int maxLetGoDrop) {
		return new PathSurfaceConfig(true, false, MAX_MANTLE_DEPTH, cost, maxLetGoDrop, DEFAULT_MAX_RANGE);
	}
}
