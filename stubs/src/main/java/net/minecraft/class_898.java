// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): only the camera orientation that
// billboards face is read; no renderer runs here.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    private final Quaternionf cameraOrientation = new Quaternionf();

    /** cameraOrientation: identity until the stand-in camera is turned through the returned quaternion. */
    public Quaternionf method_24197() {
        return cameraOrientation;
    }
}
