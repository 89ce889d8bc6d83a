package com.oblazo.api.common.pathfinding.v1.movement;

import net.minecraft.class_1297;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

/**
 * The pose a {@link SurfaceClimbState} implies for a climbing body: an offset onto the surface
 * plus the surface-local model axes.
 */
public record SurfaceClimbPose(class_243 offset, class_243 modelX, class_243 modelY, class_243 modelZ) {

	/**
	 * Returns the pose derived from {@code entity}'s live climb state, or {@code null} when the
	 * entity is not attached to a surface.
	 *
	 * @param entity       the rendered entity
	 * @param partialTick  render interpolation factor
	 * @return the pose or null when not climbing
	 */
	@Nullable
	public static SurfaceClimbPose of(class_1297 entity, float partialTick) {
		if (!(entity instanceof PathSurfaceClimber climber)) return null;
		SurfaceClimbState climb = climber.blib$getSurfaceClimbState();
		if (!climb.isAttached()) return null;
		class_243 up = climb.getUp(partialTick);
		// A near-zero up vector falls back to world up so normalizing cannot divide by zero.
		if (up.method_1027() < 1.0E-6) up = new class_243(0.0, 1.0, 0.0);
		up = up.method_1029();
		class_243 forward = climb.getForward(partialTick);
		// Project forward onto the surface plane
		forward = forward.method_1020(up.method_1021(forward.method_1026(up)));
		// Forward parallel to up projects to nothing. A helper axis is used instead: the second
		// axis unless up's second component is 0.9 or more in magnitude, then the third.
		if (forward.method_1027() < 1.0E-6) {
			forward = Math.abs(up.field_1351) < 0.9 ? new class_243(0.0, 1.0, 0.0) : new class_243(0.0, 0.0, 1.0);
			forward = forward.method_1020(up.method_1021(forward.method_1026(up)));
		}
		forward = forward.method_1029();
		float width = entity.method_17681();
		float height = entity.method_17682();
		// Depth is the half-extent of the body along up. Up (0,1,0) gives height/2, and up (1,0,0)
		// gives width/2.
		double depth = Math.abs(up.field_1352) * (width / 2.0) + Math.abs(up.field_1351) * (height / 2.0)
				+ Math.abs(up.field_1350) * (width / 2.0);
		double offsetDistance = depth + climb.getSurfaceDistance(partialTick);
		// Worked example: on a floor with up (0,1,0) and surface distance d, the offset is (0, -d,
		// 0). On a wall with up (1,0,0), it is (-(width/2 + d), height/2, 0).
		class_243 offset = new class_243(-up.field_1352 * offsetDistance, (height / 2.0) - (up.field_1351 * offsetDistance), -up.field_1350 * offsetDistance);
		class_243 backward = forward.method_1021(-1.0);
		class_243 modelX = up.method_1036(backward);
		return new SurfaceClimbPose(offset, modelX, up, backward);
	}
}
