// Stand-in for Minecraft's BlockRenderDispatcher (intermediary class_776): hands out the baked model of each block
// state, as the last model load left them.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_776 {
    /** Stand-in's own: the baked model per state, filled by the host's model load. */
    public final Map<class_2680, class_1087> models = new ConcurrentHashMap<>();
    /** Stand-in's own: the model of states the load did not reach. */
    public class_1087 missingModel;

    /** getBlockModel */
    public class_1087 method_3349(class_2680 state) {
        return models.getOrDefault(state, missingModel);
    }
}
