// Stand-in for Fabric API's ModelLoadingPlugin: registered plugins are run at the start of every model load (the
// stand-in host's model load), each with a fresh context whose events the load then fires.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.event.Event;

@FunctionalInterface
public interface ModelLoadingPlugin {
    /** Stand-in's own: the registered plugins, in order. */
    List<ModelLoadingPlugin> REGISTERED = new CopyOnWriteArrayList<>();

    static void register(ModelLoadingPlugin plugin) {
        REGISTERED.add(plugin);
    }

    void onInitializeModelLoader(Context pluginContext);

    interface Context {
        /** Fired for every baked model; each listener may replace it. */
        Event<ModelModifier.AfterBake> modifyModelAfterBake();
    }
}
