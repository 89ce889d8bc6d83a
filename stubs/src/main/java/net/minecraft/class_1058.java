// Stand-in for Minecraft's TextureAtlasSprite (intermediary class_1058): a named region u0..u1, v0..v1 of an atlas.
package net.minecraft;

public class class_1058 {
    private final class_2960 name;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public class_1058(class_2960 name, float u0, float u1, float v0, float v1) {
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    /** getU(fraction): 0 gives u0, 1 gives u1 */
    public float method_4580(float fraction) {
        return u0 + (u1 - u0) * fraction;
    }

    /** getV(fraction) */
    public float method_4570(float fraction) {
        return v0 + (v1 - v0) * fraction;
    }

    @Override
    public String toString() {
        return "Sprite{" + name + "}";
    }
}
