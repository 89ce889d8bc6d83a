/*
 * Checks FacadeCover, a facade kept inside a coverable block's entity, through the hooks of
 * CoverableBlock in FacadeFixtures. The tests cover taking a disguised facade in, swapping and
 * removing disguises, dropping the items on a break or a replacement, the cover's shape and
 * rotation, and saving and loading. The covered helper sets up the usual starting point. Progress
 * is read from the COVER property as NONE, FRAME or DISGUISED, while FacadeCover.of gives the
 * stored facade and disguise.
 */
package com.oblazo.api.common.block.v1.facade;

import static com.oblazo.api.common.block.v1.facade.FacadeFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import com.oblazo.fabric.internal.BLibFabric;

import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_9062;

import org.junit.jupiter.api.Test;

/** Covers: a facade kept in a coverable block's entity, handled through FacadeCover as a coverable block calls it. */
class FacadeCoverTest {
	private static final class_2350 N = class_2350.field_11043;

	private static class_9062 use(class_1937 level, class_1657 player, class_1799 stack) {
		class_2680 state = level.method_8320(POS);
		// The click is the centre of the top face, point (3.5, 65.0, 5.5) for POS (3, 64, 5).
		return COVERABLE.method_55765(stack, state, level, POS, player, class_1268.field_5808, hit(POS, class_2350.field_11036, 0.5, 1, 0.5));
	}

	/**
	 * Both helpers read afresh from the level, so they reflect every change a use makes.
	 */
	private static FacadeCover cover(class_1937 level) {
		return FacadeCover.of(level, POS);
	}

	private static FacadeCover.State coverState(class_1937 level) {
		return FacadeCover.state(level.method_8320(POS));
	}

	/** A coverable block at POS covered by a slope disguised as stone, by a survival player. */
	private static class_1657 covered(class_1937 level) {
		level.method_8652(POS, COVERABLE.method_9564(), 3);
		// The player faces east, which fixes the facade facing that later tests assert.
		class_1657 player = player(level, class_2350.field_11034, false, false);
		// A slope item used on a bare coverable block installs an undisguised facade (FRAME); the
		// stone use after it makes it DISGUISED.
		use(level, player, stacks(SLOPE, 1));
		assertEquals(FacadeCover.State.FRAME, coverState(level));
		use(level, player, stacks(STONE, 1));
		// Returns the player so tests can check what later swaps hand back.
		return player;
	}

	@Test
	void coverableBlockTakesTheFacadeIn() {
		class_1937 level = level(false);
		level.method_8652(POS, SLOPE.method_9564(), 3);
		class_1657 player = player(level, N, false, false);
		// The slope is first disguised as stone where it stands, so the block takes in a facade
		// that is already disguised.
		SLOPE.method_55765(stacks(STONE, 1), level.method_8320(POS), level, POS, player, class_1268.field_5808, hit(POS, N, 0.5, 0.5, 0));
		class_1799 coverables = stacks(COVERABLE, 2);
		// The coverable item replaces the facade block. Its cover then holds exactly the slope's
		// default state and the same stone disguise.
		assertEquals(class_9062.field_47729, SLOPE.method_55765(coverables, level.method_8320(POS), level, POS, player, class_1268.field_5808, hit(POS, N, 0.5, 0.5, 0)));
		assertEquals(FacadeCover.State.DISGUISED, coverState(level));
		FacadeCover cover = cover(level);
		assertSame(SLOPE.method_9564(), cover.getFacade());
		assertSame(STONE.method_9564(), cover.getDisguise());
		// Nothing dropped: the stone went into the cover with the facade item.
		assertTrue(level.drops.isEmpty());
		// One coverable block is taken from the stack of two.
		assertEquals(1, coverables.method_7947());
		class_2487 saved = level.method_8321(POS).method_38244(REGISTRIES);
		// The saved entity tag nests both items under FacadeCover, each with count 1: the slope as
		// FacadeItem and the stone as DisguiseItem.
		assertEquals("{id:\"facadetest:slope\",count:1}", saved.method_10562("FacadeCover").method_10580("FacadeItem").toString());
		assertEquals("{id:\"facadetest:stone\",count:1}", saved.method_10562("FacadeCover").method_10580("DisguiseItem").toString());
	}

	@Test
	void coverDisguiseSwapAndRemove() {
		class_1937 level = level(false);
		class_1657 player = covered(level);
		assertEquals(FacadeCover.State.DISGUISED, coverState(level));
		// The facade is built as placed: the player's facing and the clicked top face.
		assertEquals(SLOPE.placementState(class_2350.field_11034, class_2350.field_11036, POS, hit(POS, N, 0.5, 1, 0.5).method_17784()),
			cover(level).getFacade());
		assertSame(STONE.method_9564(), cover(level).getDisguise());
		// The same disguise passes, glass is refused, another opaque block swaps in and the stone comes back.
		assertEquals(class_9062.field_47731, use(level, player, stacks(STONE, 1)));
		assertEquals(class_9062.field_47731, use(level, player, stacks(GLASS, 1)));
		use(level, player, stacks(GLOWSTONE, 1));
		assertSame(GLOWSTONE.method_9564(), cover(level).getDisguise());
		assertEquals("1 facadetest:stone", inventory(player));
		// A glowstone disguise makes the cover block light; removing it below clears that again.
		assertTrue(FacadeCover.blocksLight(level.method_8320(POS)));
		// Sneak-use takes the disguise off and leaves the frame.
		class_1657 sneaker = player(level, N, false, true);
		// The sneak goes through the coverable block's empty-hand hook, which forwards to
		// FacadeCover.tryUndisguise.
		COVERABLE.method_55766(level.method_8320(POS), level, POS, sneaker, hit(POS, N, 0.5, 0.5, 0));
		assertEquals(FacadeCover.State.FRAME, coverState(level));
		assertNull(cover(level).getDisguise());
		assertEquals("1 facadetest:glowstone", inventory(sneaker));
		assertFalse(FacadeCover.blocksLight(level.method_8320(POS)));
	}

