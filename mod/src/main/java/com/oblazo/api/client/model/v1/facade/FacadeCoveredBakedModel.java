package com.oblazo.api.client.model.v1.facade;

import com.oblazo.api.common.block.v1.facade.FacadeCover;

import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_806;
import net.minecraft.class_809;

import org.jetbrains.annotations.Nullable;

/**
 * Baked model of a coverable block state that carries a cover. It draws the block's own model
 * unchanged and supplies, per position, the quads of the facade kept in the cover.
 */
public class FacadeCoveredBakedModel implements class_1087 {

    /**
     * Fixed seed for the frame quads, which ignore the random source anyway.
     */
    private static final long COVER_SEED = 42L;

    private final class_1087 base;

    public FacadeCoveredBakedModel(class_1087 base) {
        this.base = base;
    }

    /**
     * The quads of the cover at a position for the given cull side (null for unculled quads): the
     * disguise quads while the state's cover is DISGUISED, otherwise the facade's bare frame. Empty
     * without a cover or when the facade's model is not a facade model.
     */
    public List<class_777> getCoverQuads(@Nullable class_1922 level, class_2338 pos, class_2680 state, @Nullable class_2350 side) {
        FacadeCover cover = FacadeCover.of(level, pos);
        if (cover == null || cover.getFacade() == null || FacadeCover.state(state) == FacadeCover.State.NONE) {
            return List.of();
        }
        // Once facades are wrapped, the block renderer hands out their facade model.
        if (!(FacadeBakedModel.disguiseModel(cover.getFacade()) instanceof FacadeBakedModel facade)) {
            return List.of();
        }
        if (FacadeCover.state(state) == FacadeCover.State.DISGUISED && cover.getDisguise() != null) {
            return facade.getDisguiseQuads(cover.getFacade(), cover.getDisguise(), side);
        }
        return facade.method_4707(cover.getFacade(), side, class_5819.method_43049(COVER_SEED));
    }

    /** The block's own quads; the cover is added per position by {@link #getCoverQuads}. */
    @Override
    public List<class_777> method_4707(@Nullable class_2680 state, @Nullable class_2350 side, class_5819 random) {
        return base.method_4707(state, side, random);
    }

    @Override
    public boolean method_4708() {
        return base.method_4708();
    }

    @Override
    public boolean method_4712() {
        return base.method_4712();
    }

    @Override
    public boolean method_24304() {
        return base.method_24304();
    }

    @Override
    public boolean method_4713() {
        return base.method_4713();
    }

    @Override
    public class_1058 method_4711() {
        return base.method_4711();
    }

    @Override
    public class_809 method_4709() {
        return base.method_4709();
    }

    @Override
    public class_806 method_4710() {
        return base.method_4710();
    }
}
