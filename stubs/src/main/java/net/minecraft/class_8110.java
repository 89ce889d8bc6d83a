// Stand-in for Minecraft's DamageType (intermediary class_8110): only used as the type of damage type keys here.
package net.minecraft;

public final class class_8110 {
    private class_8110() {
    }
}
