/*
 * Registers the test content in static initializers under the facadetest namespace: plain, glowing
 * and see-through blocks, two facade blocks sharing one entity type, a coverable block with its
 * entity, and a plain item. Every block goes through block(), which also registers a block item
 * under the same id, so stacks of any block can be made for use calls. The other static helpers
 * build levels, players facing a given direction, hits at block-local offsets, and the inventory
 * strings the facade tests compare against.
 */
package com.oblazo.api.common.block.v1.facade;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2960;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_8923;
import net.minecraft.class_9062;
import net.minecraft.class_1269;

/** Blocks, items and a coverable block as a mod using the facade API would register them. */
public final class FacadeFixtures {
	public static final class_2248 STONE = block("stone", new class_2248(class_4970.class_2251.method_9637()));
	/**
	 * Its light is the constant 15, which a facade disguised as glowstone shows as LIGHT 15.
	 */
	public static final class_2248 GLOWSTONE = block("glowstone",
		new class_2248(class_4970.class_2251.method_9637().method_9631(s -> 15).method_9626(class_2498.field_11537)));
	/**
	 * GLASS and TINTED share the same settings; only the override in TINTED sets them apart.
	 */
	public static final class_2248 GLASS = block("glass", new class_8923(class_4970.class_2251.method_9637().method_22488()));
	/** Tinted glass: see-through but it keeps skylight out. */
	public static final class_2248 TINTED = block("tinted_glass", new class_8923(class_4970.class_2251.method_9637().method_22488()) {
		@Override
		protected boolean method_9579(class_2680 state, class_1922 level, class_2338 pos) {
			return false;
		}
	});
	/**
	 * Both facade blocks are made before FACADE_ENTITY is assigned; facade() passes a supplier so
	 * the entity type is read only later.
	 */
	public static final FacadeBlock SLOPE = block("slope", facade(FacadeShape.SLOPE));
	public static final FacadeBlock OUTSIDE_CORNER = block("outside_corner", facade(FacadeShape.OUTSIDE_CORNER));
	public static final CoverableBlock COVERABLE = block("coverable", new CoverableBlock());
	/**
	 * The lambda names the field through FacadeFixtures because Java rejects a field's simple name
	 * inside its own initializer. By the time the lambda runs, the field is set.
	 */
	public static final class_2591<FacadeBlockEntity> FACADE_ENTITY =
		new class_2591<>((pos, state) -> new FacadeBlockEntity(FacadeFixtures.FACADE_ENTITY, pos, state), SLOPE, OUTSIDE_CORNER);
	public static final class_2591<CoverableEntity> COVERABLE_ENTITY = new class_2591<>(CoverableEntity::new, COVERABLE);
	/**
	 * STICK gets an item with no block, unlike every block() entry.
	 */
	public static final class_1792 STICK = class_2378.method_10230(class_7923.field_41178, id("stick"), new class_1792(new class_1792.class_1793()));
	/**
	 * One registry lookup is shared by every save and load in the tests.
	 */
	public static final class_7225.class_7874 REGISTRIES = class_7225.class_7874.builtIn();
	public static final class_2338 POS = new class_2338(3, 64, 5);

	private FacadeFixtures() {
	}

	private static FacadeBlock facade(FacadeShape shape) {
		return new FacadeBlock(shape, () -> FACADE_ENTITY, class_4970.class_2251.method_9637());
	}

	private static class_2960 id(String path) {
		return class_2960.method_60655("facadetest", path);
	}

	/**
	 * Registers the block and a matching block item under one id, and returns the block with its
	 * own type so fields can stay typed as FacadeBlock or CoverableBlock.
	 */
	private static <B extends class_2248> B block(String path, B block) {
		class_2378.method_10230(class_7923.field_41175, id(path), block);
		class_2378.method_10230(class_7923.field_41178, id(path), new class_1747(block, new class_1792.class_1793()));
		return block;
	}

	public static class_1937 level(boolean client) {
		// The flag picks a client or a server level; use is refused on a client level.
		return new class_1937(class_1937.field_25179, client);
	}

