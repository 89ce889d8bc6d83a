package com.oblazo.fabric.internal.client.facade;

import com.oblazo.api.client.model.v1.facade.FacadeCoveredBakedModel;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.class_1087;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_777;

import org.jetbrains.annotations.ApiStatus;

/**
 * The covered model for the Fabric renderer: per position it emits the block's own quads and then
 * the quads of the facade in its cover.
 */
@ApiStatus.Internal
public class FabricFacadeCoveredBakedModel extends FacadeCoveredBakedModel implements FabricBakedModel {

    public FabricFacadeCoveredBakedModel(class_1087 base) {
        super(base);
    }

    @Override
    public boolean isVanillaAdapter() {
        return false;
    }

    @Override
    public void emitBlockQuads(class_1920 blockView, class_2680 state, class_2338 pos, Supplier<class_5819> randomSupplier,
            RenderContext context) {
        QuadEmitter emitter = context.getEmitter();
        // Six cull sides by their index, then the unculled quads.
        for (int i = 0; i <= 6; i++) {
            class_2350 side = i < 6 ? class_2350.method_10143(i) : null;
            for (class_777 quad : method_4707(state, side, randomSupplier.get())) {
                emitter.fromVanilla(quad, null, side).emit();
            }
            for (class_777 quad : getCoverQuads(blockView, pos, state, side)) {
                emitter.fromVanilla(quad, null, side).emit();
            }
        }
    }
}
