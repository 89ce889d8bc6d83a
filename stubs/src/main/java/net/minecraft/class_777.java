// Stand-in for Minecraft's BakedQuad (intermediary class_777): four packed vertices with a sprite, a facing, a tint
// index and a shade flag.
package net.minecraft;

public class class_777 {
    private final int[] vertices;
    private final int tintIndex;
    private final class_2350 direction;
    private final class_1058 sprite;
    private final boolean shade;

    public class_777(int[] vertices, int tintIndex, class_2350 direction, class_1058 sprite, boolean shade) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.sprite = sprite;
        this.shade = shade;
    }

    /** getVertices */
    public int[] method_3357() {
        return vertices;
    }

    /** getTintIndex */
    public int method_3359() {
        return tintIndex;
    }

    /** getDirection */
    public class_2350 method_3358() {
        return direction;
    }

    /** getSprite */
    public class_1058 method_35788() {
        return sprite;
    }

    /** isShade */
    public boolean method_24874() {
        return shade;
    }
}
