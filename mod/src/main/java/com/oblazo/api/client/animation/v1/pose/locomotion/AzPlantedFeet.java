package com.oblazo.api.client.animation.v1.pose.locomotion;

import com.oblazo.api.client.animation.v1.pose.AzBoneChain;
import com.oblazo.api.client.animation.v1.pose.AzEntityModelSpace;
import com.oblazo.api.client.animation.v1.pose.AzPoseContext;
import com.oblazo.api.client.animation.v1.pose.AzPoseModifier;
import com.oblazo.api.client.animation.v1.pose.ik.AzIkEffector;
import com.oblazo.api.client.animation.v1.pose.ik.AzIkSolver;
import com.oblazo.api.client.animation.v1.pose.ik.AzIkSolvers;
import com.oblazo.api.client.animation.v1.pose.ik.AzLimbEnd;
import com.oblazo.api.client.animation.v1.pose.ik.AzLimbIk;
import com.oblazo.api.common.block.v1.facade.FacadeBlock;
import com.oblazo.api.common.block.v1.facade.FacadeGeometry;
import com.oblazo.api.common.pathfinding.v1.movement.SurfaceClimbDebug;
import com.oblazo.api.common.pathfinding.v1.movement.SurfaceClimbPose;
import com.oblazo.mod.BLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Planted feet: each leg reaches by IK to where its foot is planted on the world geometry, instead of to where the
 * animation put it.
 *
 * Feet are split into two step groups. A foot only lifts while no foot of the other group is in the air, unless it is
 * urgent (stretched past its reach, or dragged far past its trigger), so the groups alternate.
 *
 * A planted foot is a fixed point in the world. Once the body has dragged it far enough from its rest spot, or the leg can
 * no longer reach it, it steps to a new landing ahead along the direction of travel, chosen from ground the leg can reach.
 */
public final class AzPlantedFeet<T extends class_1309> implements AzPoseModifier<T> {
	/** Share of the trigger distance a foot lands ahead of its rest spot. */
	private static final float AHEAD_SHARE = 0.80F;
	/** Default share of the stride time a single step takes. */
	private static final float STEP_SHARE = 0.42F;
	/** A foot this far past the trigger is rescued whether or not the other group is still walking. */
	private static final float URGENT = 2.2F;
	/** How much of a limb's reach a landing is allowed to use. */
	private static final double LAND_REACH = 0.95;
	/** How fast, in model blocks per tick, a foot's remembered low point rises back toward the pose. */
	private static final float CLEARANCE_RELEASE = 0.005F;
	/** How close to a pair's lowest foot still counts as its stance. */
	private static final float STANCE_BAND = 0.03F;
	/** Share of the claw bite the non-tip part of an end bone may sink into the surface. */
	private static final float REST_BITE_SHARE = 0.30F;
	/** A sink smaller than this, in blocks, leaves the foot's padding alone. */
	private static final float CONTACT_SLACK = 0.004F;

	public static <T extends class_1309> Builder<T> builder() {
		return new Builder<>();
	}

	private final Leg[] legs;
	private final float triggerDistance;
	private final float strideTicks;
	private final float maxTrigger;
	private final float stepHeight;
	private final float minStepTicks;
	private final float maxStepTicks;
	private final float stepShare;
	private final boolean smoothSteps;
	private final float probeUp;
	private final float probeDown;
	private final double maxDistanceSqr;
	private final Predicate<T> active;
	private final boolean restFromClip;
	private final float restEaseTicks;
	private final float maxClearance;
	private final float clawBite;

	/**
	 * The solver and scratch vectors are shared by every leg and every call; they carry nothing
	 * from one call to the next.
	 */
	private final AzIkSolver solver = AzIkSolvers.ccd(12, 0.05F);
	private final Vector3f scratch = new Vector3f();
	private final Vector3f scratch2 = new Vector3f();
	private final Vector3f target = new Vector3f();

	private AzPlantedFeet(final Builder<T> builder) {
		this.legs = builder.legs.toArray(new Leg[0]);
		this.triggerDistance = builder.triggerDistance;
		this.strideTicks = builder.strideTicks;
		// If stride() is never called, strideTicks is 0 and maxTrigger falls back to
		// triggerDistance. That keeps it at least 0.02 and never below triggerDistance, so stride
		// / maxTrigger stays within 0 to 1 and never divides by zero.
		this.maxTrigger = builder.strideTicks > 0.0F ? Math.max(builder.triggerDistance, builder.maxTrigger) : builder.triggerDistance;
		this.stepHeight = builder.stepHeight;
		this.minStepTicks = builder.minStepTicks;
		this.maxStepTicks = builder.maxStepTicks;
		this.stepShare = builder.stepShare;
		this.smoothSteps = builder.smoothSteps;
		this.probeUp = builder.probeUp;
		this.probeDown = builder.probeDown;
		this.maxDistanceSqr = builder.maxDistance * builder.maxDistance;
		this.active = builder.active;
		this.restFromClip = builder.restFromClip;
		this.restEaseTicks = builder.restEaseTicks;
		this.maxClearance = builder.maxClearance;
		this.clawBite = builder.clawBite;
	}

