/*
 * Drives FacadeBlock and FacadeBlockEntity through the entry points the game uses: placement from
 * a click context, item use on a placed block, empty-hand use, rotating and mirroring states, and
 * saving and loading the entity. Each test builds a fresh level from FacadeFixtures and puts a
 * slope or corner at POS. It reads results back through the block state properties, the facade
 * entity's disguise and return item, and the sounds, game events, drops and updates the level
 * records. Server and client levels are built separately: a client level shows that use is refused
 * there and that saved data reaches it.
 */
package com.oblazo.api.common.block.v1.facade;

import static com.oblazo.api.common.block.v1.facade.FacadeFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.class_10;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2682;
import net.minecraft.class_2760;
import net.minecraft.class_5712;
import net.minecraft.class_9062;

import org.junit.jupiter.api.Test;

/** Placing, disguising and storing facades through FacadeBlock and FacadeBlockEntity as the game calls them. */
class FacadeBlockTest {
	/**
	 * North, east and west as the test comments name them; E is the result of the rotation check
	 * and W of the west-half corner case.
	 */
	private static final class_2350 N = class_2350.field_11043, E = class_2350.field_11034, W = class_2350.field_11039;

	/**
	 * Returns the state read back from the level, not the default state that was passed in.
	 */
	private static class_2680 slopeAt(class_1937 level) {
		level.method_8652(POS, SLOPE.method_9564(), 3);
		return level.method_8320(POS);
	}

	/**
	 * Reads the state at POS on each call, so the item hook sees the previous use's changes. The
	 * click is the middle of POS's north face, point (3.5, 64.5, 5.0) for POS (3, 64, 5).
	 */
	private static class_9062 use(class_1937 level, class_1657 player, class_1799 stack) {
		class_2680 state = level.method_8320(POS);
		return ((FacadeBlock) state.method_26204()).method_55765(stack, state, level, POS, player, class_1268.field_5808,
			hit(POS, N, 0.5, 0.5, 0));
	}

	@Test
	void placementGivesFacingHalfAndSidewaysCorner() {
		class_1937 level = level(false);
		class_2338 below = POS.method_10074();
		// Stone under POS gives the placement context a block to click on.
		level.method_8652(below, STONE.method_9564(), 3);
		// On top of a block, as the game places it: the player's facing, bottom half.
		class_2680 placed = SLOPE.method_9605(new class_1750(level, player(level, N, false, false), hit(below, class_2350.field_11036, 0.5, 1, 0.5)));
		assertEquals(List.of(N, class_2760.field_12617, false),
			List.of(placed.method_11654(FacadeBlock.FACING), placed.method_11654(FacadeBlock.HALF), placed.method_11654(FacadeBlock.SIDEWAYS)));
		// The upper half of a side gives the top half; exactly mid-height stays bottom.
		assertEquals(class_2760.field_12619, SLOPE.placementState(N, N, POS, hit(POS, N, 0.5, 0.7, 0).method_17784()).method_11654(FacadeBlock.HALF));
		// With POS at height 64, offsets 0.7 and 0.5 put the clicks at 64.7 and 64.5. This pins
		// that the boundary value itself is not rounded up.
		assertEquals(class_2760.field_12617, SLOPE.placementState(N, N, POS, hit(POS, N, 0.5, 0.5, 0).method_17784()).method_11654(FacadeBlock.HALF));
		// Cornered shapes turn a quarter counter-clockwise for a hit on the west half when facing north.
		assertEquals(W, OUTSIDE_CORNER.placementState(N, class_2350.field_11036, POS, hit(POS, N, 0.2, 1, 0.5).method_17784()).method_11654(FacadeBlock.FACING));
		assertEquals(N, OUTSIDE_CORNER.placementState(N, class_2350.field_11036, POS, hit(POS, N, 0.8, 1, 0.5).method_17784()).method_11654(FacadeBlock.FACING));
		// Between a north and an east wall a slope turns sideways into that corner, on the bottom half.
		level.method_8652(POS.method_10093(N), STONE.method_9564(), 3);
		level.method_8652(POS.method_10093(E), STONE.method_9564(), 3);
		// The passed facing is south, and a hit at y offset 0.9 would on its own mean the top
		// half. The result still faces north on the bottom half, so in this overload, which takes
		// the level, the two walls outrank both inputs.
		class_2680 corner = SLOPE.placementState(level, class_2350.field_11035, class_2350.field_11033, POS, hit(POS, N, 0.9, 0.9, 0.1).method_17784());
		assertEquals(List.of(N, class_2760.field_12617, true),
			List.of(corner.method_11654(FacadeBlock.FACING), corner.method_11654(FacadeBlock.HALF), corner.method_11654(FacadeBlock.SIDEWAYS)));
		// A sideways slope is drawn with triangle geometry. Its level shape must equal the
		// triangle collision for the same facing and half.
		assertEquals(FacadeShape.TRIANGLE, SLOPE.geometryShape(corner));
		assertEquals(FacadeGeometry.collision(FacadeShape.TRIANGLE, N, class_2760.field_12617).method_1090(),
			corner.method_26220(level, POS).method_1090());
	}

