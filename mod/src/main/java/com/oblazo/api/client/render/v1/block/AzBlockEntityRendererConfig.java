/*
 * Builds and holds the rendering settings for block entity models whose animation key is a Long.
 * Callers start from one of the static builder methods with a model and a texture location, chain
 * setters, and call build. The builder fills in block-entity defaults for the model renderer, the
 * pipeline context and the render type. Most setters only narrow the return type of the base
 * builder's setters. build first builds a base config and then wraps each of its accessors into a
 * new instance of this class, so later lookups on the result delegate to that base config.
 */
package com.oblazo.api.client.render.v1.block;

import com.oblazo.api.client.animation.v1.animator.AzAnimator;
import com.oblazo.api.client.model.v1.AzBone;
import com.oblazo.api.client.render.v1.AzLayerRenderer;
import com.oblazo.api.client.render.v1.AzModelRenderer;
import com.oblazo.api.client.render.v1.AzRendererConfig;
import com.oblazo.api.client.render.v1.AzRendererPipeline;
import com.oblazo.api.client.render.v1.AzRendererPipelineContext;
import com.oblazo.api.client.render.v1.BoneVisibilityFilter;
import com.oblazo.api.client.render.v1.block.model.AzBlockEntityModelRenderer;
import com.oblazo.api.client.render.v1.block.pipeline.AzBlockEntityRendererPipeline;
import com.oblazo.api.client.render.v1.block.pipeline.AzBlockEntityRendererPipelineContext;
import com.oblazo.api.client.render.v1.layer.AzRenderLayer;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2586;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Renderer config for block entity models, keyed by Long.
 */
public class AzBlockEntityRendererConfig<T extends class_2586> extends AzRendererConfig<Long, T> {

    /**
     * Each single-argument provider is adapted into the two-argument form the base class takes.
     * The adapters ignore the first argument and apply the provider to the second, so the model,
     * render type and texture depend only on that second value.
     */
    private AzBlockEntityRendererConfig(
            java.util.function.Supplier<AzAnimator<Long, T>> animatorProvider,
            java.util.function.Function<T, class_2960> modelLocationProvider,
            java.util.function.Function<T, class_1921> renderTypeFunction,
            List<AzRenderLayer<Long, T>> renderLayers,
            java.util.function.Function<AzRendererPipelineContext<Long, T>, AzRendererPipelineContext<Long, T>> preRenderEntry,
            java.util.function.Function<AzRendererPipelineContext<Long, T>, AzRendererPipelineContext<Long, T>> renderEntry,
            java.util.function.Function<AzRendererPipelineContext<Long, T>, AzRendererPipelineContext<Long, T>> postRenderEntry,
            java.util.function.Function<T, class_2960> textureLocationProvider,
            java.util.function.Function<T, Float> alphaFunction,
            java.util.function.Function<T, Float> scaleHeight,
            java.util.function.Function<T, Float> scaleWidth,
            java.util.function.BiFunction<AzRendererPipeline<Long, T>, AzLayerRenderer<Long, T>, AzModelRenderer<Long, T>> modelRendererProvider,
            java.util.function.Function<AzRendererPipeline<Long, T>, AzRendererPipelineContext<Long, T>> pipelineContextFunction,
            java.util.function.BiFunction<@Nullable T, AzBone, @Nullable class_2960> boneTextureOverrideProvider,
            java.util.function.BiFunction<@Nullable T, AzBone, @Nullable class_1921> boneRenderTypeOverrideProvider,
            BoneVisibilityFilter<T> boneVisibilityFilter
    ) {
        super(
                animatorProvider,
                (animatable, renderer) -> modelLocationProvider.apply(renderer),
                modelRendererProvider,
                pipelineContextFunction,
                (animatable, renderer) -> renderTypeFunction.apply(renderer),
                renderLayers,
                preRenderEntry,
                renderEntry,
                postRenderEntry,
                (animatable, renderer) -> textureLocationProvider.apply(renderer),
                alphaFunction,
                scaleHeight,
                scaleWidth,
                boneTextureOverrideProvider,
                boneRenderTypeOverrideProvider,
                boneVisibilityFilter
        );
    }

