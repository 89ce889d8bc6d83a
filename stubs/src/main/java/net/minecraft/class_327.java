// Stand-in for Minecraft's Font (intermediary class_327): every character is 6 units wide, and each draw call is
// recorded (text, position, colour, shadow and the pose's translation) instead of emitting glyph quads.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_327 {
    /** Stand-in's own: every text drawn, in order. */
    public final List<Drawn> drawn = new CopyOnWriteArrayList<>();

    public record Drawn(String text, float x, float y, int color, boolean shadow, Vector3f translation) {
    }

    /** width(text) */
    public int method_1727(String text) {
        return text.length() * 6;
    }

    /** drawInBatch(text, x, y, color, shadow, pose, buffers, displayMode, background, light): returns the end x */
    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f pose,
            class_4597 buffers, class_6415 displayMode, int background, int light) {
        String string = text.getString();
        drawn.add(new Drawn(string, x, y, color, shadow, pose.getTranslation(new Vector3f())));
        return (int) x + method_1727(string);
    }

    /** Stand-in for Font.DisplayMode (class_327.class_6415). */
    public enum class_6415 {
        /** NORMAL */
        field_33993
    }
}