	@Test
	void disguiseSwapRemoveAndDropThroughUse() {
		class_1937 level = level(false);
		slopeAt(level);
		class_1657 player = player(level, N, false, false);
		class_1799 stone = stacks(STONE, 2);
		// A survival use with two stones disguises the slope and takes exactly one stone, which
		// the entity keeps as its return item.
		assertEquals(class_9062.method_55644(false), use(level, player, stone));
		class_2680 state = level.method_8320(POS);
		assertTrue(state.method_11654(FacadeBlock.DISGUISED));
		// Stone gives LIGHT 0, the same value an undisguised facade has after the sneak case
		// below.
		assertEquals(0, state.method_11654(FacadeBlock.LIGHT));
		assertSame(STONE.method_9564(), facadeAt(level).getDisguise());
		assertEquals("1 facadetest:stone", facadeAt(level).getReturnItem().toString());
		assertEquals(1, stone.method_7947());
		// The first recorded sound and game event come from this disguise. The volume, pitch and
		// stone place-sound id are pinned exactly.
		class_1937.Sound sound = level.sounds.get(0);
		assertEquals(List.of(1.0F, 0.8F), List.of(sound.volume(), sound.pitch()));
		assertEquals("block.stone.place", sound.sound().id().method_12832());
		assertEquals(class_5712.field_28733, level.gameEvents.get(0).event());
		// The same disguise again does nothing; a glowing one swaps in, lights up and gives the stone back.
		assertEquals(class_9062.field_47731, use(level, player, stone));
		use(level, player, stacks(GLOWSTONE, 1));
		assertEquals(15, level.method_8320(POS).method_11654(FacadeBlock.LIGHT));
		// Both the LIGHT property and the state's own light read 15, matching the constant 15 that
		// GLOWSTONE is built with.
		assertEquals(15, level.method_8320(POS).method_26213());
		assertEquals("1 facadetest:stone", inventory(player));
		// Creative use keeps the stack and stores nothing to give back.
		class_1799 glass = stacks(GLASS, 1);
		// A separate creative player makes this one use; the survival player is used again right
		// after it.
		use(level, player(level, N, true, false), glass);
		// Glass maps to CLEAR, apart from stone's 0 and glowstone's 15.
		assertEquals(List.of(1, FacadeBlock.CLEAR), List.of(glass.method_7947(), level.method_8320(POS).method_11654(FacadeBlock.LIGHT)));
		assertTrue(facadeAt(level).getReturnItem().method_7960());
		use(level, player, stacks(TINTED, 1));
		// In FacadeFixtures, tinted glass differs from GLASS only by its skylight override, and
		// that alone moves LIGHT from CLEAR to CLEAR_DARK.
		assertEquals(FacadeBlock.CLEAR_DARK, level.method_8320(POS).method_11654(FacadeBlock.LIGHT));
		// Sneaking with an empty hand takes the disguise off and hands its item back.
		class_1657 sneaker = player(level, N, false, true);
		state = level.method_8320(POS);
		assertEquals(class_1269.method_29236(false), SLOPE.method_55766(state, level, POS, sneaker, hit(POS, N, 0.5, 0.5, 0)));
		// What comes back is the tinted glass stored by the last survival use, not the glass
		// placed in creative.
		assertEquals("1 facadetest:tinted_glass", inventory(sneaker));
		assertEquals(List.of(false, 0), List.of(level.method_8320(POS).method_11654(FacadeBlock.DISGUISED), level.method_8320(POS).method_11654(FacadeBlock.LIGHT)));
		// A second sneak use on the now bare facade gets field_5811 instead of the success result
		// of the removal.
		assertEquals(class_1269.field_5811, SLOPE.method_55766(level.method_8320(POS), level, POS, sneaker, hit(POS, N, 0.5, 0.5, 0)));
		// Turning the block keeps the stored item; replacing it drops it.
		use(level, player, stacks(STONE, 1));
		// Rotating and writing the state back keeps the same block, so the stored stone stays and
		// nothing drops.
		level.method_8652(POS, level.method_8320(POS).method_26186(class_2470.field_11463), 3);
		assertTrue(level.drops.isEmpty());
		// Only putting a different block at POS releases the stored item, as the first recorded
		// drop.
		level.method_8652(POS, class_2246.field_10124.method_9564(), 3);
		assertEquals("1 facadetest:stone", level.drops.get(0).stack().toString());
	}

