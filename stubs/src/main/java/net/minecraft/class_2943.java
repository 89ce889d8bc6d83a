// Stand-in for Minecraft's EntityDataSerializers (intermediary class_2943): the value kinds synced slots use.
package net.minecraft;

import org.joml.Vector3f;

public final class class_2943 {
    /** BYTE */
    public static final class_2941<Byte> field_13319 = new class_2941<>() { };
    /** FLOAT */
    public static final class_2941<Float> field_13320 = new class_2941<>() { };
    /** VECTOR3 */
    public static final class_2941<Vector3f> field_42237 = new class_2941<>() { };

    private class_2943() {
    }
}