	@Override
	public void apply(final AzPoseContext<T> pose) {
		T entity;
		if ((entity = pose.animatable()) == null || !this.active.test(entity)) {
			return;
		}

		final var camera = class_310.method_1551().field_1773.method_19418();
		// Both sides are squared distances, so no square root is taken.
		if (camera.method_19326().method_1025(entity.method_19538()) > this.maxDistanceSqr) {
			return;
		}

		final var state = pose.state(State::new);
		state.ensure(this.legs.length);

		final var partialTick = pose.partialTick();
		final var basis = Basis.of(entity, partialTick);
		final var up = basis.y;
		final var bodyPosition = entity.method_30950(partialTick);
		// dt is clamped to 0 to 3 ticks, so a long frame gap cannot jump a step or the easing far
		// ahead, and a negative delta cannot run them back.
		final var dt = Math.min(Math.max(pose.deltaTicks(), 0.0), 3.0);
		final var now = entity.method_37908().method_8510();

		// A discontinuous pose or a jump of more than four blocks starts every foot over.
		final var teleported = pose.isDiscontinuous() || state.lastPosition == null || state.lastPosition.method_1025(bodyPosition) > 16.0;

		// This tick's motion with the part along the body's up axis removed, smoothed over time.
		var velocity = new class_243(entity.method_23317() - entity.field_6014, entity.method_23318() - entity.field_6036, entity.method_23321() - entity.field_5969);
		velocity = velocity.method_1020(up.method_1021(velocity.method_1026(up)));
		// A teleport takes the raw motion. Otherwise each tick moves halfway toward it, and the
		// blend weight is capped at 1.
		state.velocity = teleported ? velocity : state.velocity.method_35590(velocity, Math.min(1.0, dt * 0.5));
		state.lastPosition = bodyPosition;

		final var moving = state.velocity;
		final var speed = moving.method_1033();
		state.stillTicks = speed < 0.01 ? state.stillTicks + dt : 0.0;
		// Below 0.005 there is no direction. forward is then zero, so along, headFirst and every
		// forward offset drop to zero.
		final var forward = speed >= 0.005 ? moving.method_1021(1.0 / speed) : class_243.field_1353;

		// The distance a resting foot is dragged before it is due a new plant. It grows with speed and stops at maxTrigger.
		final var stride = Math.min(this.maxTrigger, this.triggerDistance + (float) speed * this.strideTicks);
		// Share of full stride, 0 to 1. With trigger 0.25, strideTicks 4, maxTrigger 0.6 and speed
		// 0.05, stride is 0.45 and length is 0.75.
		final var length = stride / this.maxTrigger;
		// How much the legs' own reach applies: full when the entity moves head first, none when it moves sideways or back.
		final var headFirst = Math.max(0.0, -forward.method_1026(basis.z));
		// Squared so that reach fades fast off the head-first line: 45 degrees off gives a
		// headFirst of about 0.71 and a lead of 0.5.
		final var lead = (float) Math.min(1.0, headFirst * headFirst);

		for (var i = 0; i < this.legs.length; i++) {
			final var leg = this.legs[i];
			final var foot = state.feet[i];
			foot.ownReach = leg.reachBehind > 0.0F;
			foot.reachShare = foot.ownReach ? lead : 0.0F;
			// Blends from the shared stride to this leg's own scaled reach by lead. A
			// sideways-moving entity uses the shared values only.
			foot.trigger = foot.ownReach ? stride + (leg.reachBehind * length - stride) * lead : stride;
			foot.ahead = foot.ownReach ? stride * AHEAD_SHARE + (leg.reachAhead * length - stride * AHEAD_SHARE) * lead : stride * AHEAD_SHARE;
			// The speed floor of 0.001 keeps a stopped entity from dividing by zero. Example: a
			// share of 0.42 over 0.81 blocks at speed 0.05 gives 6.8 ticks, clamped to
			// maxStepTicks, which is 5 by default.
			foot.wholeStep = (float) Math.max(this.minStepTicks, Math.min(this.maxStepTicks, this.stepShare * (foot.ahead + foot.trigger) / Math.max(speed, 0.001)));
		}

		// Runs once per state; ensure() clears paired when the leg count changes, so twins are
		// chosen again.
		if (this.restFromClip && !state.paired) {
			state.paired = true;
			pairTwins(pose, state);
		}

		// Sample each leg before IK moves anything: the animated pose when resting from the clip, the bind pose otherwise.
		for (var i = 0; i < this.legs.length; i++) {
			final var leg = this.legs[i];
			final var bones = state.chain(pose, i, leg, this.restFromClip);

			if (bones == null) {
				continue;
			}

			final var foot = state.feet[i];

			if (this.restFromClip) {
				// Starts the chain from the clip's pose, since the last frame's IK result is still
				// in the bones.
				for (var b = 0; b < bones.size(); b++) {
					final var s = bones.bone(b).animatedRotation();
					bones.setRotation(b, s.x(), s.y(), s.z());
				}

				// With withEnd, a chain is only kept when its limb was built, so limb is set here.
				final var limb = Objects.requireNonNull(foot.limb);
				limb.tip(bones, foot.clipTip);
				// A negative firstFlex falls back to joint 0.
				bones.joint(Math.max(limb.firstFlex(), 0), foot.clipMid);
				// The end bone's own up and back axes, in model space.
				if (foot.endIndex >= 0) {
					bones.directionOnBone(foot.endIndex, 0.0F, 1.0F, 0.0F, foot.clipUp);
					bones.directionOnBone(foot.endIndex, 0.0F, 0.0F, 1.0F, foot.clipBack);
				}
				bones.joint(0, foot.rootModel);

				limb.prepare(bones);

				foot.reach = limb.maxReach() * basis.scale;
			} else {
				// Measure the leg from its bind pose, not from wherever the last solve left it.
				for (var b = 0; b < bones.size(); b++) {
					final var s = bones.bone(b).bindRotation();
					bones.setRotation(b, s.x(), s.y(), s.z());
				}

				leg.effector.position(bones, foot.clipTip);
				bones.joint(0, foot.rootModel);

				// Trimmed to 98% so the solver is never asked for a fully straight leg.
				foot.reach = chainLength(bones, foot.clipTip) * 0.98F * basis.scale;
			}

			foot.sampled = true;
		}

		// Rest stance changes ease in over restEaseTicks instead of snapping.
		final var settle = (float) (1.0 - Math.pow(1.0 - 1.0 / this.restEaseTicks, dt));

		for (var i = 0; i < this.legs.length; i++) {
			final var foot = state.feet[i];

			if (state.chains[i] == null || !foot.sampled) {
				continue;
			}

			if (this.restFromClip) {
				// The rest stance is the animation's own, averaged with the mirrored twin so a pair stands symmetric.
				final var twin = foot.twin >= 0 && state.feet[foot.twin].sampled ? state.feet[foot.twin] : null;
				final var tip = foot.clipTip;
				final var mid = foot.clipMid;
				final float xTip;
				final float zTip;
				final float ground;

				if (twin != null) {
					// The twin's tip is mirrored across model x before averaging, so x is half the
					// difference. Tips at 0.5 and -0.4 give 0.45.
					xTip = (tip.x() - twin.clipTip.x()) * 0.5F;
					zTip = (tip.z() + twin.clipTip.z()) * 0.5F;
					ground = Math.min(tip.y(), twin.clipTip.y());
					this.scratch.set((mid.x() - twin.clipMid.x()) * 0.5F, (mid.y() + twin.clipMid.y()) * 0.5F, (mid.z() + twin.clipMid.z()) * 0.5F);
				} else {
					xTip = tip.x();
					zTip = tip.z();
					ground = tip.y();
					this.scratch.set(mid);
				}

				// A foot near the pair's lowest point is in its stance.
				final var stance = tip.y() <= ground + STANCE_BAND;

				if (foot.end != null) {
					foot.end.sample(stance, settle, teleported || !foot.hasRest);
				}

				if (teleported || !foot.hasRest) {
					// The rest spot is kept on the model's ground plane; height comes from probing
					// the world.
					foot.restModel.set(xTip, 0.0F, zTip);
					foot.poleModel.set(this.scratch);
					// Starts at the pair's ground or the model plane, whichever is lower.
					foot.low = Math.min(ground, 0.0F);
					// A foot sampled mid-swing takes its held orientation from its twin, mirrored.
					if (twin != null && twin.endIndex >= 0 && !stance) {
						foot.holdUp.set(-twin.clipUp.x(), twin.clipUp.y(), twin.clipUp.z());
						foot.holdBack.set(-twin.clipBack.x(), twin.clipBack.y(), twin.clipBack.z());
					} else {
						foot.holdUp.set(foot.clipUp);
						foot.holdBack.set(foot.clipBack);
					}
					foot.grip = 1.0F;
					foot.hasRest = true;
				} else {
					foot.restModel.lerp(this.scratch2.set(xTip, 0.0F, zTip), settle);
					foot.poleModel.lerp(this.scratch, settle);
					// The remembered low point creeps up by 0.005 model blocks per tick but jumps
					// down at once to any lower ground.
					foot.low = Math.min(ground, foot.low + CLEARANCE_RELEASE * (float) dt);

					if (foot.endIndex >= 0 && stance) {
						foot.holdUp.lerp(foot.clipUp, settle);
						foot.holdBack.lerp(foot.clipBack, settle);
					}
				}

				// Only a stance whose low point sits above the model's ground plane is held off
				// the surface. A low point at or below it gives zero clearance, and the clearance
				// never exceeds maxClearance.
				foot.baseClearance = Math.max(0.0F, Math.min(this.maxClearance, foot.low * basis.scale));
				// Re-clamped each pass, so baseClearance + pad never drops below zero after
				// baseClearance shrinks.
				foot.pad = Math.max(-foot.baseClearance, Math.min(this.maxClearance, foot.pad));
				foot.clearance = foot.baseClearance + foot.pad;
				foot.rest = basis.toWorld(foot.restModel.x(), 0.0F, foot.restModel.z());
			} else {
				foot.restModel.set(foot.clipTip);
				foot.clearance = 0.0F;
				foot.rest = basis.toWorld(foot.clipTip);
			}

			foot.root = basis.toWorld(foot.rootModel);
			// The sampled tip, untouched by IK: where a foot hangs when it has nothing to stand on.
			foot.freeTip = basis.toWorld(foot.clipTip);

			// The ground under the rest spot is probed once per game tick, not once per frame.
			if (foot.probeTick != now || teleported) {
				foot.probeTick = now;
				findHome(entity, basis, foot);
			}
		}

		// Feet in the air, per group.
		final var group = new int[2];
		for (var i = 0; i < this.legs.length; i++) {
			if (state.feet[i].progress >= 0.0F) {
				group[this.legs[i].group]++;
			}
		}

		for (var i = 0; i < this.legs.length; i++) {
			final var foot = state.feet[i];

			if (foot.rest == null || foot.root == null || foot.freeTip == null) {
				continue;
			}

			final var groupIndex = this.legs[i].group;

			// On the first pass or after a teleport the foot goes straight to home. With no home
			// it is left free.
			if (teleported || !foot.placed) {
				// With no motion to go on, the foot goes down on its home spot.
				foot.placed = true;
				foot.progress = -1.0F;
				foot.planted = foot.home;
				foot.plantedBlock = foot.home != null ? foot.homeBlock : null;
				foot.plantedFace = foot.home != null ? foot.homeFace : null;
				foot.justPlanted = true;
			} else if (foot.progress >= 0.0F) {
				foot.progress += (float) (dt / foot.stepTicks);

				// Once per tick, a landing the root will have moved out of reach of by touchdown is chosen again, or
				// the foot ends the step hanging free.
				if (!foot.toFree && foot.checkTick != now && foot.progress < 1.0F) {
					foot.checkTick = now;
					final var remaining = (1.0F - foot.progress) * foot.stepTicks;
					// The root is projected to where it will be at touchdown. The check uses full
					// reach, while a new landing must fit LAND_REACH, so a landing is not swapped
					// out on a marginal miss.
					if (!inReach(foot, foot.to, foot.root.method_1019(moving.method_1021(remaining)), up, 1.0) && !chooseLanding(entity, basis, foot, moving, forward, speed, remaining)) {
						foot.toFree = true;
					}
				}

				if (foot.progress >= 1.0F) {
					// A step that ends free leaves planted null, so the foot then hangs at its
					// sampled tip.
					foot.planted = foot.toFree ? null : foot.to;
					foot.plantedBlock = foot.toFree ? null : foot.toBlock;
					foot.plantedFace = foot.toFree ? null : foot.toFace;
					foot.progress = -1.0F;
					foot.justPlanted = true;
					// Lowered at once so a foot of the other group can lift in this same pass.
					group[groupIndex]--;
				}
			} else if (foot.planted == null) {
				// A free foot looks for a landing once per tick.
				if (foot.checkTick != now) {
					foot.checkTick = now;

					if (chooseLanding(entity, basis, foot, moving, forward, speed, foot.wholeStep)) {
						foot.from = foot.freeTip;
						foot.toFree = false;
						foot.eased = easing(foot);
						foot.stepTicks = foot.wholeStep;
						foot.progress = 0.0F;
						group[groupIndex]++;
					}
				}
			} else {
				final var relative = (foot.home != null ? foot.home : foot.rest).method_1020(foot.planted);
				final var distance = relative.method_1033();
				final var along = relative.method_1026(forward);
				final var reached = !inReach(foot, foot.planted, foot.root, up, 1.0);

				// A leg with its own reach is measured along and across the direction of travel.
				final boolean due;
				if (foot.ownReach) {
					final var sideways = relative.method_1020(forward.method_1021(along)).method_1033();
					// A leg with its own reach is due when it trails past its trigger or drifts
					// sideways past the stride. It is also due when the planted spot lies more
					// than its whole reach span ahead of home, as happens when the entity
					// reverses.
					due = along > foot.trigger || sideways > stride || -along > this.legs[i].reachAhead + this.legs[i].reachBehind;
				} else {
					due = distance > foot.trigger;
				}
				// With trigger 0.25 and ahead 0.2, a foot dragged past 0.55 is rescued even while
				// the other group is in the air.
				final boolean rescue = reached || distance > Math.max(foot.trigger, foot.ahead) * URGENT;
				// After 8 ticks nearly still, a foot more than 35% of a stride from home steps
				// back to it.
				final var tucked = state.stillTicks > 8.0 && distance > stride * 0.35;

				// While moving, a foot may step early when it is further behind than the other group's planted feet, and
				// its step is shortened to fit the room those feet have left.
				var time = foot.wholeStep;
				var rush = false;

				if (speed >= 0.005) {
					double otherShare = Double.NaN;
					double slack = Double.NaN;
					for (var j = 0; j < this.legs.length; j++) {
						final var sibling = state.feet[j];
						if (this.legs[j].group == groupIndex || sibling.planted == null || sibling.progress >= 0.0F || sibling.rest == null) {
							continue;
						}

						final var dragged = (sibling.home != null ? sibling.home : sibling.rest).method_1020(sibling.planted).method_1026(forward);
						// The other group's most-dragged planted foot, as a share of its trigger,
						// and the least trigger it has left.
						otherShare = Double.isNaN(otherShare) ? dragged / sibling.trigger : Math.max(otherShare, dragged / sibling.trigger);
						slack = Double.isNaN(slack) ? sibling.trigger - dragged : Math.min(slack, sibling.trigger - dragged);
					}
					if (!Double.isNaN(otherShare)) {
						final var aheadNow = along / foot.trigger;
						// Ties go to group 0.
						rush = group[1 - groupIndex] == 0 && aheadNow > 0.4 && otherShare > 0.2 && (aheadNow > otherShare || (aheadNow == otherShare && groupIndex == 0));
						// The step must end before the other group's tightest foot is due: 0.9 of
						// its slack over speed. Slack 0.1 at speed 0.05 gives 1.8, raised to
						// minStepTicks.
						time = (float) Math.max(this.minStepTicks, Math.min(foot.wholeStep, 0.9 * Math.max(0.0, slack) / speed));
					}
				}

				if (due || tucked || reached || rush) {
					// Without a rescue, a due foot waits while any foot of the other group is in
					// the air.
					if (rescue || group[1 - groupIndex] == 0) {
						// planted holds the surface point, so the step starts from the clearance
						// above it, where the foot was held.
						foot.from = foot.planted.method_1019(up.method_1021(foot.clearance));
						// When no landing is found, the step still runs but ends hanging free.
						// checkTick stops a second search this tick.
						foot.toFree = !chooseLanding(entity, basis, foot, moving, forward, speed, time);
						foot.checkTick = now;
						foot.eased = easing(foot);
						foot.stepTicks = time;
						foot.progress = 0.0F;
						group[groupIndex]++;
					}
				}
			}
		}

		// Solve each leg to its foot's world position.
		for (var i = 0; i < this.legs.length; i++) {
			final var bones = state.chains[i];
			final var foot = state.feet[i];

			if (bones == null || foot.rest == null || foot.freeTip == null || !foot.placed) {
				continue;
			}

			final var leg = this.legs[i];

			final boolean stuck;
			final class_243 world;

			if (foot.progress >= 0.0F) {
				final var t = Math.min(foot.progress, 1.0F);
				// A parabolic lift over the step.
				final var lift = this.stepHeight * 4.0F * t * (1.0F - t);
				final var tip = foot.toFree ? foot.freeTip : foot.to.method_1019(up.method_1021(foot.clearance));
				// eased 0 is linear and 1 is smoothstep. At t = 0.25, smoothstep gives about 0.156
				// against 0.25.
				final var eased = t + (t * t * (3.0F - 2.0F * t) - t) * foot.eased;
				world = foot.from.method_35590(tip, eased).method_1019(up.method_1021(lift));
				stuck = foot.toFree;
			} else if (foot.planted == null) {
				world = foot.freeTip;
				stuck = true;
			} else {
				world = foot.planted.method_1019(up.method_1021(foot.clearance));
				stuck = false;
			}
			basis.toModel(world, this.target);

			if (this.restFromClip) {
				final var limb = Objects.requireNonNull(foot.limb);
				limb.solve(bones, this.target, foot.poleModel);

				if (foot.endIndex >= 0) {
					// The grip eases toward the held orientation on the ground and back to the clip's in the air.
					final var want = stuck ? 0.0F : 1.0F;
					// Moves at most 0.5 per tick toward its target, so a full turn takes two
					// ticks.
					foot.grip += Math.max(-(float) dt * 0.5F, Math.min((float) dt * 0.5F, want - foot.grip));

					this.scratch.set(foot.clipUp).lerp(foot.holdUp, foot.grip);
					this.scratch2.set(foot.clipBack).lerp(foot.holdBack, foot.grip);

					limb.orient(bones, foot.endIndex, this.scratch, this.scratch2);

					if (foot.end != null) {
						foot.end.write(foot.grip);

						// A planted end that sinks into the surface, or floats above it, is padded and solved again.
						if (foot.progress < 0.0F && foot.planted != null) {
							// The surface height in model units, under the clearance the target
							// was raised by.
							final var surface = this.target.y() - foot.clearance / basis.scale;
							foot.end.lowest(bones, this.legs[i].bones.length - 1, MODEL_UP);
							// Positive when the end's lowest non-tip point lies further below the
							// surface than 30% of clawBite. Tips may sink the full clawBite.
							// Float.MAX_VALUE from lowestOfTips means there are no tips.
							var sunk = (surface - foot.end.lowestOfRest()) * basis.scale - this.clawBite * REST_BITE_SHARE;
							if (foot.end.lowestOfTips() != Float.MAX_VALUE) {
								sunk = Math.max(sunk, (surface - foot.end.lowestOfTips()) * basis.scale - this.clawBite);
							}
							final var pad = Math.max(-foot.baseClearance, Math.min(this.maxClearance, foot.pad + sunk));

							// Re-solves only when the miss exceeds CONTACT_SLACK and the clamped
							// pad actually changes. The rotations are reset to the animated pose
							// first, so the second solve starts where the first did.
							if (Math.abs(sunk) > CONTACT_SLACK && pad != foot.pad) {
								foot.pad = pad;
								foot.clearance = foot.baseClearance + pad;

								for (var b = 0; b < bones.size(); b++) {
									final var s = bones.bone(b).animatedRotation();
									bones.setRotation(b, s.x(), s.y(), s.z());
								}
								limb.prepare(bones);
								basis.toModel(foot.planted.method_1019(up.method_1021(foot.clearance)), this.target);

								limb.solve(bones, this.target, foot.poleModel);
								limb.orient(bones, foot.endIndex, this.scratch, this.scratch2);
							}
						}
					}
				}
			} else {
				this.solver.solve(bones, leg.effector, this.target, List.of());
			}

			bones.apply();

			if (SurfaceClimbDebug.isEnabled()) {
				debugLimb(entity, i, bones, basis, foot, now);
			}
		}
	}

