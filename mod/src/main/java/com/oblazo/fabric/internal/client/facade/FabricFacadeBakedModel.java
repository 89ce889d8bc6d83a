package com.oblazo.fabric.internal.client.facade;

import com.oblazo.api.client.model.v1.facade.FacadeBakedModel;
import com.oblazo.api.common.block.v1.facade.FacadeBlock;
import com.oblazo.api.common.block.v1.facade.FacadeBlockEntity;
import com.oblazo.api.common.block.v1.facade.FacadeShape;

import java.util.List;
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
 * The facade model for the Fabric renderer: per position it emits the disguise's quads while the
 * state is disguised, otherwise the facade's own frame.
 */
@ApiStatus.Internal
public class FabricFacadeBakedModel extends FacadeBakedModel implements FabricBakedModel {

    public FabricFacadeBakedModel(class_1087 original, FacadeShape shape) {
        super(original, shape);
    }

    @Override
    public boolean isVanillaAdapter() {
        return false;
    }

    @Override
    public void emitBlockQuads(class_1920 blockView, class_2680 state, class_2338 pos, Supplier<class_5819> randomSupplier,
            RenderContext context) {
        // The state decides: a client entity can still hold a disguise that was just removed.
        class_2680 disguise = state.method_28498(FacadeBlock.DISGUISED) && state.method_11654(FacadeBlock.DISGUISED)
                && blockView.method_8321(pos) instanceof FacadeBlockEntity facade ? facade.getDisguise() : null;
        QuadEmitter emitter = context.getEmitter();
        // Six cull sides by their index, then the unculled quads.
        for (int i = 0; i <= UNCULLED; i++) {
            class_2350 side = i < UNCULLED ? class_2350.method_10143(i) : null;
            List<class_777> quads = disguise != null
                    ? getDisguiseQuads(state, disguise, side)
                    : method_4707(state, side, randomSupplier.get());
            for (class_777 quad : quads) {
                emitter.fromVanilla(quad, null, side).emit();
            }
        }
    }
}
