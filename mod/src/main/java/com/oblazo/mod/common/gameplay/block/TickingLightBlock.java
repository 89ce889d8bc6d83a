/*
 * Defines a waterloggable, light-emitting block whose light output comes from its LIGHT_LEVEL
 * property and which owns a TickingLightBlockEntity. The constructor wires LIGHT_EMISSION into the
 * block settings and sets the default state to light 15, not waterlogged. method_31645 supplies a
 * ticker that forwards to TickingLightBlockEntity.tick for the TICKING_LIGHT type. Waterlogging
 * feeds both the fluid state and the scheduled water ticks in method_9559.
 */
package com.oblazo.mod.common.gameplay.block;

import com.oblazo.mod.common.gameplay.block.entity.TickingLightBlockEntity;
import com.oblazo.mod.common.registry.init.BLibBlockEntityTypes;
import com.mojang.serialization.MapCodec;

import java.util.function.ToIntFunction;

import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3619;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.NotNull;

public class TickingLightBlock extends class_2237 {
    /**
     * The codec lambda ignores the properties it receives and always builds a block with the
     * hard-coded settings from the constructor.
     */
    public static final MapCodec<TickingLightBlock> CODEC =
        method_54094(properties -> new TickingLightBlock());

    public TickingLightBlock() {
        super(class_4970.class_2251.method_9637()
            .method_9626(class_2498.field_27196)
            .method_9631(LIGHT_EMISSION)
            .method_50012(class_3619.field_15971)
            .method_42327()
            .method_9634()
            .method_51371()
            .method_22488()
        );
        // The default state can only set properties registered in method_9515, so LIGHT_LEVEL and
        // WATERLOGGED must both stay listed there.
        this.method_9590((class_2680) ((class_2680) ((class_2680) (Object) this.field_10647.method_11664())
            .method_11657(LIGHT_LEVEL, 15))
            .method_11657(WATERLOGGED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(LIGHT_LEVEL, WATERLOGGED);
    }

    public static final class_2758 LIGHT_LEVEL = class_2741.field_12538;

    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    /**
     * Emission reads the state's own LIGHT_LEVEL, so a state with level 7 emits 7 and the default
     * state emits 15.
     */
    public static final ToIntFunction<class_2680> LIGHT_EMISSION = state -> state.method_11654(LIGHT_LEVEL);

    @Override
    public @NotNull class_2586 method_10123(@NotNull class_2338 pPos, @NotNull class_2680 pState) {
        return new TickingLightBlockEntity(pPos, pState);
    }

    @Override
    public @NotNull class_265 method_9530(@NotNull class_2680 blockState, @NotNull class_1922 blockGetter, @NotNull class_2338 blockPos, @NotNull class_3726 collisionContext) {
        // Every state returns class_259.method_1073() here, whatever the context.
        return class_259.method_1073();
    }

    @Override
    public boolean method_9579(@NotNull class_2680 pState, @NotNull class_1922 pLevel, @NotNull class_2338 pPos) {
        // The result follows the fluid state from method_9545, so it depends on whether the state
        // is waterlogged.
        return pState.method_26227().method_15769();
    }

    @Override
    protected @NotNull MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public @NotNull class_2464 method_9604(@NotNull class_2680 pState) {
        // Every state uses render type field_11455.
        return class_2464.field_11455;
    }

    @Override
    protected float method_9575(@NotNull class_2680 pState, @NotNull class_1922 pLevel, @NotNull class_2338 pPos) {
        // The value is 1.0F for every state and position.
        return 1.0F;
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(@NotNull class_1937 level, @NotNull class_2680 pState, @NotNull class_2591<T> pBlockEntityType) {
        // method_31618 yields a ticker only when the requested type matches TICKING_LIGHT, and
        // that match is what makes the cast to TickingLightBlockEntity hold.
        return method_31618(pBlockEntityType, BLibBlockEntityTypes.TICKING_LIGHT.get(),
            (level1, blockPos, blockState, blockEntity) -> TickingLightBlockEntity.tick(level1, blockPos, blockState, (TickingLightBlockEntity) blockEntity));
    }

    @Override
    protected @NotNull class_2680 method_9559(class_2680 pState, @NotNull class_2350 pFacing, @NotNull class_2680 pFacingState, @NotNull class_1936 pLevel, @NotNull class_2338 pCurrentPos, @NotNull class_2338 pFacingPos) {
        if (pState.method_11654(WATERLOGGED)) {
            // For a waterlogged block, a tick of the water fluid is scheduled at this position,
            // delayed by that fluid's method_15789 rate for the level.
            pLevel.method_39281(pCurrentPos, class_3612.field_15910, class_3612.field_15910.method_15789(pLevel));
        }
        return super.method_9559(pState, pFacing, pFacingState, pLevel, pCurrentPos, pFacingPos);
    }

    @Override
    protected @NotNull class_3610 method_9545(class_2680 pState) {
        // Waterlogged states report the water fluid's method_15729(false) state, and all other
        // states defer to the superclass.
        return pState.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(pState);
    }
}