	private void pairTwins(final AzPoseContext<T> context, final State state) {
		for (var i = 0; i < this.legs.length; i++) {
			final var bones = state.chain(context, i, this.legs[i], true);
			final var foot = state.feet[i];

			foot.twin = -1;

			if (bones == null || foot.limb == null) {
				continue;
			}

			// Pairs are decided on the bind pose, not the animated one.
			for (var b = 0; b < bones.size(); b++) {
				final var s = bones.bone(b).bindRotation();
				bones.setRotation(b, s.x(), s.y(), s.z());
			}

			foot.limb.tip(bones, foot.clipTip);
		}

		for (var i = 0; i < this.legs.length; i++) {
			if (state.chains[i] == null) {
				continue;
			}

			final var tip = state.feet[i].clipTip;
			// Only another group's leg with the same bone count, whose mirrored bind tip is within
			// TWIN_DISTANCE, qualifies; the nearest wins. Twins need not be mutual.
			var best = TWIN_DISTANCE;

			for (var j = 0; j < this.legs.length; j++) {
				if (j == i || state.chains[j] == null || this.legs[j].group == this.legs[i].group || this.legs[j].bones.length != this.legs[i].bones.length) {
					continue;
				}

				final var other = state.feet[j].clipTip;
				// Mirrors the other tip across model x before comparing.
				final var distance = this.scratch.set(-other.x(), other.y(), other.z()).distance(tip);

				if (distance < best) {
					best = distance;
					state.feet[i].twin = j;
				}
			}
		}
	}