	@Test
	void refusedItemsAndClientUseChangeNothing() {
		class_1937 client = level(true);
		slopeAt(client);
		// A client-side level answers with field_47728 and applies no disguise.
		assertEquals(class_9062.field_47728, use(client, player(client, N, false, false), stacks(STONE, 1)));
		assertFalse(client.method_8320(POS).method_11654(FacadeBlock.DISGUISED));
		class_1937 level = level(false);
		slopeAt(level);
		class_1657 player = player(level, N, false, false);
		// STICK is registered as a plain item, not a block item; using it passes without a change.
		assertEquals(class_9062.field_47731, use(level, player, new class_1799(STICK)));
		assertFalse(level.method_8320(POS).method_11654(FacadeBlock.DISGUISED));
	}

	@Test
	void disguiseRules() {
		// Ordinary blocks qualify as facade disguises whether opaque or see-through.
		// class_2246.field_10124, a facade block and a coverable block do not.
		assertTrue(FacadeBlock.canDisguiseAs(STONE.method_9564()));
		assertTrue(FacadeBlock.canDisguiseAs(GLASS.method_9564()));
		assertFalse(FacadeBlock.canDisguiseAs(class_2246.field_10124.method_9564()));
		assertFalse(FacadeBlock.canDisguiseAs(SLOPE.method_9564()));
		assertFalse(FacadeBlock.canDisguiseAs(COVERABLE.method_9564()));
		// Covers are stricter: glass passes canDisguiseAs but fails canDisguiseCoverAs, as the
		// swap in FacadeCoverTest also shows.
		assertTrue(FacadeBlock.canDisguiseCoverAs(GLOWSTONE.method_9564()));
		assertFalse(FacadeBlock.canDisguiseCoverAs(GLASS.method_9564()));
		class_2680 bare = SLOPE.method_9564();
		// withDisguise builds disguised states straight from the bare default, with no level or
		// entity, so the queries below see only the state.
		class_2680 stone = FacadeBlock.withDisguise(bare, STONE.method_9564());
		class_2680 glass = FacadeBlock.withDisguise(bare, GLASS.method_9564());
		// Undisguised and see-through facades hide nothing, pass skylight and are never shaded.
		assertTrue(SLOPE.method_9571(bare, class_2682.field_12294, POS).method_1110());
		assertTrue(SLOPE.method_9571(glass, class_2682.field_12294, POS).method_1110());
		// For an opaque disguise the two shape queries agree on the same boxes, where the bare and
		// glass states give an empty shape.
		assertEquals(SLOPE.method_9549(stone, class_2682.field_12294, POS, null).method_1090(),
			SLOPE.method_9571(stone, class_2682.field_12294, POS).method_1090());
		// Across bare, stone and glass, only the stone state flips each flag.
		assertEquals(List.of(false, true, false), List.of(SLOPE.method_9526(bare), SLOPE.method_9526(stone), SLOPE.method_9526(glass)));
		assertEquals(List.of(true, false, true), List.of(SLOPE.method_9579(bare, null, POS), SLOPE.method_9579(stone, null, POS), SLOPE.method_9579(glass, null, POS)));
		assertFalse(SLOPE.method_9516(bare, class_10.field_50));
	}

