// Stand-in for Minecraft's BlockEntity (intermediary class_2586): data kept at one block position.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_2586 {
    private final class_2591<?> type;
    @Nullable
    protected class_1937 field_11863;
    protected final class_2338 field_11867;
    private class_2680 blockState;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.blockState = state;
    }

    /** getType */
    public class_2591<?> method_11017() {
        return type;
    }

    /** getBlockState */
    public class_2680 method_11010() {
        return blockState;
    }

    /** setBlockState */
    public void method_31664(class_2680 state) {
        this.blockState = state;
    }

    /** getBlockPos */
    public class_2338 method_11016() {
        return field_11867;
    }

    /** getLevel */
    @Nullable
    public class_1937 method_10997() {
        return field_11863;
    }

    /** setLevel */
    public void method_31662(class_1937 level) {
        this.field_11863 = level;
    }

    /** saveAdditional */
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
    }

    /** loadAdditional */
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
    }

    /** saveWithoutMetadata */
    public final class_2487 method_38244(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        // Only saveAdditional fills the tag here; the game's method also merges in data
        // components.
        method_11007(tag, registries);
        return tag;
    }

    /** loadWithComponents */
    public final void method_58690(class_2487 tag, class_7225.class_7874 registries) {
        // Only loadAdditional runs here; the game's method also reads data components back from
        // the tag.
        method_11014(tag, registries);
    }

    /** getUpdateTag: nothing unless overridden */
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return new class_2487();
    }

    /** getUpdatePacket: none unless overridden */
    @Nullable
    public class_2596<class_2602> method_38235() {
        return null;
    }

    /** setChanged */
    public void method_5431() {
    }
}