	@Test
	void breakingTheCoveredBlockThroughTheFabricStartDropsOnlyTheCover() {
		// Runs the library's Fabric initializer before the BEFORE break event is invoked below.
		new BLibFabric().onInitialize();
		class_1937 level = level(false);
		class_1657 player = covered(level);
		class_2680 state = level.method_8320(POS);
		// false cancels the break. The block stays, and the cover's two items drop in order,
		// facade first and disguise second.
		assertFalse(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, POS, state, level.method_8321(POS)));
		assertEquals(List.of("1 facadetest:slope", "1 facadetest:stone"), level.drops.stream().map(d -> d.stack().toString()).toList());
		assertSame(COVERABLE, level.method_8320(POS).method_26204());
		assertEquals(FacadeCover.State.NONE, coverState(level));
		assertFalse(cover(level).isPresent());
		// Without a cover the break goes ahead.
		assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, POS, level.method_8320(POS), level.method_8321(POS)));
	}

	@Test
	void replacingTheBlockDropsTheCover() {
		class_1937 level = level(false);
		covered(level);
		// Changing only the COVER property keeps the same block at POS, and that drops nothing.
		level.method_8652(POS, level.method_8320(POS).method_11657(FacadeCover.COVER, FacadeCover.State.FRAME), 3);
		assertTrue(level.drops.isEmpty());
		level.method_8652(POS, class_2246.field_10124.method_9564(), 3);
		// Replacing the block with another drops both stored items, the facade and the disguise.
		assertEquals(2, level.drops.size());
	}

	@Test
	void coverShapeFollowsTheFacade() {
		class_1937 level = level(false);
		level.method_8652(POS, COVERABLE.method_9564(), 3);
		// With COVER at NONE the cover shape is empty.
		assertTrue(FacadeCover.coverShape(level.method_8320(POS), level, POS).method_1110());
		// A cover state without a readable facade is a full block.
		class_2680 frame = COVERABLE.method_9564().method_11657(FacadeCover.COVER, FacadeCover.State.FRAME);
		// No level is passed here; the full-block fallback is checked by the first box reaching
		// height 1.0.
		assertEquals(1.0, FacadeCover.coverShape(frame, null, POS).method_1090().get(0).field_1325);
		covered(level);
		class_2680 facade = cover(level).getFacade();
		// Once covered, the shape is the slope's bottom-half collision for the stored facade's
		// facing.
		assertEquals(FacadeGeometry.collision(FacadeShape.SLOPE, facade.method_11654(FacadeBlock.FACING), class_2760.field_12617).method_1090(),
			FacadeCover.coverShape(level.method_8320(POS), level, POS).method_1090());
		// rotate turns the stored facade itself: east, as placed by covered, becomes south.
		cover(level).rotate(class_2470.field_11463);
		assertEquals(class_2350.field_11035, cover(level).getFacade().method_11654(FacadeBlock.FACING));
	}

	@Test
	void coverDataRoundTripsAndClientDataLeavesItemsOut() {
		class_1937 level = level(false);
		covered(level);
		class_2487 tag = level.method_8321(POS).method_38244(REGISTRIES);
		class_1937 client = level(true);
		client.method_8652(POS, level.method_8320(POS), 3);
		// Loading the server's full tag on the client restores the facade and disguise and records
		// one update with flag value 8.
		client.method_8321(POS).method_58690(tag, REGISTRIES);
		assertEquals(cover(level).getFacade(), cover(client).getFacade());
		assertSame(STONE.method_9564(), cover(client).getDisguise());
		assertEquals(8, client.updates.get(0).flags());
		// Saving the client entity again yields an equal tag, so the items loaded on the client
		// survive the next save.
		assertEquals(tag, client.method_8321(POS).method_38244(REGISTRIES));
		class_2487 look = new class_2487();
		cover(level).writeClient(look);
		// writeClient puts only the Facade and Disguise keys, in that order, under FacadeCover,
		// leaving the item entries out.
		assertEquals(List.of("Facade", "Disguise"), List.copyOf(look.method_10562("FacadeCover").method_10541()));
		// A stored facade that is no facade block empties the cover.
		look.method_10562("FacadeCover").method_10566("Facade", class_2512.method_10686(STONE.method_9564()));
		// The client's block entity is passed in as the holder of the cover.
		cover(client).load(look, REGISTRIES, client.method_8321(POS));
		// A bad facade entry clears the disguise as well, not only the facade.
		assertFalse(cover(client).isPresent());
		assertNull(cover(client).getDisguise());
	}
}
