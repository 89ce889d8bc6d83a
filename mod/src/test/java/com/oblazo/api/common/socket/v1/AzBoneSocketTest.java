/*
 * Checks that an AzBoneSocket names exactly one of a bone and a locator, and how AzSocketTransform
 * maps model points into world space.
 */
package com.oblazo.api.common.socket.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.minecraft.class_243;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class AzBoneSocketTest {

    @Test
    void socketFollowsExactlyOneOfBoneAndLocator() {
        assertThrows(NullPointerException.class, () -> AzBoneSocket.bone("tip", null));
        assertThrows(NullPointerException.class, () -> AzBoneSocket.locator(null));
        assertThrows(IllegalArgumentException.class, () -> new AzBoneSocket("s", "arm", "muzzle", 0, 0, 0, 0, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> new AzBoneSocket("s", null, null, 0, 0, 0, 0, 0, 0));
    }

    @Test
    void transformMirrorsXAndScalesByAxisLength() {
        AzSocketTransform transform = new AzSocketTransform();
        // A fresh transform mirrors x and divides by 16, so 16 becomes -1.
        assertEquals(new class_243(-1, 0, 0), transform.point(16, 0, 0));

        // Axes of length 2 along world z, x and y: a scale of 2/16 and unit directions.
        transform.set(1, 2, 3, new Vector3f(0, 0, 2), new Vector3f(2, 0, 0), new Vector3f(0, 2, 0));
        // Mirrored, 16 becomes -16; times the first axis (0, 0, 2) over 16 that is (0, 0, -2), and
        // added to origin (1, 2, 3) gives (1, 2, 1).
        assertEquals(new class_243(1, 2, 1), transform.point(16, 0, 0));
        assertEquals(new class_243(0, -1, 0), transform.forward());
        assertEquals(new class_243(1, 0, 0), transform.up());
    }
}
