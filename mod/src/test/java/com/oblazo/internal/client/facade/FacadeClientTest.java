/*
 * Checks the client side of facade blocks once the Fabric client initializer and ModelLoad.run
 * have built the models. It covers which model each state receives, the disguise tint, the quads
 * for frame, disguise and cover, and the outline hook. Blocks, POS, level, player and hit come
 * from FacadeFixtures. Quads are collected either from the model's per-side lists (all) or through
 * a minimal QuadEmitter that records each quad passed to fromVanilla and then emit (emitted). All
 * tests share the client singleton's model map and color registry, and one test replaces
 * GLOWSTONE's entry in that map.
 */
package com.oblazo.internal.client.facade;

import static com.oblazo.api.common.block.v1.facade.FacadeFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import com.oblazo.api.client.model.v1.facade.FacadeBakedModel;
import com.oblazo.api.common.block.v1.facade.FacadeBlock;
import com.oblazo.api.common.block.v1.facade.FacadeBlockEntity;
import com.oblazo.api.common.block.v1.facade.FacadeCover;
import com.oblazo.api.common.block.v1.facade.FacadeGeometry;
import com.oblazo.api.common.block.v1.facade.FacadeShape;
import com.oblazo.fabric.internal.client.BLibFabricClient;
import com.oblazo.fabric.internal.client.facade.FabricFacadeBakedModel;
import com.oblazo.fabric.internal.client.facade.FabricFacadeCoveredBakedModel;
import com.oblazo.internal.mixin.MixinLevelRenderer_FacadeOutline;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import standin.ModelLoad;

/** Facade models, tint and outline as the Fabric client start and the host's model load set them up. */
class FacadeClientTest {
	/**
	 * The same RANDOM goes to every quad request, so repeated requests for one state are made with
	 * the same value.
	 */
	private static final class_5819 RANDOM = class_5819.method_43049(0);

	@BeforeAll
	static void start() {
		// SLOPE must be available before the client initializer runs; ModelLoad.run comes after
		// it, so every test reads models that are already swapped.
		assertNotNull(SLOPE);
		new BLibFabricClient().onInitializeClient();
		ModelLoad.run();
	}

	private static class_1087 model(class_2680 state) {
		// Reads the model the client currently holds for the state, including any replacement a
		// test has put into the map.
		return class_310.method_1551().method_1541().method_3349(state);
	}

	/** All quads of a model for a state: the six cull sides, then the unculled ones. */
	private static List<class_777> all(class_1087 model, class_2680 state) {
		List<class_777> quads = new ArrayList<>();
		for (class_2350 side : class_2350.values()) quads.addAll(model.method_4707(state, side, RANDOM));
		quads.addAll(model.method_4707(state, null, RANDOM));
		return quads;
	}

	private static List<class_777> emitted(java.util.function.Consumer<RenderContext> emit) {
		List<class_777> out = new ArrayList<>();
		// Only fromVanilla and emit are implemented: fromVanilla remembers the quad and emit
		// appends it, so each recorded entry is the quad loaded just before that emit.
		QuadEmitter emitter = new QuadEmitter() {
			class_777 loaded;
			public QuadEmitter fromVanilla(class_777 quad, net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial m, class_2350 cull) {
				loaded = quad;
				return this;
			}
			public QuadEmitter emit() {
				out.add(loaded);
				return this;
			}
		};
		// RenderContext is given as a lambda, so its single abstract method hands back this
		// emitter to the model under test.
		emit.accept(() -> emitter);
		return out;
	}

	@Test
	void modelLoadSwapsFacadeAndCoveredModelsAndRegistersTheTint() {
		// Setting SIDEWAYS on the slope switches the facade shape to TRIANGLE.
		class_2680 sideways = SLOPE.method_9564().method_11657(FacadeBlock.SIDEWAYS, true);
		assertInstanceOf(FabricFacadeBakedModel.class, model(SLOPE.method_9564()));
		assertEquals(FacadeShape.TRIANGLE, ((FacadeBakedModel) model(sideways)).getFacadeShape());
		// The baked model stored under SLOPE's id is also the Fabric facade model, not only the
		// one looked up by state.
		assertInstanceOf(FabricFacadeBakedModel.class, ModelLoad.BAKED.get(class_1091.method_61078(class_7923.field_41175.method_10221(SLOPE))));
		class_2680 frame = COVERABLE.method_9564().method_11657(FacadeCover.COVER, FacadeCover.State.FRAME);
		assertInstanceOf(FabricFacadeCoveredBakedModel.class, model(frame));
		// COVERABLE without a cover keeps the plain cube model, as STONE does.
		assertInstanceOf(ModelLoad.CubeModel.class, model(COVERABLE.method_9564()));
		assertInstanceOf(ModelLoad.CubeModel.class, model(STONE.method_9564()));
		// A disguised facade takes the tint of its disguise; untinted quads stay untinted.
		class_310.method_1551().method_1505().method_1690((state, level, pos, tint) -> 0x3366CC, STONE);
		class_1937 level = level(true);
		// The facade both carries STONE in its state and stores STONE in its block entity; the
		// tint lookup below resolves through that disguise.
		level.method_8652(POS, FacadeBlock.withDisguise(SLOPE.method_9564(), STONE.method_9564()), 3);
		((FacadeBlockEntity) level.method_8321(POS)).setDisguise(STONE.method_9564(), class_1799.field_8037);
		// Tint index 0 reaches STONE's provider and gives 0x3366CC; index -1 marks an untinted
		// quad and comes back as -1.
		assertEquals(0x3366CC, class_310.method_1551().method_1505().method_1697(level.method_8320(POS), level, POS, 0));
		assertEquals(-1, class_310.method_1551().method_1505().method_1697(level.method_8320(POS), level, POS, -1));
	}