	private float chainLength(final AzBoneChain bones, final Vector3f tip) {
		var length = 0.0F;
		bones.joint(0, this.scratch);

		for (var i = 1; i < bones.size(); i++) {
			bones.joint(i, this.scratch2);
			length += this.scratch.distance(this.scratch2);
			this.scratch.set(this.scratch2);
		}

		// Joint-to-joint lengths plus the last joint to the effector tip, all in model units.
		return length + this.scratch.distance(tip);
	}

	/** Whether a foot held at this world spot could actually be reached from this root, with this clearance underfoot. */
	private static boolean inReach(final Foot foot, final class_243 surface, final class_243 root, final class_243 up, final double share) {
		// The target is the surface point raised by the clearance, the same point the solver aims
		// at.
		final double px = surface.field_1352 + up.field_1352 * foot.clearance - root.field_1352;
		final double py = surface.field_1351 + up.field_1351 * foot.clearance - root.field_1351;
		final double pz = surface.field_1350 + up.field_1350 * foot.clearance - root.field_1350;
		final double reach = foot.reach * share;
		return px * px + py * py + pz * pz <= reach * reach;
	}

	private float easing(final Foot foot) {
		if (!this.smoothSteps) {
			return 0.0F;
		}

		return foot.ownReach ? foot.reachShare : 1.0F;
	}

