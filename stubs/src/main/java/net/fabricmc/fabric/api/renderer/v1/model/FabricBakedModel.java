// Stand-in for Fabric Renderer API's FabricBakedModel: a model that emits its block quads per position (with the
// level at hand) instead of answering the vanilla per-state quad query.
package net.fabricmc.fabric.api.renderer.v1.model;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_5819;

public interface FabricBakedModel {
    /** True when the model only has vanilla quads and the renderer may take the vanilla path. */
    default boolean isVanillaAdapter() {
        return true;
    }

    void emitBlockQuads(class_1920 blockView, class_2680 state, class_2338 pos, Supplier<class_5819> randomSupplier,
            RenderContext context);
}
