// Stand-in for Fabric Renderer API's RenderContext: what a model emits its quads into while a block is drawn.
package net.fabricmc.fabric.api.renderer.v1.render;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;

public interface RenderContext {
    QuadEmitter getEmitter();
}