	/** The resting spot with its sideways offset scaled toward the body's middle. */
	private class_243 inward(final Basis basis, final Foot foot, final float share) {
		// A rest read from the clip lies on the model's ground plane.
		if (this.restFromClip) {
			// With share 0.5 or 0, the foot's sideways offset is halved or removed; z and, for a
			// clip rest, height 0 stay.
			return basis.toWorld(foot.restModel.x() * share, 0.0F, foot.restModel.z());
		}

		return basis.toWorld(foot.restModel.x() * share, foot.restModel.y(), foot.restModel.z());
	}

	/** Re-finds where the resting stance really stands, preferring the rest spot itself and only then leaning in. */
	private void findHome(final T entity, final Basis basis, final Foot foot) {
		final var rest = Objects.requireNonNull(foot.rest);
		final var root = Objects.requireNonNull(foot.root);

		for (var attempt = 0; attempt < 3; attempt++) {
			final var home = probe(entity, attempt == 0 ? rest : inward(basis, foot, attempt == 1 ? 0.5F : 0.0F), basis.y);
			// The previous choice is kept at full reach; a new one must fit within a slightly shorter reach.
			if (home != null && inReach(foot, home, root, basis.y, attempt == foot.homeChoice ? 1.0 : 0.96)) {
				foot.home = home;
				foot.homeBlock = this.probeBlock;
				foot.homeFace = this.probeFace;
				foot.homeChoice = attempt;
				return;
			}
		}

		// No attempt hit reachable ground; a foot with no home lands nowhere while standing still.
		foot.home = null;
		foot.homeBlock = null;
		foot.homeFace = null;
		foot.homeChoice = -1;
	}

	/**
	 * Picks a landing (into foot.to) that the leg can reach from where its root will be when the step ends: the desired
	 * spot ahead first, then nearer fallbacks. Returns false when none is found.
	 */
	private boolean chooseLanding(final T entity, final Basis basis, final Foot foot, final class_243 moving, final class_243 forward, final double speed, final float ticks) {
		final var up = basis.y;
		final var ahead = foot.ahead;
		final var rest = Objects.requireNonNull(foot.rest);
		final var root = Objects.requireNonNull(foot.root);

		// Standing still, a foot lands on its home or not at all.
		if (speed < 0.005) {
			if (foot.home == null) {
				return false;
			}
			foot.to = foot.home;
			foot.toBlock = foot.homeBlock;
			foot.toFace = foot.homeFace;
			return true;
		}

		final var travel = moving.method_1021(ticks);
		final var tip = root.method_1019(travel);
		final var home = foot.home != null ? foot.home : rest;
		// The root's height above home along up, less the clearance, and the leg's reach give the
		// room left ahead by Pythagoras. A reach of 1.0 over a height of 0.6 leaves 0.8. The
		// distance the root already leads home is then subtracted, so a foot short of room lands
		// further ahead.
		final var under = root.method_1020(home).method_1026(up) - foot.clearance;
		final var room = Math.sqrt(Math.max(0.0, foot.reach * foot.reach - under * under));
		final var remaining = room - root.method_1020(home).method_1026(forward);
		// Land further ahead when the foot has less room left ahead than its trigger.
		final var future = rest.method_1019(travel);
		// Home minus the root's lead is the room left ahead; any shortfall against the trigger
		// pushes the landing further forward.
		final var desired = future.method_1019(forward.method_1021(ahead + Math.max(0.0, foot.trigger - remaining)));

		class_243 pulled = null;
		for (var attempt = 0; attempt < 6; attempt++) {
			final class_243 anchor = switch (attempt) {
				case 0 -> desired;
				// The desired spot pulled back within reach, found on the first attempt.
				case 1 -> pulled;
				// Halfway between the desired spot and the rest spot carried by travel.
				case 2 -> desired.method_1019(future).method_1021(0.5);
				case 3 -> future;
				case 4 -> inward(basis, foot, 0.5F).method_1019(travel);
				default -> inward(basis, foot, 0.0F).method_1019(travel);
			};
			if (anchor == null) {
				continue;
			}
			final var ground = probe(entity, anchor, up);
			if (ground == null) {
				continue;
			}
			// Landings must fit LAND_REACH of the reach from the root as it will be at touchdown.
			if (inReach(foot, ground, tip, up, LAND_REACH)) {
				foot.to = ground;
				foot.toBlock = this.probeBlock;
				foot.toFace = this.probeFace;
				return true;
			}
			if (attempt == 0) {
				final var support = ground.method_1019(up.method_1021(foot.clearance));
				final var rise = tip.method_1020(support).method_1026(up);
				// The pulled fallback is built only from the first attempt's probe. It takes that
				// hit's sideways offset from the predicted root and scales it down to 0.97 of the
				// widest reachable radius at that height. With an offset of 1.0 and a radius of
				// 0.8, the spot moves back by 0.224, leaving it 0.776 out. The pulled spot is
				// probed again, because the ground there can differ.
				final var best = Math.sqrt(Math.max(0.0, foot.reach * LAND_REACH * foot.reach * LAND_REACH - rise * rise));
				final var off = support.method_1020(tip.method_1020(up.method_1021(rise)));
				final var length = off.method_1033();
				if (length > 1.0E-4 && best > 0.0) {
					// Pull the desired spot back toward the root until it sits just inside the reachable circle.
					pulled = desired.method_1020(off.method_1021(1.0 - 0.97 * best / length));
				}
			}
		}

		return false;
	}

