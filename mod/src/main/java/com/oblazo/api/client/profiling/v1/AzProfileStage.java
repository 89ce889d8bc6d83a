/*
 * Defines twelve enum constants with no fields or methods; their ordinals follow declaration
 * order.
 */
package com.oblazo.api.client.profiling.v1;

public enum AzProfileStage {
    RENDER,
    PRE_RENDER,
    MODEL_RENDER,
    RENDER_LAYERS,
    RE_RENDER,
    ANIMATE,
    MOLANG_SETUP,
    TRACK_UPDATE,
    BONE_UPDATE,
    CUSTOM_ANIMATIONS,
    LOD_UPDATE,
    POSE_MODIFIERS
}
