package com.oblazo.internal.client.facade;

import com.oblazo.api.client.model.v1.facade.FacadeBakedModel;
import com.oblazo.api.client.model.v1.facade.FacadeCoveredBakedModel;
import com.oblazo.api.common.block.v1.facade.FacadeBlock;
import com.oblazo.api.common.block.v1.facade.FacadeBlockEntity;
import com.oblazo.api.common.block.v1.facade.FacadeCover;
import com.oblazo.api.common.block.v1.facade.FacadeCoverable;
import com.oblazo.api.common.block.v1.facade.FacadeShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_2248;
import net.minecraft.class_310;
import net.minecraft.class_322;
import net.minecraft.class_773;
import net.minecraft.class_7923;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Client-side model support for facade blocks: indexes the facade model locations on every bake, wraps matching
 * baked models, and provides the disguise tint provider.
 */
@ApiStatus.Internal
public final class FacadeModels {
    /**
     * Stays null until the first bake; wrap() runs beginBake() itself when it finds the table
     * missing.
     */
    private static volatile Map<class_1091, FacadeShape> locations;
    private static volatile BiFunction<class_1087, FacadeShape, ? extends FacadeBakedModel> factory = FacadeBakedModel::new;
    private static volatile Set<class_1091> coveredLocations = Set.of();
    private static volatile Function<class_1087, ? extends FacadeCoveredBakedModel> coveredFactory = FacadeCoveredBakedModel::new;
    /** Per-bake cache of covered wrappers, keyed by the base model. Cleared in {@link #beginBake()}. */
    private static final Map<class_1087, FacadeCoveredBakedModel> COVERED_WRAPPERS = new ConcurrentHashMap<>();

    private FacadeModels() {
    }

    /** Replaces the factory used to wrap facade models. */
    public static void setModelFactory(BiFunction<class_1087, FacadeShape, ? extends FacadeBakedModel> modelFactory) {
        factory = modelFactory;
    }

    /** Replaces the factory used to wrap cover-painted models. */
    public static void setCoveredModelFactory(Function<class_1087, ? extends FacadeCoveredBakedModel> modelFactory) {
        // Wrappers already cached in COVERED_WRAPPERS keep the old factory's output until the next
        // beginBake() clears them.
        coveredFactory = modelFactory;
    }

    /** Rebuilds the location tables from every registered block's states. */
    public static void beginBake() {
        Map<class_1091, FacadeShape> table = new HashMap<>();
        Set<class_1091> covered = new HashSet<>();
        for (class_2248 block : class_7923.field_41175) {
            // This is checked before FacadeBlock, so a block that is both is indexed only through
            // its cover states. It counts only when its default state carries FacadeCover.COVER.
            if (block instanceof FacadeCoverable && block.method_9564().method_28498(FacadeCover.COVER)) {
                // Coverable blocks with the cover property: index every state that carries a cover.
                for (var state : block.method_9595().method_11662()) {
                    // States whose cover is NONE go into neither table, so wrap() returns their
                    // models unchanged.
                    if (state.method_11654(FacadeCover.COVER) != FacadeCover.State.NONE) {
                        covered.add(class_773.method_3340(state));
                    }
                }
            } else if (block instanceof FacadeBlock facade) {
                // Facade blocks: index each state's model location with its geometry shape.
                for (var state : block.method_9595().method_11662()) {
                    table.put(class_773.method_3340(state), facade.geometryShape(state));
                }
                // Besides the per-state entries, one more location built from the block's registry
                // id maps to the block-wide getFacadeShape().
                table.put(class_1091.method_61078(class_7923.field_41175.method_10221(block)),
                        facade.getFacadeShape());
            }
        }
        // The covered set is published before the table and as an immutable copy, so readers never
        // see the builder set change.
        coveredLocations = Set.copyOf(covered);
        // Drops wrappers from the previous bake so base models and factories from that bake are
        // not reused.
        COVERED_WRAPPERS.clear();
        // Publish the table last; wrap() treats a null table as not yet built.
        locations = table;
    }

    /**
     * Returns the model that should be rendered for {@code model}, wrapping it when {@code id} is a registered
     * facade location: a {@link FacadeCoveredBakedModel} for cover-painted states, otherwise a
     * {@link FacadeBakedModel} with the location's shape.
     *
     * @return {@code model} unchanged when there is no facade wrapper for {@code id}
     */
    public static class_1087 wrap(@Nullable class_1091 id, class_1087 model) {
        // Models that are already wrappers come back as they are, so wrapping twice never nests. A
        // null id or model also passes through.
        if (id == null || model == null || model instanceof FacadeBakedModel || model instanceof FacadeCoveredBakedModel) {
            return model;
        }
        // Build the tables lazily if no bake has run yet.
        Map<class_1091, FacadeShape> table = locations;
        if (table == null) {
            beginBake();
            table = locations;
        }
        // Covered locations are checked before the shape table and win if a location is in both.
        if (coveredLocations.contains(id)) {
            // One covered wrapper is kept per base model per bake, so repeated calls return the
            // same instance.
            return COVERED_WRAPPERS.computeIfAbsent(model, base -> coveredFactory.apply(base));
        }
        FacadeShape shape = table.get(id);
        // Facade wrappers are not cached; each call builds a new one through the current factory.
        return shape == null ? model : factory.apply(model, shape);
    }

    /** Returns all blocks that participate in the facade system (coverable or facade blocks). */
    public static class_2248[] facadeBlocks() {
        ArrayList<class_2248> blocks = new ArrayList<>();
        for (class_2248 block : class_7923.field_41175) {
            if (block instanceof FacadeBlock || block instanceof FacadeCoverable) {
                blocks.add(block);
            }
        }
        // Order follows registry iteration. When no block qualifies, the result is an empty array,
        // not null.
        return blocks.toArray(new class_2248[0]);
    }

    /**
     * Builds the tint provider for facade blocks: a tint index {@code >= 0} resolves against the disguise block,
     * taken from the facade block entity or, failing that, from the cover; otherwise the result is {@code -1}.
     */
    public static class_322 disguiseColor() {
        return (state, level, pos, tintIndex) -> {
            // 0xFFFFFFFF is -1 as an int, the "no tint" value the doc promises.
            if (tintIndex < 0 || level == null || pos == null) {
                return 0xFFFFFFFF;
            }
            // The disguise comes from the block entity first, then from the cover.
            if (level.method_8321(pos) instanceof FacadeBlockEntity facade && facade.getDisguise() != null) {
                // Colors with the disguise in place of the facade's own state, keeping the same
                // level, pos and tint index.
                return class_310.method_1551().method_1505().method_1697(facade.getDisguise(), level, pos, tintIndex);
            }
            FacadeCover cover = FacadeCover.of(level, pos);
            if (cover != null && cover.getDisguise() != null) {
                return class_310.method_1551().method_1505().method_1697(cover.getDisguise(), level, pos, tintIndex);
            }
            return 0xFFFFFFFF;
        };
    }
}