	@Test
	void frameAndDisguiseQuadsFollowTheGeometry() {
		// The frame has exactly one quad per face that FacadeGeometry lists for the same shape,
		// facing and half.
		class_2680 state = SLOPE.method_9564().method_11657(FacadeBlock.FACING, class_2350.field_11034).method_11657(FacadeBlock.HALF, class_2760.field_12619);
		FacadeBakedModel facade = (FacadeBakedModel) model(state);
		List<FacadeGeometry.FacadeFace> faces = FacadeGeometry.faces(FacadeShape.SLOPE, class_2350.field_11034, class_2760.field_12619);
		List<class_777> frame = all(facade, state);
		assertEquals(faces.size(), frame.size());
		// The sloped face is unculled, carries its corners and takes the original sprite untinted.
		class_777 slope = facade.method_4707(state, null, RANDOM).get(0);
		float[] xyz = faces.stream().filter(FacadeGeometry.FacadeFace::sloped).findFirst().orElseThrow().xyz();
		// Each vertex takes 8 ints, and the first three are the float bits of x, y and z, while
		// xyz holds 3 floats per corner. For example, corner 1's y sits at int 9 and at xyz[4].
		for (int i = 0; i < 4; i++) {
			for (int k = 0; k < 3; k++) assertEquals(xyz[i * 3 + k], Float.intBitsToFloat(slope.method_3357()[i * 8 + k]));
		}
		assertSame(facade.method_4711(), slope.method_35788());
		assertEquals("Sprite{facadetest:block/slope}", slope.method_35788().toString());
		assertEquals(-1, slope.method_3359());
		// Disguise quads take the sprite and tint of the disguise's quads on the face's texture side (DOWN here).
		class_1058 bottom = new class_1058(class_2960.method_60656("block/bottom"), 0, 1, 0, 1);
		// The quad has tint index 0, side field_11033 and the sprite bottom, so the asserts can
		// tell whether a disguise quad copies its sprite and tint.
		class_777 tinted = new class_777(new int[32], 0, class_2350.field_11033, bottom, true);
		ModelLoad.CubeModel plain = (ModelLoad.CubeModel) model(GLOWSTONE.method_9564());
		// Replaces GLOWSTONE's entry in the shared model map; only requests for field_11033 return
		// the tinted quad, and other sides fall back to the cube's own quads.
		class_310.method_1551().method_1541().models.put(GLOWSTONE.method_9564(), new ModelLoad.CubeModel(plain.method_4711()) {
			@Override
			public List<class_777> method_4707(class_2680 s, class_2350 side, class_5819 random) {
				return side == class_2350.field_11033 ? List.of(tinted) : super.method_4707(s, side, random);
			}
		});
		class_777 disguised = facade.getDisguiseQuads(state, GLOWSTONE.method_9564(), null).get(0);
		assertSame(bottom, disguised.method_35788());
		assertEquals(0, disguised.method_3359());
		// With field_11036 requested, the disguise quad takes the cube's own sprite, not bottom.
		assertSame(plain.method_4711(), facade.getDisguiseQuads(state, GLOWSTONE.method_9564(), class_2350.field_11036).get(0).method_35788());
	}

