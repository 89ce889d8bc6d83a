// Stand-in for Minecraft's SoundType (intermediary class_2498): a block's volume, pitch and break/place sounds.
package net.minecraft;

public class class_2498 {
    /** STONE */
    public static final class_2498 field_11544 = of("stone", 1.0F, 1.0F);
    /** GLASS */
    public static final class_2498 field_11537 = of("glass", 1.0F, 1.0F);

    /**
     * Holds only break and place sounds; the game's SoundType also keeps step, hit and fall
     * sounds.
     */
    private final float volume;
    private final float pitch;
    private final class_3414 breakSound;
    private final class_3414 placeSound;

    public class_2498(float volume, float pitch, class_3414 breakSound, class_3414 placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.placeSound = placeSound;
    }

    /** Stand-in's own: block.NAME.break and block.NAME.place. */
    public static class_2498 of(String name, float volume, float pitch) {
        return new class_2498(volume, pitch, class_3414.method_47908(class_2960.method_60656("block." + name + ".break")),
                class_3414.method_47908(class_2960.method_60656("block." + name + ".place")));
    }

    /** getVolume */
    public float method_10597() {
        return volume;
    }

    /** getPitch */
    public float method_10599() {
        return pitch;
    }

    /** getBreakSound */
    public class_3414 method_10595() {
        return breakSound;
    }

    /** getPlaceSound */
    public class_3414 method_10598() {
        return placeSound;
    }
}
