package com.oblazo.api.common.pathfinding.v1.movement;

/**
 * Optional capability exposing a mob's surface climb (adhering to walls or ceilings), so steering
 * code can notice an active climb.
 */
public interface PathSurfaceClimber {

	/**
	 * Live surface-climb state (see {@link SurfaceClimbState}); an inactive state reports
	 * {@link SurfaceClimbState#isAttached()} false.
	 */
	SurfaceClimbState blib$getSurfaceClimbState();

	/**
	 * Whether surface climbing is allowed for this mob right now. Defaults to true.
	 */
	default boolean blib$canClimbSurfacesNow() {
		// Implementers must override this to block climbing; the default never refuses.
		return true;
	}

	/**
	 * Multiplier applied to the surface-climb speed. Defaults to {@code 1.0}.
	 */
	default double blib$getSurfaceClimbSpeedFactor() {
		return 1.0;
	}

	/**
	 * Notification that a surface-climb hold just ended. Default is a no-op.
	 *
	 * @param intoCrawlSpace whether the mob let go into a crawl space
	 */
	default void blib$onSurfaceLetGo(boolean intoCrawlSpace) {
	}

	/**
	 * Ticks a sustained surface hold lasts before the mob lets go.
	 */
	default int blib$surfaceHoldLimitTicks() {
		// At 20 ticks per second, a value of 600 gives the 30 s noted here.
		return 600; // 30 s
	}

}