	/** A player facing a horizontal direction. */
	public static class_1657 player(class_1937 level, class_2350 facing, boolean creative, boolean sneaking) {
		// Each call makes a new player with its own inventory, so a fresh sneaker holds only what
		// its single use hands back.
		class_1657 player = new class_1657(level, "Builder");
		// The facing becomes a rotation of 90 degrees per index step, which the placement code
		// reads back.
		player.method_36456(facing.method_10161() * 90F);
		player.method_31549().field_7477 = creative;
		player.sneaking = sneaking;
		return player;
	}

	public static class_3965 hit(class_2338 pos, class_2350 face, double x, double y, double z) {
		// Offsets are block-local: hit(POS, N, 0.5, 0.7, 0) is point (3.5, 64.7, 5.0) on the north
		// face of POS.
		return new class_3965(new class_243(pos.method_10263() + x, pos.method_10264() + y, pos.method_10260() + z), face, pos, false);
	}

	public static class_1799 stacks(class_2248 block, int count) {
		return new class_1799(block, count);
	}

	/** The level's facade entity at {@link #POS}. */
	public static FacadeBlockEntity facadeAt(class_1937 level) {
		return (FacadeBlockEntity) level.method_8321(POS);
	}

	/** Counts of every stack in the player's main inventory, as "count id". */
	public static String inventory(class_1657 player) {
		StringBuilder out = new StringBuilder();
		for (class_1799 stack : player.method_31548().field_7547) {
			// Stacks print as count then id and empty slots are skipped, so an empty inventory
			// gives an empty string.
			if (!stack.method_7960()) out.append(out.length() > 0 ? ", " : "").append(stack);
		}
		return out.toString();
	}

	/** A coverable block as a library user writes one: the cover lives in its entity and is used through FacadeCover. */
	public static final class CoverableBlock extends class_2248 implements FacadeCoverable, class_2343 {
		CoverableBlock() {
			super(class_4970.class_2251.method_9637());
			// Every coverable block starts with COVER at NONE, which is the empty cover shape.
			this.method_9590(this.method_9564().method_11657(FacadeCover.COVER, FacadeCover.State.NONE));
		}

		@Override
		protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
			// COVER has to be part of this block's states for the constructor and FacadeCover to
			// set it.
			builder.method_11667(FacadeCover.COVER);
		}

		@Override
		public class_2586 method_10123(class_2338 pos, class_2680 state) {
			return new CoverableEntity(pos, state);
		}

		@Override
		protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, net.minecraft.class_3726 ctx) {
			// The outline follows the cover: empty for NONE, a full block for a facade that can't
			// be read, and the facade's shape once covered.
			return FacadeCover.coverShape(state, level, pos);
		}

		@Override
		protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
			class_1268 hand, class_3965 hit) {
			// The use hooks forward unchanged, so FacadeCover decides the result and every state
			// change.
			return FacadeCover.tryUseItem(stack, state, level, pos, player, hand, hit);
		}

		@Override
		protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
			return FacadeCover.tryUndisguise(state, level, pos, player);
		}

		@Override
		protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean moved) {
			// Both states are passed, so dropContents can tell a change within this block, which
			// drops nothing, from a replacement, which drops the facade and disguise.
			FacadeCover.dropContents(level, pos, state, newState);
			super.method_9536(state, level, pos, newState, moved);
		}
	}

	public static final class CoverableEntity extends class_2586 implements FacadeCoverHolder {
		/**
		 * Each entity owns one cover for its whole life; save and load write and fill it in place.
		 */
		private final FacadeCover cover = new FacadeCover();

		CoverableEntity(class_2338 pos, class_2680 state) {
			super(COVERABLE_ENTITY, pos, state);
		}

		@Override
		public FacadeCover getFacadeCover() {
			return cover;
		}

		@Override
		protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
			cover.save(tag, registries);
		}

		@Override
		protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
			// The entity passes itself as the holder that the loaded cover belongs to.
			cover.load(tag, registries, this);
		}
	}
}
