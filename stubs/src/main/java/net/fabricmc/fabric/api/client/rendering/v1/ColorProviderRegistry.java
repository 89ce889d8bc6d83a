// Stand-in for Fabric API's ColorProviderRegistry: BLOCK puts tint providers into the client's BlockColors.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_2248;
import net.minecraft.class_310;
import net.minecraft.class_322;

public interface ColorProviderRegistry<T, Provider> {
    ColorProviderRegistry<class_2248, class_322> BLOCK = (provider, blocks) -> class_310.method_1551().method_1505().method_1690(provider, blocks);

    @SuppressWarnings("unchecked")
    void register(Provider provider, T... objects);
}
