// Stand-in for Minecraft's BlockBehaviour (intermediary class_4970): the overridable per-block answers, with the
// game's defaults, and its Properties (class_2251).
package net.minecraft;

public abstract class class_4970 {
    protected final class_2251 field_23155;
    protected final boolean field_23159;

    protected class_4970(class_2251 properties) {
        this.field_23155 = properties;
        this.field_23159 = properties.hasCollision;
    }

    /** getShape: a full block unless overridden */
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    /** getCollisionShape: the shape, or empty for a block without collision */
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return field_23159 ? state.method_26218(level, pos) : class_259.method_1073();
    }

    /** getFluidState: no fluid unless overridden */
    protected class_3610 method_9545(class_2680 state) {
        return class_3612.field_15906.method_15785();
    }

    /** getOcclusionShape: the shape */
    protected class_265 method_9571(class_2680 state, class_1922 level, class_2338 pos) {
        return state.method_26218(level, pos);
    }

    /** useShapeForLightOcclusion */
    protected boolean method_9526(class_2680 state) {
        return false;
    }

    /** propagatesSkylightDown: shapes short of a full block without fluid */
    protected boolean method_9579(class_2680 state, class_1922 level, class_2338 pos) {
        return !class_2248.method_9614(state.method_26218(level, pos)) && state.method_26227().method_15769();
    }

    /** getShadeBrightness: 0.2 under a full collision cube, else 1 */
    protected float method_9575(class_2680 state, class_1922 level, class_2338 pos) {
        return class_2248.method_9614(state.method_26220(level, pos)) ? 0.2F : 1.0F;
    }

    /** isPathfindable: walkable and flyable through unless the collision is a full cube; never swimmable here */
    protected boolean method_9516(class_2680 state, class_10 type) {
        return type != class_10.field_48 && !class_2248.method_9614(state.method_26220(class_2682.field_12294, class_2338.field_10980));
    }

    /** rotate */
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state;
    }

    /** mirror */
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state;
    }

    /** useItemOn: pass to the empty-hand use */
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
            class_1268 hand, class_3965 hit) {
        return class_9062.field_47731;
    }

    /** useWithoutItem */
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** onRemove: the block entity goes when the block changes */
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        if (state.method_26204() instanceof class_2343 && !state.method_27852(newState.method_26204())) {
            level.method_8544(pos);
        }
    }

    /** getRenderShape */
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    /** BlockBehaviour.Properties */
    public static class class_2251 {
        boolean hasCollision = true;
        boolean canOcclude = true;
        java.util.function.ToIntFunction<class_2680> lightEmission = state -> 0;
        class_2498 soundType = class_2498.field_11544;

        /** lightLevel */
        public class_2251 method_9631(java.util.function.ToIntFunction<class_2680> emission) {
            lightEmission = emission;
            return this;
        }

        /** sound */
        public class_2251 method_9626(class_2498 sound) {
            soundType = sound;
            return this;
        }

        /** noOcclusion */
        public class_2251 method_22488() {
            canOcclude = false;
            return this;
        }

        /** of */
        public static class_2251 method_9637() {
            return new class_2251();
        }

        /** noCollission */
        public class_2251 method_9634() {
            hasCollision = false;
            return this;
        }
    }
}
