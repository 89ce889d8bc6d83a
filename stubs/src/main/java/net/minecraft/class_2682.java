// Stand-in for Minecraft's EmptyBlockGetter (intermediary class_2682): air everywhere, no block entities.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public enum class_2682 implements class_1922 {
    /** INSTANCE */
    field_12294;

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return class_2246.field_10124.method_9564();
    }

    @Override
    @Nullable
    public class_2586 method_8321(class_2338 pos) {
        return null;
    }
}
