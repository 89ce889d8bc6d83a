// Stand-in for Fabric API's ModelModifier: the after-bake hook, which sees each baked model with its id and may
// hand back another model in its place.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.class_1087;
import net.minecraft.class_1091;

import org.jetbrains.annotations.Nullable;

public final class ModelModifier {
    private ModelModifier() {
    }

    @FunctionalInterface
    public interface AfterBake {
        class_1087 modifyModelAfterBake(class_1087 model, Context context);

        interface Context {
            /** The id of a top-level model (block state or item model), null for others. */
            @Nullable
            class_1091 topLevelId();
        }
    }
}
