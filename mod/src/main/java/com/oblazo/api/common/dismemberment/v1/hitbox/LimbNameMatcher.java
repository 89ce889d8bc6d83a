package com.oblazo.api.common.dismemberment.v1.hitbox;

/**
 * The matching rule between limb paths and configured limb names.
 *
 * <p>A name matches a limb when it equals the limb's path or is a suffix separated from it by an underscore:
 * {@code arm_right} matches {@code claymore_arm_right} but not {@code flamberge_arm_right_dual_overlay} or
 * {@code forearm_right}. An empty name never matches.</p>
 */
public final class LimbNameMatcher {

    /** Whether {@code name} identifies {@code limbPath} (see class docs). */
    public static boolean matches(String limbPath, String name) {
        // Without this check an empty name would match any path ending in an underscore.
        if (name.isEmpty()) return false;
        // Case-sensitive. The underscore makes a name cover whole segments only.
        return limbPath.equals(name) || limbPath.endsWith("_" + name);
    }

    private LimbNameMatcher() {}
}
