package com.oblazo.api.common.pathfinding.v1.evaluator;

/**
 * How a mob paths through water and lava.
 *
 * <p>For aquatic mobs prefer building it via {@link #aquatic} / {@link #amphibious} rather than the
 * canonical constructor.
 *
 * @param mode water-pathfinding mode
 * @param swimsInLava if true the mob may also path through lava
 * @param preferredDepth how many blocks below the surface the swim route settles
 * @param maxLandDistance flat-land blocks a route may cross before a water route is preferred
 */
public record PathAquaticConfig(Mode mode, boolean swimsInLava, int preferredDepth, int maxLandDistance) {

	/** How an aquatic mob mixes land and water when pathing. */
	public enum Mode {
		/** Not a swimmer. */
		NONE,
		/** A swimmer leashed to land/water blending. */
		AQUATIC,
		/** A swimmer that mixes land and water freely. */
		AMPHIBIOUS
	}

	/** Not a swimmer — the default. */
	public static final PathAquaticConfig DEFAULT = new PathAquaticConfig(Mode.NONE, false, 0, Integer.MAX_VALUE);

	/**
	 * Builds a config with its invariants enforced: {@code mode} defaults to
	 * {@link Mode#NONE} when null, and both distance knobs are clamped to be non-negative.
	 */
	public PathAquaticConfig {
		// A null mode becomes NONE, so fullSwim() and leashed() below can compare against enum
		// constants without a null check.
		mode = mode == null ? Mode.NONE : mode;
		// Negative arguments are raised to 0, so the factories accept any int. For example,
		// aquatic(-3, -1, false) stores depth 0 and land distance 0.
		preferredDepth = Math.max(0, preferredDepth);
		maxLandDistance = Math.max(0, maxLandDistance);
	}

	/**
	 * A mob in {@link Mode#AQUATIC} mode.
	 *
	 * @param preferredDepth blocks below the surface the swim route settles
	 * @param maxLandDistance flat-land blocks a route may cross before the water route is preferred
	 */
	public static PathAquaticConfig aquatic(int preferredDepth, int maxLandDistance, boolean swimsInLava) {
		return new PathAquaticConfig(Mode.AQUATIC, swimsInLava, preferredDepth, maxLandDistance);
	}

	/**
	 * A mob that mixes land and water freely.
	 *
	 * @param swimsInLava whether lava counts as path-traversable
	 */
	public static PathAquaticConfig amphibious(boolean swimsInLava) {
		// Integer.MAX_VALUE puts no practical cap on land crossing, matching DEFAULT.
		return new PathAquaticConfig(Mode.AMPHIBIOUS, swimsInLava, 0, Integer.MAX_VALUE);
	}

	/** A lava swimmer that does not swim in water. */
	public static PathAquaticConfig lavaSwimmer() {
		// Mode stays NONE here, so fullSwim() is false even though lava is traversable. Lava
		// permission is independent of the water mode.
		return new PathAquaticConfig(Mode.NONE, true, 0, Integer.MAX_VALUE);
	}

	/** True for any swimming mode. */
	public boolean fullSwim() {
		// This is also true for AMPHIBIOUS, so it is a wider test than leashed().
		return mode != Mode.NONE;
	}

	/** True when the mob is leashed to land/water blending (AQUATIC). */
	public boolean leashed() {
		return mode == Mode.AQUATIC;
	}
}