	/**
	 * Per-limb diagnostic, gated by {@link SurfaceClimbDebug}. For a foot that is not mid-step it shows particles at the
	 * planted spot and the solved tip, and logs how far the tip sits from the surface it was planted on. Logging happens
	 * when a foot lands and otherwise at most every {@link #DEBUG_LOG_EVERY_TICKS} ticks per foot, capped per second.
	 */
	private void debugLimb(final T entity, final int index, final AzBoneChain bones, final Basis basis, final Foot foot, final long now) {
		if (foot.progress >= 0.0F || foot.freeTip == null) {
			return;
		}

		bones.pointOnBone(this.legs[index].bones.length - 1, this.legs[index].effector.x(), this.legs[index].effector.y(), this.legs[index].effector.z(), this.scratch);
		final var tip = basis.toWorld(this.scratch);
		final var target = foot.planted != null ? foot.planted : foot.freeTip;
		final var offset = tip.method_1020(target);
		final var along = offset.method_1026(basis.y);
		final var lateral = offset.method_1020(basis.y.method_1021(along)).method_1033();

		if (foot.debugParticleTick != now) {
			foot.debugParticleTick = now;
			final var level = entity.method_37908();

			if (foot.planted != null && foot.plantedBlock != null) {
				level.method_8406(class_2398.field_11211, target.field_1352, target.field_1351, target.field_1350, 0.0, 0.0, 0.0);
			}
			level.method_8406(class_2398.field_27783, tip.field_1352, tip.field_1351, tip.field_1350, 0.0, 0.0, 0.0);
		}

		final var contact = foot.justPlanted;
		foot.justPlanted = false;
		// A landing always logs; otherwise a foot logs at most every DEBUG_LOG_EVERY_TICKS ticks.
		if (!contact && foot.debugLogTick != Long.MIN_VALUE && now - foot.debugLogTick < DEBUG_LOG_EVERY_TICKS) {
			return;
		}

		// The line budget is static, so it is shared by every instance and entity and resets each
		// wall-clock second.
		final var second = System.currentTimeMillis() / 1000L;
		if (second != debugSecond) {
			debugSecond = second;
			debugLinesThisSecond = 0;
		}
		if (debugLinesThisSecond >= DEBUG_MAX_LINES_PER_SECOND) {
			return;
		}
		debugLinesThisSecond++;
		foot.debugLogTick = now;

		final var prefix = entity.method_5864().method_35050() + "#" + entity.method_5628() + " limb " + index + " (" + this.legs[index].bones[this.legs[index].bones.length - 1] + ")";

		if (foot.planted == null || foot.plantedBlock == null) {
			BLib.LOGGER.info("[ClimbDebug] limb {} {}: NO SURFACE found under its rest spot within reach - held in the air at ({}, {}, {})", prefix, contact ? "landed" : "holding", round2(target.field_1352), round2(target.field_1351), round2(target.field_1350));
			return;
		}

		final var planted = entity.method_37908().method_8320(foot.plantedBlock);
		final var face = foot.plantedFace;
		// The middle of the planted face: the block's center moved half a block along the face's direction.
		var blockCenter = class_243.method_24953(foot.plantedBlock);
		if (face != null) {
			blockCenter = blockCenter.method_1031(face.method_10148() * 0.5, face.method_10164() * 0.5, face.method_10165() * 0.5);
		}

		BLib.LOGGER.info("[ClimbDebug] limb {} {} on {} at {} {} face, point ({}, {}, {}): tip {} {} the face (asked for {} off), {} to the side; point is {} from the middle of that face", prefix, contact ? "landed" : "holding", planted.method_26204().method_9518().getString(), foot.plantedBlock.method_23854(), face == null ? "?" : face.method_10151(), round2(target.field_1352), round2(target.field_1351), round2(target.field_1350), round2(Math.abs(along)), along >= 0.0 ? "off" : "SUNK INTO", round2(foot.clearance), round2(lateral), round2(target.method_1022(blockCenter)));
	}

	private static String round2(final double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	@Nullable
	private class_243 probe(final T entity, final class_243 from, final class_243 up) {
		final var start = from.method_1019(up.method_1021(this.probeUp));
		final var end = from.method_1020(up.method_1021(this.probeDown));
		final var hit = entity.method_37908()
				.method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, entity));

		// Anything other than a block hit, or a hit rejected by the second check, counts as no
		// ground and clears the probe fields.
		if (hit.method_17783() != class_239.class_240.field_1332 || hit.method_17781()) {
			this.probeBlock = null;
			this.probeFace = null;
			return null;
		}

		this.probeBlock = hit.method_17777();
		this.probeFace = hit.method_17780();

		// A facade slope is read from its sloped faces instead of the block's collision box.
		final var local = facadeSlopeSurface(entity, hit.method_17777(), start, end);

