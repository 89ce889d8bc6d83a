/*
 * Replaces the vanilla block outline for FacadeBlock states with line segments from
 * FacadeGeometry.outlineEdges, chosen by the block's geometry shape and its FACING and HALF
 * properties. Each segment is shifted into camera-relative space and emitted as two vertices. The
 * vanilla outline is then cancelled. Every other block returns early and is outlined as usual.
 */
package com.oblazo.internal.mixin;

import com.oblazo.api.common.block.v1.facade.FacadeBlock;
import com.oblazo.api.common.block.v1.facade.FacadeGeometry;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public abstract class MixinLevelRenderer_FacadeOutline {

    /**
     * When the outlined block is a {@link FacadeBlock}, draw wireframe lines along its
     * geometry shape instead of the default outline (and cancel the vanilla call).
     */
    @Inject(
        method = "method_22712",
        at = @At("HEAD"),
        cancellable = true
    )
    private void blib$facadeOutline(
        class_4587 poseStack,
        class_4588 consumer,
        class_1297 entity,
        double camX,
        double camY,
        double camZ,
        class_2338 pos,
        class_2680 state,
        CallbackInfo ci
    ) {
        // Returning without cancelling leaves the vanilla outline in place for non-facade blocks.
        if (!(state.method_26204() instanceof FacadeBlock)) return;

        FacadeBlock facadeBlock = (FacadeBlock) state.method_26204();
        float[] edges = FacadeGeometry.outlineEdges(
            facadeBlock.geometryShape(state),
            state.method_11654(FacadeBlock.FACING),
            state.method_11654(FacadeBlock.HALF)
        );

        class_4587.class_4665 pose = poseStack.method_23760();
        // Edge coordinates are block-local, so adding the block position minus the camera gives
        // camera-relative vertices. For example, pos x 10, camX 9.5 and edge x 0.25 give 0.75.
        double ox = pos.method_10263() - camX;
        double oy = pos.method_10264() - camY;
        double oz = pos.method_10260() - camZ;

        // edges holds line segments as consecutive (x1, y1, z1, x2, y2, z2) groups
        for (int i = 0; i + 5 < edges.length; i += 6) {
            float dx = edges[i + 3] - edges[i];
            float dy = edges[i + 4] - edges[i + 1];
            float dz = edges[i + 5] - edges[i + 2];
            float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Degenerate segments are skipped because dividing by a near-zero length would produce
            // unusable directions.
            if (len < 1.0E-6F) continue;
            dx /= len;
            dy /= len;
            dz /= len;

            // Both endpoints get the same unit direction and the colour components (0, 0, 0, 0.4).
            consumer.method_56824(pose, (float) (edges[i] + ox), (float) (edges[i + 1] + oy), (float) (edges[i + 2] + oz))
                .method_22915(0.0F, 0.0F, 0.0F, 0.4F)
                .method_60831(pose, dx, dy, dz);
            consumer.method_56824(pose, (float) (edges[i + 3] + ox), (float) (edges[i + 4] + oy), (float) (edges[i + 5] + oz))
                .method_22915(0.0F, 0.0F, 0.0F, 0.4F)
                .method_60831(pose, dx, dy, dz);
        }
        // The cancel comes after the loop, so a facade suppresses the vanilla outline even when no
        // segment was drawn.
        ci.cancel();
    }
}
