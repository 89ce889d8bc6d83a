// Stand-in for Minecraft's VariantProperties (intermediary class_4936): the keys of a block-state variant.
package net.minecraft;

import com.google.gson.JsonPrimitive;

public final class class_4936 {
    /** X_ROT */
    public static final class_4939<class_4937> field_22885 = new class_4939<>("x", r -> new JsonPrimitive(r.degrees));
    /** Y_ROT */
    public static final class_4939<class_4937> field_22886 = new class_4939<>("y", r -> new JsonPrimitive(r.degrees));
    /** MODEL */
    public static final class_4939<class_2960> field_22887 = new class_4939<>("model", id -> new JsonPrimitive(id.toString()));
    /** UV_LOCK */
    public static final class_4939<Boolean> field_22888 = new class_4939<>("uvlock", JsonPrimitive::new);

    private class_4936() {
    }

    /** Stand-in for VariantProperties.Rotation (class_4937): quarter turns. */
    public enum class_4937 {
        /** R0 */
        field_22890(0),
        /** R90 */
        field_22891(90),
        /** R180 */
        field_22892(180),
        /** R270 */
        field_22893(270);

        final int degrees;

        class_4937(int degrees) {
            this.degrees = degrees;
        }
    }
}