		return local != null ? local : hit.method_17784();
	}

	/**
	 * Where the probe ray first meets a sloped face of a facade block, setting {@link #probeFace} to that face's side.
	 * Null when the block is not a facade or the ray passes no sloped face, leaving the vanilla hit in charge.
	 */
	@Nullable
	private class_243 facadeSlopeSurface(final T entity, final class_2338 at, final class_243 start, final class_243 end) {
		final var state = entity.method_37908().method_8320(at);
		if (!(state.method_26204() instanceof FacadeBlock facade) || !state.method_28498(FacadeBlock.FACING) || !state.method_28498(FacadeBlock.HALF)) {
			return null;
		}
		final var faces = FacadeGeometry.faces(facade.geometryShape(state), state.method_11654(FacadeBlock.FACING), state.method_11654(FacadeBlock.HALF));
		final var ox = start.field_1352 - at.method_10263();
		final var oy = start.field_1351 - at.method_10264();
		final var oz = start.field_1350 - at.method_10260();
		final var dx = end.field_1352 - start.field_1352;
		final var dy = end.field_1351 - start.field_1351;
		final var dz = end.field_1350 - start.field_1350;
		var best = Double.MAX_VALUE;
		class_2350 bestFace = null;
		for (final var face : faces) {
			if (!face.sloped()) {
				continue;
			}
			final var n = face.normal();
			final var q = face.xyz();
			// Only faces the ray enters from outside count.
			final var nd = n[0] * dx + n[1] * dy + n[2] * dz;
			if (nd > -1.0E-6) {
				continue;
			}
			// The ray parameter at the face's plane, 0 at start and 1 at end. Only the nearest hit
			// within the segment is kept.
			final var t = (n[0] * (q[0] - ox) + n[1] * (q[1] - oy) + n[2] * (q[2] - oz)) / nd;
			if (t < 0.0 || t > 1.0 || t >= best) {
				continue;
			}
			final var px = ox + dx * t;
			final var py = oy + dy * t;
			final var pz = oz + dz * t;
			// The hit point must lie inside the face's quad.
			var inside = true;
			for (var e = 0; e < 4 && inside; e++) {
				final var a = e * 3;
				final var b = ((e + 1) % 4) * 3;
				final var ex = q[b] - q[a];
				final var ey = q[b + 1] - q[a + 1];
				final var ez = q[b + 2] - q[a + 2];
				// A zero-length edge is skipped, so a quad with a repeated corner is tested as a
				// triangle.
				if (ex * ex + ey * ey + ez * ez < 1.0E-10) {
					continue;
				}
				final var wx = px - q[a];
				final var wy = py - q[a + 1];
				final var wz = pz - q[a + 2];
				// The hit lies inside when it is on the inner side of every edge, measured against
				// the face normal, with a small tolerance.
				if ((ey * wz - ez * wy) * n[0] + (ez * wx - ex * wz) * n[1] + (ex * wy - ey * wx) * n[2] < -1.0E-4) {
					inside = false;
				}
			}
			if (inside) {
				best = t;
				bestFace = face.shade();
			}
		}
		if (bestFace == null) {
			return null;
		}
		this.probeFace = bestFace;
		// The nearest sloped hit, in world coordinates.
		return new class_243(start.field_1352 + dx * best, start.field_1351 + dy * best, start.field_1350 + dz * best);
	}

	private static final Vector3f MODEL_UP = new Vector3f(0.0F, 1.0F, 0.0F);

	/** A foot whose mirrored bind tip is closer than this to another group's tip is paired with it as its twin. */
	private static final float TWIN_DISTANCE = 0.5F;

	private static final long DEBUG_LOG_EVERY_TICKS = 40L;
	/** Most debug log lines written per second, across all entities. */
	private static final int DEBUG_MAX_LINES_PER_SECOND = 30;
	private static long debugSecond;
	private static int debugLinesThisSecond;

	/**
	 * Side outputs of probe(), set on every call. Callers read them right after the probe they
	 * belong to, before the next probe overwrites them.
	 */
	@Nullable
	private class_2338 probeBlock;
	@Nullable
	private class_2350 probeFace;

	/**
	 * One leg: its bones from root to tip, the tip offset on the last bone, its step group, an optional end bone, and how
	 * far its foot may land ahead of and trail behind its rest spot.
	 */
	private record Leg(String[] bones, AzIkEffector effector, int group, @Nullable String endBone, float reachAhead, float reachBehind) {
		@Nullable
		public String endBone() {
			return this.endBone;
		}
	}

	/** The body's frame in the world: origin, model axes and model scale. */
	private record Basis(class_243 origin, class_243 x, class_243 y, class_243 z, float scale) {
		static Basis of(final class_1309 entity, final float partialTick) {
			// A scale of zero or below falls back to 1, which keeps toModel from dividing by zero.
			final var scale = entity.method_55693() <= 0.0F ? 1.0F : entity.method_55693();
			final var climb = SurfaceClimbPose.of(entity, partialTick);
			final var origin = entity.method_30950(partialTick);
			if (climb != null) {
				return new Basis(origin.method_1019(climb.offset()), climb.modelX(), climb.modelY(), climb.modelZ(), scale);
			}
			final var yaw = Math.toRadians(AzEntityModelSpace.renderYaw(entity, partialTick));
			// Model axes from render yaw alone, flat on the world. At yaw 0, x points along world
			// -x and z along world -z.
			return new Basis(origin, new class_243(-Math.cos(yaw), 0.0, -Math.sin(yaw)), new class_243(0.0, 1.0, 0.0), new class_243(Math.sin(yaw), 0.0, -Math.cos(yaw)), scale);
		}

		class_243 toWorld(final Vector3f model) {
			return toWorld(model.x, model.y, model.z);
		}

		class_243 toWorld(final float modelX, final float modelY, final float modelZ) {
			return this.origin.method_1019(this.x.method_1021(modelX * this.scale)).method_1019(this.y.method_1021(modelY * this.scale))
					.method_1019(this.z.method_1021(modelZ * this.scale));
		}

		Vector3f toModel(final class_243 world, final Vector3f dest) {
			// Projecting onto the axes inverts toWorld only while the three axes stay unit length
			// and at right angles.
			final var d = world.method_1020(this.origin).method_1021(1.0 / this.scale);
			return dest.set((float) d.method_1026(this.x), (float) d.method_1026(this.y), (float) d.method_1026(this.z));
		}
	}

	/** Everything one foot carries from tick to tick. */
	private static final class Foot {
		final Vector3f clipTip = new Vector3f();
		final Vector3f clipMid = new Vector3f();
		final Vector3f rootModel = new Vector3f();
		/** The sampled end bone's up and back axes, in model space. */
		final Vector3f clipUp = new Vector3f(0.0F, 1.0F, 0.0F);
		final Vector3f clipBack = new Vector3f(0.0F, 0.0F, 1.0F);
		boolean sampled;
		final Vector3f restModel = new Vector3f();
		/** The pole hint for the limb solver, eased like the rest stance. */
		final Vector3f poleModel = new Vector3f();
		/** The end bone's orientation while it holds the ground. */
		final Vector3f holdUp = new Vector3f(0.0F, 1.0F, 0.0F);
		final Vector3f holdBack = new Vector3f(0.0F, 0.0F, 1.0F);
		boolean hasRest;
		/** The lowest point of the rest stance, in model blocks. */
		float low;
		/** How far above the surface the foot is held, in blocks. */
		float clearance;
		/** How far the end bone has turned from the clip's orientation to the held one, 0 to 1. */
		float grip = 1.0F;
		/** The mirrored limb this one shares its rest stance with (-1 = unpaired). */
		int twin = -1;
		/** The end bone's index in the chain, if this leg declared one. */
		int endIndex = -1;
		@Nullable
		AzLimbEnd end;
		float baseClearance;
		/** Extra clearance from the contact correction; may be negative down to -baseClearance. */
		float pad;
		@Nullable
		AzLimbIk limb;
		float reach;
		boolean ownReach;
		float reachShare;
		float eased;
		float trigger = 0.25F;
		float ahead;
		float wholeStep = 3.0F;

		@Nullable
		class_243 rest;
		@Nullable
		class_243 root;
		@Nullable
		class_243 freeTip;
		/** The ground found under the rest spot, or leaning in from it, within reach. */
		@Nullable
		class_243 home;
		/** The block under this leg's home spot, if it was found on a surface. */
		@Nullable
		class_2338 homeBlock;
		/** The face of {@link #homeBlock} it probed onto. */
		@Nullable
		class_2350 homeFace;
		/** Which probe attempt produced this home (0 = the rest spot, 1 = halfway in, 2 = fully in). */
		int homeChoice = -1;
		/** The game tick this foot last probed the world. */
		long probeTick = Long.MIN_VALUE;
		/** Whether the foot has been placed once; the first pass plants it on its home. */
		boolean placed;
		@Nullable
		class_243 planted;
		@Nullable
		class_2338 plantedBlock;
		@Nullable
		class_2350 plantedFace;
		class_243 from = class_243.field_1353;
		class_243 to = class_243.field_1353;
		@Nullable
		class_2338 toBlock;
		@Nullable
		class_2350 toFace;
		/** Whether the current step ends hanging free instead of on a landing. */
		boolean toFree;

		/** Step progress from 0 to 1 while the foot is in the air; -1 otherwise. */
		float progress = -1.0F;
		float stepTicks = 3.0F;
		/** The game tick this foot last chose a landing, so the ground is searched at most once per tick. */
		long checkTick = Long.MIN_VALUE;
		/** Set when the foot lands, cleared by the debug log. */
		boolean justPlanted;

		/** Last tick debug particles were shown for this foot. */
		long debugParticleTick = Long.MIN_VALUE;
		/** Last tick this foot was logged. */
		long debugLogTick = Long.MIN_VALUE;
	}

	private static final class State {
		AzBoneChain[] chains = new AzBoneChain[0];
		boolean[] failed = new boolean[0];
		Foot[] feet = new Foot[0];
		boolean paired;
		/** The body position last tick, to spot teleports. */
		@Nullable
		class_243 lastPosition;
		/** Smoothed per-tick motion, without its part along the body's up axis. */
		class_243 velocity = class_243.field_1353;
		/** Ticks spent essentially motionless. */
		double stillTicks;

		/**
		 * Any change in leg count drops every chain and foot; the same count keeps them.
		 */
		void ensure(final int count) {
			if (this.feet.length == count) {
				return;
			}

			this.chains = new AzBoneChain[count];
			this.failed = new boolean[count];
			this.feet = new Foot[count];

			this.paired = false;

			for (var i = 0; i < count; i++) {
				this.feet[i] = new Foot();
			}
		}

		@Nullable
		AzBoneChain chain(final AzPoseContext<?> context, final int index, final Leg leg, final boolean withEnd) {
			// A failed resolve is remembered, so it is not retried every frame.
			if (this.chains[index] == null && !this.failed[index]) {
				final var foot = this.feet[index];
				AzBoneChain chain = null;

				// The end bone is appended to the chain when it resolves; otherwise the leg's own bones are used.
				foot.endIndex = -1;

				if (withEnd && leg.endBone != null) {
					final var order = Arrays.copyOf(leg.bones, leg.bones.length + 1);
					order[leg.bones.length] = leg.endBone;
					chain = AzBoneChain.resolve(context, order);
					if (chain != null) {
						foot.endIndex = leg.bones.length;
					}
				}
				if (chain == null) {
					chain = AzBoneChain.resolve(context, leg.bones);
				}

				if (chain != null && withEnd) {
					foot.limb = AzLimbIk.of(chain, leg.bones.length, leg.effector.x(), leg.effector.y(), leg.effector.z());
					// A leg the limb solver cannot take is dropped.
					if (foot.limb == null) {
						chain = null;
					} else if (foot.endIndex >= 0) {
						foot.end = AzLimbEnd.of(context, chain, foot.endIndex);
					}
				}
				this.chains[index] = chain;
				this.failed[index] = chain == null;
			}

			return this.chains[index];
		}
	}

	public static final class Builder<T extends class_1309> {
		private final List<Leg> legs = new ArrayList<>();
		private float triggerDistance = 0.25F;
		private float strideTicks;
		private float maxTrigger;
		private float stepHeight = 0.12F;
		private float minStepTicks = 2.0F;
		private float maxStepTicks = 5.0F;
		private float stepShare = STEP_SHARE;
		private boolean smoothSteps;
		private float probeUp = 0.4F;
		private float probeDown = 0.6F;
		private double maxDistance = 48.0;
		private java.util.function.Predicate<T> active = entity -> true;
		private boolean restFromClip;
		private float restEaseTicks = 8.0F;
		private float maxClearance = 0.5F;
		private float clawBite;

		private Builder() {
		}

		/**
		 * Rests every idle foot where the playing animation puts it, averaged with its mirrored twin, and brings the limb
		 * there with the limb solver. Rest changes ease in over {@code easeTicks}; {@code maxClearance} caps how far above the
		 * surface a foot may be held.
		 */
		public Builder<T> restFromClip(final float easeTicks, final float maxClearance) {
			this.restFromClip = true;
			// Keeping easeTicks at least 1 keeps the settle factor within 0 to 1.
			this.restEaseTicks = Math.max(1.0F, easeTicks);
			this.maxClearance = Math.max(0.0F, maxClearance);
			return this;
		}

		/**
		 * Adds a leg: its step group (0 or 1), the tip offset on its last bone, and its bones from root to tip. A foot only
		 * lifts while no foot of the other group is in the air, unless it is urgent.
		 */
		public Builder<T> leg(final int group, final float tipX, final float tipY, final float tipZ, final String... bones) {
			if (group != 0 && group != 1) {
				throw new IllegalArgumentException("group must be 0 or 1");
			}
			// An empty bone list is rejected here, so every chain has a root joint for joint(0,
			// ...).
			if (bones.length == 0) {
				throw new IllegalArgumentException("a leg needs at least one bone");
			}

			this.legs.add(new Leg(bones.clone(), new AzIkEffector(tipX, tipY, tipZ), group, null, 0.0F, 0.0F));
			return this;
		}

		/**
		 * Names a bone after the last leg's bones as its end (a foot or hand). When resting from the clip, the end bone is
		 * oriented on its own ({@code AzLimbIk#orient}) rather than only carried by the chain.
		 */
		public Builder<T> endBone(final String bone) {
			if (this.legs.isEmpty()) {
				throw new IllegalStateException("add the leg before naming its end bone");
			}

			// Leg is a record, so the last leg is replaced by a copy with the end bone set.
			final var last = this.legs.remove(this.legs.size() - 1);
			this.legs.add(new Leg(last.bones(), last.effector(), last.group(), Objects.requireNonNull(bone, "bone"), last.reachAhead(), last.reachBehind()));
			return this;
		}

		/**
		 * How far the last leg's foot may land ahead of and trail behind its rest spot, in blocks at full stride. It applies
		 * in proportion to how directly the entity moves head first.
		 */
		public Builder<T> reach(final float ahead, final float behind) {
			if (this.legs.isEmpty()) {
				throw new IllegalStateException("add the leg before giving it a reach");
			}

			final var last = this.legs.remove(this.legs.size() - 1);
			// behind is floored at 0.02 so it stays above zero, which is what marks a leg as
			// having its own reach. reach(0, 0) still does.
			this.legs.add(new Leg(last.bones(), last.effector(), last.group(), last.endBone(), Math.max(0.0F, ahead), Math.max(0.02F, behind)));
			return this;
		}

		/** How much of the stride time a single step takes, clamped to 0.2 to 0.9. */
		public Builder<T> stepShare(final float share) {
			this.stepShare = Math.max(0.2F, Math.min(0.9F, share));
			return this;
		}

		/** Eases each step along a smoothstep instead of a straight line. */
		public Builder<T> smoothSteps() {
			this.smoothSteps = true;
			return this;
		}

		/**
		 * Depth a claw may bite below the surface it lands on: the tips of the end bone may sink this far, the rest of it
		 * {@value #REST_BITE_SHARE} of it.
		 */
		public Builder<T> clawBite(final float blocks) {
			this.clawBite = Math.max(0.0F, blocks);
			return this;
		}

		/** How far a resting foot may be dragged from its spot before it is due for a new plant, at minimum. */
		public Builder<T> triggerDistance(final float blocks) {
			this.triggerDistance = Math.max(0.02F, blocks);
			return this;
		}

		/** How much longer the trigger grows per block/tick of speed, and the ceiling it stops at. */
		public Builder<T> stride(final float ticks, final float maxDistance) {
			this.strideTicks = Math.max(0.0F, ticks);
			// The ceiling only applies while ticks is above zero; otherwise the constructor uses
			// triggerDistance.
			this.maxTrigger = Math.max(0.02F, maxDistance);
			return this;
		}

		/** The arc of a step: how many blocks the tip lifts mid-swing. */
		public Builder<T> stepHeight(final float blocks) {
			this.stepHeight = Math.max(0.0F, blocks);
			return this;
		}

		/** Bounds on how long one step takes, in ticks. */
		public Builder<T> stepTicks(final float min, final float max) {
			this.minStepTicks = Math.max(1.0F, min);
			// max is raised to min when given lower.
			this.maxStepTicks = Math.max(this.minStepTicks, max);
			return this;
		}

		/** How far above and below a spot the ground is searched for, in blocks. */
		public Builder<T> probe(final float up, final float down) {
			this.probeUp = Math.max(0.0F, up);
			this.probeDown = Math.max(0.0F, down);
			return this;
		}

		/** Distance from the camera beyond which the entity is not solved at all. */
		public Builder<T> maxDistance(final double blocks) {
			this.maxDistance = Math.max(1.0, blocks);
			return this;
		}

		public Builder<T> active(final java.util.function.Predicate<T> active) {
			this.active = Objects.requireNonNull(active, "active");
			return this;
		}

		public AzPlantedFeet<T> build() {
			if (this.legs.isEmpty()) {
				throw new IllegalStateException("planted feet need at least one leg");
			}

			return new AzPlantedFeet<>(this);
		}
	}
}
