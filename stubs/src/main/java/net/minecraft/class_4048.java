// Stand-in for Minecraft's EntityDimensions (intermediary class_4048): an entity's width and height.
package net.minecraft;

public record class_4048(float comp_2185, float comp_2186) {
    /** scalable(width, height) */
    public static class_4048 method_18385(float width, float height) {
        return new class_4048(width, height);
    }

    /** scale */
    public class_4048 method_18383(float factor) {
        return new class_4048(comp_2185 * factor, comp_2186 * factor);
    }

    /** makeBoundingBox(position): centred on x and z, standing on y */
    public class_238 method_30757(class_243 pos) {
        double half = comp_2185 / 2.0;
        return new class_238(pos.field_1352 - half, pos.field_1351, pos.field_1350 - half, pos.field_1352 + half, pos.field_1351 + comp_2186, pos.field_1350 + half);
    }
}
