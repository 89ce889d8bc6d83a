// Stand-in for Fabric Renderer API's RenderMaterial: how emitted quads are blended and shaded; only passed on
// (null = the standard material).
package net.fabricmc.fabric.api.renderer.v1.material;

public interface RenderMaterial {
}