    /**
     * Uses fixed locations: every block entity rendered with the resulting config gets the same
     * model and texture, whatever its state.
     */
    public static <T extends class_2586> Builder<T> builder(class_2960 modelLocation, class_2960 textureLocation) {
        return new Builder<>($ -> modelLocation, $ -> textureLocation);
    }

    /**
     * Uses per-instance locations, looked up with the block entity on each call, so one config can
     * pick a different model or texture for each block entity.
     */
    public static <T extends class_2586> Builder<T> builder(Function<T, class_2960> modelLocationProvider, Function<T, class_2960> textureLocationProvider) {
        return new Builder<>(modelLocationProvider, textureLocationProvider);
    }

    /**
     * Builder for block entity renderer configurations.
     */
    public static class Builder<T extends class_2586> extends AzRendererConfig.Builder<Long, T> {

        /**
         * The defaults are set here, after the base builder has received the location adapters. A
         * later setRenderType call therefore replaces the render type default, and the setters
         * below can replace the other defaults.
         */
        protected Builder(
                Function<T, class_2960> modelLocationProvider,
                Function<T, class_2960> textureLocationProvider
        ) {
            super(
                    (animatable, renderer) -> modelLocationProvider.apply(renderer),
                    (animatable, renderer) -> textureLocationProvider.apply(renderer)
            );
            // The default model renderer casts the pipeline it is given to
            // AzBlockEntityRendererPipeline, so it expects to be handed the block entity pipeline
            // for the same T.
            this.modelRendererProvider = (entityRendererPipeline, layer) ->
                    new AzBlockEntityModelRenderer<>((AzBlockEntityRendererPipeline<T>) entityRendererPipeline, layer);
            this.pipelineContextFunction = AzBlockEntityRendererPipelineContext::new;
            // The default render type is derived from the texture provider through method_23580. A
            // texture that varies per block entity therefore also varies the render type, unless
            // setRenderType replaces it.
            this.renderTypeProvider = (animatable, renderer) ->
                    class_1921.method_23580(textureLocationProvider.apply(renderer));
        }

        /**
         * Each override below only calls the base setter and casts the result back to this
         * Builder. This keeps chained calls on the block-entity Builder, so the setRenderType
         * overloads and the narrowed build stay reachable after any setter.
         */
        @Override
        public Builder<T> setBoneRenderTypeOverrideProvider(Function<AzBone, class_1921> boneRenderTypeOverrideProvider) {
            return (Builder<T>) super.setBoneRenderTypeOverrideProvider(boneRenderTypeOverrideProvider);
        }

        @Override
        public Builder<T> setBoneRenderTypeOverrideProvider(BiFunction<@Nullable T, AzBone, @Nullable class_1921> boneRenderTypeOverrideProvider) {
            return (Builder<T>) super.setBoneRenderTypeOverrideProvider(boneRenderTypeOverrideProvider);
        }

        @Override
        public Builder<T> setBoneTextureOverrideProvider(Function<AzBone, class_2960> boneTextureOverrideProvider) {
            return (Builder<T>) super.setBoneTextureOverrideProvider(boneTextureOverrideProvider);
        }

        @Override
        public Builder<T> setBoneTextureOverrideProvider(BiFunction<@Nullable T, AzBone, @Nullable class_2960> boneTextureOverrideProvider) {
            return (Builder<T>) super.setBoneTextureOverrideProvider(boneTextureOverrideProvider);
        }

        @Override
        public Builder<T> setModelRenderer(BiFunction<AzRendererPipeline<Long, T>, AzLayerRenderer<Long, T>, AzModelRenderer<Long, T>> modelRendererProvider) {
            return (Builder<T>) super.setModelRenderer(modelRendererProvider);
        }

        @Override
        public Builder<T> setPipelineContext(Function<AzRendererPipeline<Long, T>, AzRendererPipelineContext<Long, T>> pipelineContextFunction) {
            return (Builder<T>) super.setPipelineContext(pipelineContextFunction);
        }

        @Override
        public Builder<T> addRenderLayer(AzRenderLayer<Long, T> renderLayer) {
            return (Builder<T>) super.addRenderLayer(renderLayer);
        }

        /**
         * Uses one constant render type for every block entity, replacing the texture-derived
         * default.
         */
        public Builder<T> setRenderType(class_1921 renderType) {
            this.renderTypeProvider = (animatable, renderer) -> renderType;
            return this;
        }

