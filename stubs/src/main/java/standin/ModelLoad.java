// Stand-in host part: the client's model load, as the game runs it at start (and on each resource reload) with the
// Fabric model-loading API. Each registered ModelLoadingPlugin runs with a fresh context; then every block state's
// model and every block's item model is baked as a plain cube model (one quad a side) and passed through the
// plugins' after-bake modifiers with its top-level id. The block renderer keeps the state models; all models stay in
// BAKED by id.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_773;
import net.minecraft.class_776;
import net.minecraft.class_777;
import net.minecraft.class_7923;
import net.minecraft.class_806;
import net.minecraft.class_809;

public final class ModelLoad {
    /** Every top-level baked model of the last load, by id. */
    public static final Map<class_1091, class_1087> BAKED = new LinkedHashMap<>();

    private ModelLoad() {
    }

    public static void run() {
        List<Event<ModelModifier.AfterBake>> afterBake = new ArrayList<>();
        for (ModelLoadingPlugin plugin : ModelLoadingPlugin.REGISTERED) {
            Event<ModelModifier.AfterBake> event = EventFactory.createArrayBacked(ModelModifier.AfterBake.class,
                    listeners -> (model, context) -> {
                        for (ModelModifier.AfterBake listener : listeners) {
                            model = listener.modifyModelAfterBake(model, context);
                        }
                        return model;
                    });
            afterBake.add(event);
            plugin.onInitializeModelLoader(() -> event);
        }
        class_776 renderer = class_310.method_1551().method_1541();
        renderer.models.clear();
        BAKED.clear();
        renderer.missingModel = new CubeModel(new class_1058(class_2960.method_60656("missingno"), 0, 1 / 16F, 0, 1 / 16F));
        int index = 1;
        for (class_2248 block : class_7923.field_41175) {
            class_2960 id = class_7923.field_41175.method_10221(block);
            float u = (index % 16) / 16F, v = (index / 16 % 16) / 16F;
            index++;
            class_1058 sprite = new class_1058(class_2960.method_60655(id.method_12836(), "block/" + id.method_12832()), u, u + 1 / 16F, v, v + 1 / 16F);
            for (class_2680 state : block.method_9595().method_11662()) {
                renderer.models.put(state, bake(afterBake, class_773.method_3340(state), new CubeModel(sprite)));
            }
            bake(afterBake, class_1091.method_61078(id), new CubeModel(sprite));
        }
    }

    private static class_1087 bake(List<Event<ModelModifier.AfterBake>> afterBake, class_1091 id, class_1087 model) {
        for (Event<ModelModifier.AfterBake> event : afterBake) {
            model = event.invoker().modifyModelAfterBake(model, () -> id);
        }
        BAKED.put(id, model);
        return model;
    }

    /** A full cube with one quad per side, each culled by its side, untinted. */
    public static class CubeModel implements class_1087 {
        private final class_1058 sprite;
        private final Map<class_2350, List<class_777>> quads = new LinkedHashMap<>();

        public CubeModel(class_1058 sprite) {
            this.sprite = sprite;
            for (class_2350 side : class_2350.values()) {
                quads.put(side, List.of(new class_777(new int[32], -1, side, sprite, true)));
            }
        }

        @Override
        public List<class_777> method_4707(class_2680 state, class_2350 side, class_5819 random) {
            return side == null ? List.of() : quads.get(side);
        }

        @Override
        public boolean method_4708() {
            return true;
        }

        @Override
        public boolean method_4712() {
            return true;
        }

        @Override
        public boolean method_24304() {
            return true;
        }

        @Override
        public boolean method_4713() {
            return false;
        }

        @Override
        public class_1058 method_4711() {
            return sprite;
        }

        @Override
        public class_809 method_4709() {
            return class_809.field_4301;
        }

        @Override
        public class_806 method_4710() {
            return class_806.field_4292;
        }
    }
}
