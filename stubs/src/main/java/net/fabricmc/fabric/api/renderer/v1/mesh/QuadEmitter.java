// Stand-in for Fabric Renderer API's QuadEmitter: takes a quad, then emit() hands it to the renderer.
package net.fabricmc.fabric.api.renderer.v1.mesh;

import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.minecraft.class_2350;
import net.minecraft.class_777;

import org.jetbrains.annotations.Nullable;

public interface QuadEmitter {
    /** Loads a vanilla baked quad, culled against {@code cullFace} (null = never culled). */
    QuadEmitter fromVanilla(class_777 quad, @Nullable RenderMaterial material, @Nullable class_2350 cullFace);

    /** Hands the loaded quad on. */
    QuadEmitter emit();
}