	@Test
	void fabricModelsDrawDisguiseOrFrameByStateAndAddTheCover() {
		class_1937 level = level(true);
		class_2680 disguisedState = FacadeBlock.withDisguise(SLOPE.method_9564(), STONE.method_9564());
		level.method_8652(POS, disguisedState, 3);
		((FacadeBlockEntity) level.method_8321(POS)).setDisguise(STONE.method_9564(), class_1799.field_8037);
		FabricFacadeBakedModel facade = (FabricFacadeBakedModel) model(disguisedState);
		class_1058 stone = model(STONE.method_9564()).method_4711();
		List<class_777> disguised = emitted(ctx -> facade.emitBlockQuads(level, disguisedState, POS, () -> RANDOM, ctx));
		assertTrue(disguised.stream().allMatch(q -> q.method_35788() == stone));
		// An entity still holding the old disguise draws the frame once the state is no longer disguised.
		List<class_777> bare = emitted(ctx -> facade.emitBlockQuads(level, SLOPE.method_9564(), POS, () -> RANDOM, ctx));
		// The bare frame has the same number of quads as the disguised draw, but none of them use
		// STONE's sprite.
		assertEquals(disguised.size(), bare.size());
		assertTrue(bare.stream().noneMatch(q -> q.method_35788() == stone));
		// A covered block draws its own quads plus its cover's frame.
		class_1937 server = level(false);
		server.method_8652(POS, COVERABLE.method_9564(), 3);
		FacadeCover.tryUseItem(stacks(SLOPE, 1), server.method_8320(POS), server, POS, player(server, class_2350.field_11043, false, false),
			net.minecraft.class_1268.field_5808, hit(POS, class_2350.field_11036, 0.5, 1, 0.5));
		class_2680 covered = server.method_8320(POS);
		FabricFacadeCoveredBakedModel model = (FabricFacadeCoveredBakedModel) model(covered);
		List<class_777> quads = emitted(ctx -> model.emitBlockQuads(server, covered, POS, () -> RANDOM, ctx));
		// The count is COVERABLE's 6 quads plus the slope frame faces for facing field_11043 and
		// half field_12617, the orientation this placement is expected to give.
		assertEquals(6 + FacadeGeometry.faces(FacadeShape.SLOPE, class_2350.field_11043, class_2760.field_12617).size(), quads.size());
	}

	@Test
	void outlineDrawsTheFacadeEdgesAndCancelsVanilla() throws ReflectiveOperationException {
		// The hook is private on the mixin, so it is found and opened by reflection; an empty
		// anonymous subclass supplies the instance.
		Method hook = MixinLevelRenderer_FacadeOutline.class.getDeclaredMethod("blib$facadeOutline", class_4587.class, class_4588.class,
			class_1297.class, double.class, double.class, double.class, class_2338.class, class_2680.class, CallbackInfo.class);
		hook.setAccessible(true);
		MixinLevelRenderer_FacadeOutline renderer = new MixinLevelRenderer_FacadeOutline() {
		};
		List<float[]> vertices = new ArrayList<>();
		class_4588 consumer = new class_4588() {
			public class_4588 method_22912(float x, float y, float z) {
				vertices.add(new float[] {x, y, z});
				return this;
			}

			public class_4588 method_1336(int r, int g, int b, int a) {
				// Every vertex colour reaching the consumer must be 0, 0, 0, 102.
				assertEquals(List.of(0, 0, 0, 102), List.of(r, g, b, a));
				return this;
			}

			public class_4588 method_22913(float u, float v) { return this; }
			public class_4588 method_60796(int u, int v) { return this; }
			public class_4588 method_22921(int u, int v) { return this; }
			public class_4588 method_22914(float x, float y, float z) { return this; }
		};
		// Block x 30000000 against camera x 29999999.5 gives an offset of 0.5. Floats near
		// 30000000 are spaced 2 apart, so that offset survives only if the subtraction is done in
		// double before any narrowing.
		class_2338 pos = new class_2338(30000000, 64, -7);
		class_2680 state = OUTSIDE_CORNER.method_9564().method_11657(FacadeBlock.FACING, class_2350.field_11039);
		CallbackInfo ci = new CallbackInfo("method_22712", true);
		hook.invoke(renderer, new class_4587(), consumer, null, 29999999.5, 63.0, -7.25, pos, state, ci);
		// A facade state makes the hook draw its own outline and cancel the callback.
		assertTrue(ci.isCancelled());
		float[] edges = FacadeGeometry.outlineEdges(FacadeShape.OUTSIDE_CORNER, class_2350.field_11039, class_2760.field_12617);
		assertEquals(edges.length / 3, vertices.size());
		for (int i = 0; i < vertices.size(); i++) {
			// Edges are flat x,y,z triples; vertex i must equal triple i shifted by the camera
			// offset (0.5, 1, 0.25).
			assertArrayEquals(new float[] {edges[i * 3] + 0.5F, edges[i * 3 + 1] + 1F, edges[i * 3 + 2] + 0.25F}, vertices.get(i), 1.0E-6F);
		}
		CallbackInfo vanilla = new CallbackInfo("method_22712", true);
		hook.invoke(renderer, new class_4587(), consumer, null, 0.0, 0.0, 0.0, pos, STONE.method_9564(), vanilla);
		// STONE is not a facade, so the callback stays uncancelled and the default outline
		// proceeds.
		assertFalse(vanilla.isCancelled());
	}
}
