package com.oblazo.api.common.block.v1.facade;

import java.util.function.Supplier;

import net.minecraft.class_10;
import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2682;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_2758;
import net.minecraft.class_2760;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5712;
import net.minecraft.class_8923;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * A decorative block shaped as a {@link FacadeShape} that can be disguised as another block.
 *
 * <p>A SLOPE placed between two horizontally adjacent walls enters SIDEWAYS mode and turns
 * to sit in that corner.
 *
 * <p>The disguise is always the default state of the block item used on the facade.
 */
public class FacadeBlock extends class_2248 implements class_2343 {
	public static final class_2753 FACING = class_2741.field_12481;
	/** TOP / BOTTOM for vertical positioning. */
	public static final class_2754<class_2760> HALF = class_2741.field_12518;
	public static final class_2746 DISGUISED = class_2746.method_11825("disguised");
	/** Slopes only: set when placed into a corner between two walls. */
	public static final class_2746 SIDEWAYS = class_2746.method_11825("sideways");
	/**
	 * The LIGHT ladder: 0-15 = the disguise's emitted light level (only meaningful while
	 * disguised); 16 = see-through; 17 = see-through but blocking light.
	 */
	public static final class_2758 LIGHT = class_2758.method_11867("light", 0, 17);
	/** LIGHT value: see-through disguise. */
	public static final int CLEAR = 16;
	/** LIGHT value: see-through disguise that blocks light. */
	public static final int CLEAR_DARK = 17;

	/**
	 * Passes the shape into method_9515, which the superclass constructor calls before this.shape
	 * is assigned. Being thread-local keeps blocks built at the same time on different threads
	 * apart.
	 */
	private static final ThreadLocal<FacadeShape> CONSTRUCTING = new ThreadLocal<>();

	private final FacadeShape shape;
	private final Supplier<? extends class_2591<? extends FacadeBlockEntity>> blockEntityType;

	public FacadeBlock(
		FacadeShape shape,
		Supplier<? extends class_2591<? extends FacadeBlockEntity>> blockEntityType,
		class_4970.class_2251 properties
	) {
		// Emits the light level stored in LIGHT (0 for the see-through rungs).
		super(constructing(shape, properties.method_9631(FacadeBlock::lightOf)));
		// Cleared as soon as super returns, so no later method_9515 call on this thread sees a
		// stale shape.
		CONSTRUCTING.remove();
		this.shape = shape;
		this.blockEntityType = blockEntityType;
		class_2680 defaults = this.field_10647.method_11664()
			.method_11657(FACING, class_2350.field_11043)
			.method_11657(HALF, class_2760.field_12617)
			.method_11657(DISGUISED, false)
			.method_11657(LIGHT, 0);
		// Only slope states carry SIDEWAYS, and setting a property the state lacks would throw.
		if (defaults.method_28498(SIDEWAYS)) defaults = defaults.method_11657(SIDEWAYS, false);
		this.method_9590(defaults);
	}

	private static int lightOf(class_2680 state) {
		int level = state.method_28498(LIGHT) ? state.method_11654(LIGHT) : 0;
		// Rungs 16 and 17 mark see-through disguises and emit nothing; 17 gives 0.
		return (level <= 15) ? level : 0;
	}

	/** True while the disguise is see-through (LIGHT at {@link #CLEAR} or above). */
	public static boolean isSeeThrough(class_2680 state) {
		// Requires DISGUISED, so LIGHT alone never makes an undisguised facade see-through.
		return state.method_11654(DISGUISED) && state.method_28498(LIGHT)
			&& state.method_11654(LIGHT) >= CLEAR;
	}

	/**
	 * Writes {@link #DISGUISED} and keeps the {@link #LIGHT} ladder coherent with the
	 * disguise: a disguise that does not let skylight through settles at {@link #CLEAR},
	 * or {@link #CLEAR_DARK} if it blocks light; any other disguise sets its emitted
	 * light. Cleared to 0 without a disguise.
	 */
	public static class_2680 withDisguise(class_2680 state, @Nullable class_2680 disguise) {
		class_2680 result = state.method_11657(DISGUISED, disguise != null);
		// LIGHT is written only on states that have it.
		if (result.method_28498(LIGHT)) {
			int light;
			if (disguise == null) {
				light = 0;
			} else if (!disguise.method_26216(class_2682.field_12294, class_2338.field_10980)) {
				// Disguises failing the query above turn see-through: CLEAR_DARK when method_26193
				// is positive, otherwise CLEAR. Both queries use the empty view at the origin, so
				// only the disguise state matters and never its surroundings.
				light = disguise.method_26193(class_2682.field_12294, class_2338.field_10980) > 0 ? CLEAR_DARK : CLEAR;
			} else {
				// Clamped to 0-15 so an emitting disguise never lands on the CLEAR or CLEAR_DARK
				// rungs. For example, 15 stays 15.
				light = Math.max(0, Math.min(15, disguise.method_26213()));
			}
			result = result.method_11657(LIGHT, light);
		}
		return result;
	}