	@Test
	void rotationAndMirrorKeepTheCorner() {
		class_2680 state = OUTSIDE_CORNER.method_9564();
		// One step of field_11463 moves the default facing to E. In FacadeCoverTest the same
		// rotation turns an east-facing cover facade to south.
		assertEquals(E, OUTSIDE_CORNER.method_9598(state, class_2470.field_11463).method_11654(FacadeBlock.FACING));
		for (class_2415 mirror : List.of(class_2415.field_11300, class_2415.field_11301)) {
			class_2680 mirrored = OUTSIDE_CORNER.method_9569(state, mirror);
			// The mirrored state's boxes are the original's boxes mirrored.
			List<String> expected = state.method_26220(null, POS).method_1090().stream()
				.map(b -> mirror == class_2415.field_11300
					? new class_238(b.field_1323, b.field_1322, 1 - b.field_1324, b.field_1320, b.field_1325, 1 - b.field_1321)
					: new class_238(1 - b.field_1320, b.field_1322, b.field_1321, 1 - b.field_1323, b.field_1325, b.field_1324))
				.map(class_238::toString).sorted().toList();
			// Both lists are sorted box strings, so the order in which a shape lists its boxes
			// doesn't matter. The lambda flips z for field_11300 and x otherwise, swapping min and
			// max so each box stays ordered: a box from z 0 to 0.25 becomes 0.75 to 1.
			assertEquals(expected, mirrored.method_26220(null, POS).method_1090().stream().map(class_238::toString).sorted().toList());
		}
	}

	@Test
	void entityDataRoundTripsAndRedrawsTheClient() {
		class_1937 level = level(false);
		slopeAt(level);
		use(level, player(level, N, false, false), stacks(STONE, 3));
		// Three stones were offered, but DisguiseItem is saved with count 1 because one use takes
		// one item.
		class_2487 tag = facadeAt(level).method_38244(REGISTRIES);
		assertEquals("{Disguise:{Name:\"facadetest:stone\"},DisguiseItem:{id:\"facadetest:stone\",count:1}}", tag.toString());
		// The second tag method keeps only the Disguise look and leaves DisguiseItem out.
		assertEquals("{Disguise:{Name:\"facadetest:stone\"}}", facadeAt(level).method_16887(REGISTRIES).toString());
		class_1937 client = level(true);
		// Copies the server's state into a fresh client level, so that facadeAt finds a facade
		// entity there to load into.
		client.method_8652(POS, level.method_8320(POS), 3);
		facadeAt(client).method_58690(tag, REGISTRIES);
		assertSame(STONE.method_9564(), facadeAt(client).getDisguise());
		// Loading the full tag also restores the return item on the client.
		assertEquals("1 facadetest:stone", facadeAt(client).getReturnItem().toString());
		// The first load records a single level update with flag value 8.
		assertEquals(8, client.updates.get(0).flags());
		// Loading the same look again asks for no redraw; an empty tag clears it.
		facadeAt(client).method_58690(tag, REGISTRIES);
		// Still one update after the repeat load, so an update is recorded only when the disguise
		// changes.
		assertEquals(1, client.updates.size());
		facadeAt(client).method_58690(new class_2487(), REGISTRIES);
		// A tag with no Disguise key reads as undisguised instead of keeping the old value.
		assertNull(facadeAt(client).getDisguise());
	}
}