        /**
         * Picks the render type per block entity; the stored provider ignores its first argument.
         */
        public Builder<T> setRenderType(Function<T, class_1921> renderTypeProvider) {
            this.renderTypeProvider = (animatable, renderer) -> renderTypeProvider.apply(renderer);
            return this;
        }

        /**
         * Stores the two-argument provider unchanged, with a class_1297 as its first argument and
         * the block entity as its second.
         */
        public Builder<T> setRenderType(BiFunction<class_1297, T, class_1921> renderTypeProvider) {
            this.renderTypeProvider = renderTypeProvider;
            return this;
        }

        @Override
        public Builder<T> setPrerenderEntry(java.util.function.Function<AzRendererPipelineContext<Long, T>, AzRendererPipelineContext<Long, T>> preRenderEntry) {
            return (Builder<T>) super.setPrerenderEntry(preRenderEntry);
        }

        @Override
        public Builder<T> setRenderEntry(java.util.function.Function<AzRendererPipelineContext<Long, T>, AzRendererPipelineContext<Long, T>> renderEntry) {
            return (Builder<T>) super.setRenderEntry(renderEntry);
        }

        @Override
        public Builder<T> setPostRenderEntry(java.util.function.Function<AzRendererPipelineContext<Long, T>, AzRendererPipelineContext<Long, T>> preRenderEntry) {
            return (Builder<T>) super.setPostRenderEntry(preRenderEntry);
        }

        @Override
        public Builder<T> setAnimatorProvider(java.util.function.Supplier<@Nullable AzAnimator<Long, T>> animatorProvider) {
            return (Builder<T>) super.setAnimatorProvider(animatorProvider);
        }

        @Override
        public Builder<T> setAlpha(Function<T, Float> alphaFunction) {
            return (Builder<T>) super.setAlpha(alphaFunction);
        }

        @Override
        public Builder<T> setAlpha(float alpha) {
            return (Builder<T>) super.setAlpha(alpha);
        }

        @Override
        public Builder<T> setScale(Function<T, Float> scaleFunction) {
            return (Builder<T>) super.setScale(scaleFunction);
        }

        /**
         * The argument order differs from the float overload below: here height comes first, there
         * width does.
         */
        @Override
        public Builder<T> setScale(Function<T, Float> scaleHeightFunction, Function<T, Float> scaleWidthFunction) {
            return (Builder<T>) super.setScale(scaleHeightFunction, scaleWidthFunction);
        }

        @Override
        public Builder<T> setScale(float scale) {
            return (Builder<T>) super.setScale(scale);
        }

        /**
         * Width comes first here, unlike the two-function overload above, which takes height
         * first.
         */
        @Override
        public Builder<T> setScale(float scaleWidth, float scaleHeight) {
            return (Builder<T>) super.setScale(scaleWidth, scaleHeight);
        }

        /**
         * super.build assembles a base config. Each of its accessors is then passed as a method
         * reference, so the new config calls into baseConfig at render time instead of holding the
         * providers itself. Render layers and the bone visibility filter are passed as the objects
         * that baseConfig returns.
         */
        @Override
        public AzBlockEntityRendererConfig<T> build() {
            AzRendererConfig<Long, T> baseConfig = super.build();
            AzBlockEntityRendererConfig<T> config = new AzBlockEntityRendererConfig<>(
                    baseConfig::createAnimator,
                    baseConfig::modelLocation,
                    baseConfig::getRenderType,
                    baseConfig.renderLayers(),
                    baseConfig::preRenderEntry,
                    baseConfig::renderEntry,
                    baseConfig::postRenderEntry,
                    baseConfig::textureLocation,
                    baseConfig::alpha,
                    baseConfig::scaleHeight,
                    baseConfig::scaleWidth,
                    baseConfig::modelRendererProvider,
                    baseConfig::pipelineContext,
                    baseConfig::boneTextureOverrideProvider,
                    baseConfig::boneRenderTypeOverrideProvider,
                    baseConfig.boneVisibilityFilter()
            );
            // Runs after construction and copies further options from baseConfig onto the new
            // config before it is returned.
            config.copyBaseOptions(baseConfig);
            return config;
        }
    }
}