	/** Lets the constructor read its own shape while {@link #method_9515} runs. */
	private static class_4970.class_2251 constructing(FacadeShape shape, class_4970.class_2251 properties) {
		// Runs while the super(...) arguments are evaluated, so the shape is set before the
		// superclass constructor asks for the property list.
		CONSTRUCTING.set(shape);
		return properties;
	}

	/** The shape to build collision/occlusion from: SIDEWAYS slopes use the triangle profile. */
	public FacadeShape geometryShape(class_2680 state) {
		// SIDEWAYS exists only on slope states, hence the check that the state has it.
		return (state.method_28498(SIDEWAYS) && state.method_11654(SIDEWAYS)) ? FacadeShape.TRIANGLE : this.shape;
	}

	public FacadeShape getFacadeShape() {
		return this.shape;
	}

	/** The item that stands for this facade. */
	public class_1799 getFacadeItem(class_2680 state) {
		// The state is ignored; the result is always one item of this block.
		return new class_1799(this);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		// LIGHT is registered for every shape, so withDisguise can always set it on facade states.
		builder.method_11667(FACING, HALF, DISGUISED, LIGHT);
		// Only slopes can turn sideways into a corner.
		if (CONSTRUCTING.get() == FacadeShape.SLOPE) {
			// CONSTRUCTING holds the shape of the block being built, because this.shape is still
			// unset here.
			builder.method_11667(SIDEWAYS);
		}
	}

	@Nullable
	@Override
	public class_2680 method_9605(class_1750 ctx) {
		return placementState(ctx.method_8045(), ctx.method_8042(), ctx.method_8038(), ctx.method_8037(), ctx.method_17698());
	}

	/**
	 * The placement state with corner auto-rotation: a SLOPE between two horizontal side walls
	 * enters SIDEWAYS mode and turns to sit in that corner.
	 */
	public class_2680 placementState(class_1922 level, class_2350 player, class_2350 clicked, class_2338 pos, class_243 hit) {
		class_2680 state = placementState(player, clicked, pos, hit);
		// A null level skips the corner search. Only slope states have SIDEWAYS.
		if (level != null && state.method_28498(SIDEWAYS)) {
			class_2350 corner = wallCorner(level, pos, hit);
			if (corner == null) return state;
			// A corner placement is always the bottom half, whatever face or height was clicked.
			return state.method_11657(FACING, corner).method_11657(HALF, class_2760.field_12617).method_11657(SIDEWAYS, true);
		}
		return state;
	}

	/**
	 * Of the corners formed by two neighbouring walls, the one nearest the hit, given as its
	 * first wall's direction; null if there is no such corner.
	 */
	private static class_2350 wallCorner(class_1922 level, class_2338 pos, class_243 hit) {
		class_2350 best = null;
		double bestDistance = Double.MAX_VALUE;
		for (class_2350 side : class_2350.class_2353.field_11062) {
			// Each wall is paired with the one a quarter turn clockwise from it, so every corner
			// is visited once and named by its first wall.
			class_2350 other = side.method_10170();
			if (!wall(level, pos, side) || !wall(level, pos, other)) continue;
			// Corner point between this pair of walls.
			double cx = pos.method_10263() + 0.5 + 0.5 * (side.method_10148() + other.method_10148());
			double cz = pos.method_10260() + 0.5 + 0.5 * (side.method_10165() + other.method_10165());
			// Squared distance in the horizontal plane; the hit's height is ignored.
			double distance = (hit.field_1352 - cx) * (hit.field_1352 - cx) + (hit.field_1350 - cz) * (hit.field_1350 - cz);
			// Strict comparison, so on a tie the first pair in iteration order wins.
			if (distance < bestDistance) {
				bestDistance = distance;
				best = side;
			}
		}
		return best;
	}

