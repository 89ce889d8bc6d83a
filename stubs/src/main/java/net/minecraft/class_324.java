// Stand-in for Minecraft's BlockColors (intermediary class_324): the registered tint provider of each block.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public class class_324 {
    private final Map<class_2248, class_322> providers = new ConcurrentHashMap<>();

    /** getColor: -1 for a block without a provider */
    public int method_1697(class_2680 state, @Nullable class_1920 level, @Nullable class_2338 pos, int tintIndex) {
        class_322 provider = providers.get(state.method_26204());
        return provider == null ? -1 : provider.method_1693(state, level, pos, tintIndex);
    }

    /** register(provider, blocks) */
    public void method_1690(class_322 provider, class_2248... blocks) {
        for (class_2248 block : blocks) {
            providers.put(block, provider);
        }
    }
}
