// Stand-in for Mojang's RenderSystem (com.mojang.blaze3d.systems): keeps only the vertex sorting
// that the current projection implies; nothing is drawn.
package com.mojang.blaze3d.systems;

import net.minecraft.class_8251;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static class_8251 vertexSorting = class_8251.field_43360;

    private RenderSystem() {
    }

    /** The host sets a projection with its sorting; only the sorting is kept. */
    public static void setProjectionMatrix(Matrix4f projection, class_8251 sorting) {
        vertexSorting = sorting;
    }

    public static class_8251 getVertexSorting() {
        return vertexSorting;
    }
}