	private static boolean wall(class_1922 level, class_2338 pos, class_2350 side) {
		class_2338 neighbor = pos.method_10093(side);
		// The neighbour's face pointing back at pos is tested, hence the opposite of side.
		return level.method_8320(neighbor).method_26206(level, neighbor, side.method_10153());
	}

	/** Placement state from facing, clicked face, position and hit, without neighbour checks. */
	public class_2680 placementState(class_2350 player, class_2350 clicked, class_2338 pos, class_243 hit) {
		// Half is TOP for an underside click or for a side click above mid-height; a hit at
		// exactly 0.5 gives BOTTOM.
		class_2760 half;
		if (clicked == class_2350.field_11033) {
			half = class_2760.field_12619;
		} else if (clicked == class_2350.field_11036) {
			half = class_2760.field_12617;
		} else {
			// Side clicks place based on where within the block the player clicked.
			half = (hit.field_1351 - pos.method_10264() > 0.5D) ? class_2760.field_12619 : class_2760.field_12617;
		}
		class_2350 facing = player;
		if (this.shape.isCornered()) {
			// Which side of the facing the hit lies on: the negative side turns the facing
			// a quarter counter-clockwise.
			class_2350 clockwise = facing.method_10170();
			// Dot product of the hit's offset from the block centre with the clockwise neighbour
			// of facing. Facing north, that neighbour is east, so a hit 0.3 west of centre gives
			// -0.3 and the facing becomes west. A result of zero keeps the facing.
			double dot =
				(hit.field_1352 - pos.method_10263() - 0.5D) * clockwise.method_10148()
				+ (hit.field_1350 - pos.method_10260() - 0.5D) * clockwise.method_10165();
			if (dot < 0.0D) facing = facing.method_10160();
		}
		return this.method_9564().method_11657(FACING, facing).method_11657(HALF, half);
	}

	@Override
	protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
		return FacadeGeometry.collision(geometryShape(state), state.method_11654(FACING), state.method_11654(HALF));
	}

	/** The selection outline: the same shape collision uses. */
	@Override
	protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
		return FacadeGeometry.collision(geometryShape(state), state.method_11654(FACING), state.method_11654(HALF));
	}

	/**
	 * The occlusion shape: the collision shape while disguised and not see-through,
	 * empty otherwise.
	 */
	@Override
	protected class_265 method_9571(class_2680 state, class_1922 level, class_2338 pos) {
		// An undisguised or see-through facade hides nothing behind it.
		if (!state.method_11654(DISGUISED) || isSeeThrough(state)) return class_259.method_1073();
		return FacadeGeometry.collision(geometryShape(state), state.method_11654(FACING), state.method_11654(HALF));
	}

	@Override
	protected boolean method_9526(class_2680 state) {
		// Among disguised states only CLEAR gives false; CLEAR_DARK is treated like an opaque
		// disguise here.
		return state.method_11654(DISGUISED) && state.method_11654(LIGHT) != CLEAR;
	}

	@Override
	protected boolean method_9579(class_2680 state, class_1922 level, class_2338 pos) {
		// True when undisguised or at CLEAR. CLEAR_DARK and emitting disguises give false.
		return !state.method_11654(DISGUISED) || state.method_11654(LIGHT) == CLEAR;
	}

	@Override
	protected float method_9575(class_2680 state, class_1922 level, class_2338 pos) {
		// 1.0F when undisguised or see-through; only an opaque disguise takes the default value.
		return (state.method_11654(DISGUISED) && !isSeeThrough(state)) ? super.method_9575(state, level, pos) : 1.0F;
	}

	@Override
	protected boolean method_9516(class_2680 state, class_10 type) {
		// False for every path type and every state.
		return false;
	}

	@Override
	protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
		// Only FACING turns; HALF and SIDEWAYS stay as they are.
		return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
	}

	@Override
	protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
		if (mirror == class_2415.field_11302) return state;
		// Whether the shape is cornered comes from geometryShape, so a SIDEWAYS slope follows
		// TRIANGLE rather than SLOPE.
		class_2350 facing = mirror.method_10343(state.method_11654(FACING));
		// Cornered shapes also turn a quarter counter-clockwise.
		if (this.geometryShape(state).isCornered()) facing = facing.method_10160();
		return state.method_11657(FACING, facing);
	}

	/** Whether a block state can serve as a disguise. */
	public static boolean canDisguiseAs(class_2680 state) {
		// Plain full cubes that let skylight through, or transparent blocks.
		return isPlainFullCube(state)
			&& (state.method_26216(class_2682.field_12294, class_2338.field_10980)
			|| state.method_26204() instanceof class_8923);
	}

	/** Whether this facade accepts a given disguise block. Override to restrict. */
	public boolean acceptsDisguise(class_2680 disguise) {
		return canDisguiseAs(disguise);
	}

	/** Plain full cubes that let skylight through. */
	public static boolean canDisguiseCoverAs(class_2680 state) {
		return isPlainFullCube(state) && state.method_26216(class_2682.field_12294, class_2338.field_10980);
	}

	private static boolean isPlainFullCube(class_2680 state) {
		class_2248 block = state.method_26204();
		// Excludes air, other facades and any block implementing class_2343, so disguises never
		// nest. The state must also have render type field_11458 and a full-cube outline.
		return !state.method_26215()
			&& !(block instanceof FacadeBlock)
			&& !(block instanceof class_2343)
			&& state.method_26217() == class_2464.field_11458
			&& class_2248.method_9614(
				state.method_26220(class_2682.field_12294, class_2338.field_10980));
	}

	@Override
	protected class_9062 method_55765(
		class_1799 stack,
		class_2680 state,
		class_1937 level,
		class_2338 pos,
		class_1657 player,
		class_1268 hand,
		class_3965 hit
	) {
		// Only block items can disguise or cover a facade.
		if (!(stack.method_7909() instanceof class_1747 blockItem)) {
			return class_9062.field_47731;
		}

		// Coverable blocks take this position over and keep the facade inside.
		if (blockItem.method_7711() instanceof FacadeCoverable
			&& blockItem.method_7711().method_9564().method_28498(FacadeCover.COVER)) {
			// Checked before acceptsDisguise, so a coverable block is never used as a disguise.
			return insertCoverable(blockItem.method_7711(), stack, state, level, pos, player);
		}

		class_2680 disguise = blockItem.method_7711().method_9564();
		if (!acceptsDisguise(disguise)) {
			return class_9062.field_47731;
		}

		if (state.method_11654(DISGUISED)) {
			// Disguises are always a block's default state, so reference comparison means the same
			// block. Offering the current disguise again does nothing.
			if (level.method_8321(pos) instanceof FacadeBlockEntity facade
				&& facade.getDisguise() != disguise) {
				if (!level.field_9236) {
					boolean creative = player.method_31549().field_7477;
					// Copied before setDisguise replaces the stored item, so the player gets back
					// the previous disguise's item.
					class_1799 old = facade.getReturnItem().method_7972();
					// Creative use stores an empty return item, so removing that disguise later
					// gives nothing back.
					facade.setDisguise(disguise, creative ? class_1799.field_8037 : stack.method_46651(1));
					level.method_8652(pos, withDisguise(state, disguise), 3);
					if (!creative) stack.method_7934(1);
					if (!old.method_7960()) player.method_31548().method_7398(old);
					playDisguise(level, pos, disguise);
					level.method_33596(player, class_5712.field_28733, pos);
				}
				return class_9062.method_55644(level.field_9236);
			}
			return class_9062.field_47731;
		}

		// Only the server changes anything; the client just reports success.
		if (!level.field_9236) {
			// DISGUISED and LIGHT change in the same setBlock.
			level.method_8652(pos, withDisguise(state, disguise), 3);
			if (level.method_8321(pos) instanceof FacadeBlockEntity facade) {
				boolean creative = player.method_31549().field_7477;
				facade.setDisguise(disguise, creative ? class_1799.field_8037 : stack.method_46651(1));
				if (!creative) stack.method_7934(1);
			}
			playDisguise(level, pos, disguise);
			level.method_33596(player, class_5712.field_28733, pos);
		}
		return class_9062.method_55644(level.field_9236);
	}

	private static void playDisguise(class_1937 level, class_2338 pos, class_2680 disguise) {
		class_2498 sound = disguise.method_26231();
		// Uses the disguise's sound group at volume (v + 1) / 2 and pitch p * 0.8, so 1.0 and 1.0
		// give 1.0 and 0.8.
		level.method_8396(null, pos, sound.method_10598(), class_3419.field_15245,
			(sound.method_10597() + 1.0F) / 2.0F, sound.method_10599() * 0.8F);
	}

	/**
	 * Replaces this facade with a coverable block and hands the facade, its disguise and
	 * the disguise's return item to the cover's holder.
	 */
	private class_9062 insertCoverable(
		class_2248 coverable,
		class_1799 stack,
		class_2680 state,
		class_1937 level,
		class_2338 pos,
		class_1657 player
	) {
		if (!level.field_9236) {
			class_2680 disguise = null;
			class_1799 returnItem = class_1799.field_8037;
			// Read and cleared before the block is replaced. Clearing empties the return item, so
			// the drop in method_9536 does not hand it out while the cover also keeps it.
			if (state.method_11654(DISGUISED) && level.method_8321(pos) instanceof FacadeBlockEntity facade) {
				disguise = facade.getDisguise();
				returnItem = facade.clearDisguise();
			}

			// A facade without a disguise enters the cover as a bare FRAME.
			FacadeCover.State cover = (disguise != null) ? FacadeCover.State.DISGUISED : FacadeCover.State.FRAME;
			class_2680 placed = class_2248.method_9510(
				coverable.method_9564().method_11657(FacadeCover.COVER, cover), level, pos);
			level.method_8652(pos, placed, 3);

			FacadeCover holder = FacadeCover.of(level, pos);
			if (holder != null) {
				holder.set(state, this.getFacadeItem(state), disguise, returnItem);
				class_2586 entity = level.method_8321(pos);
				if (entity != null) {
					// holder.set ran after the setBlock above, so the entity is marked changed and
					// its data is sent again.
					entity.method_5431();
					level.method_8413(pos, placed, placed, 2);
				}
			}

			// In creative the stack is not used up.
			if (!player.method_31549().field_7477) stack.method_7934(1);
			class_2498 sound = placed.method_26231();
			level.method_8396(null, pos, sound.method_10598(), class_3419.field_15245,
				(sound.method_10597() + 1.0F) / 2.0F, sound.method_10599() * 0.8F);
			level.method_33596(player, class_5712.field_28164, pos);
		}
		return class_9062.method_55644(level.field_9236);
	}

	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
		// Sneak-use on a disguised facade removes the disguise; any other use passes.
		if (player.method_21823() && state.method_11654(DISGUISED)) {
			if (!level.field_9236) {
				class_1799 returnItem = (level.method_8321(pos) instanceof FacadeBlockEntity facade)
					? facade.clearDisguise()
					: class_1799.field_8037;
				// The return item was taken out before the state drops DISGUISED.
				level.method_8652(pos, withDisguise(state, null), 3);
				if (!returnItem.method_7960()) {
					player.method_31548().method_7398(returnItem);
				}
				// Uses the facade's own sound group, not that of the removed disguise.
				class_2498 sound = this.method_9573(state);
				level.method_8396(null, pos, sound.method_10595(), class_3419.field_15245,
					(sound.method_10597() + 1.0F) / 2.0F, sound.method_10599() * 0.8F);
				level.method_33596(player, class_5712.field_28733, pos);
			}
			return class_1269.method_29236(level.field_9236);
		}
		return class_1269.field_5811;
	}

	/**
	 * Drops the stored disguise item when the facade is replaced by a different block;
	 * state changes within this block keep it.
	 */
	@Override
	protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
		// Compares blocks, not states, so the item is kept when only DISGUISED, LIGHT or FACING
		// change.
		if (!state.method_27852(newState.method_26204()) && level.method_8321(pos) instanceof FacadeBlockEntity facade) {
			class_1799 returnItem = facade.getReturnItem();
			if (!returnItem.method_7960()) {
				class_1264.method_5449(level,
					pos.method_10263(), pos.method_10264(), pos.method_10260(), returnItem.method_7972());
			}
		}
		// super runs last so the block entity can still be read above.
		super.method_9536(state, level, pos, newState, movedByPiston);
	}

	@Nullable
	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		// Only disguised states get a block entity; an undisguised facade stores nothing.
		return state.method_11654(DISGUISED) ? this.blockEntityType.get().method_11032(pos, state) : null;
	}

}
