// Stand-in for Minecraft's RandomSource (intermediary class_5819): a seeded random source.
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    /** nextInt(bound) */
    int method_43048(int bound);

    /** create(seed) */
    static class_5819 method_43049(long seed) {
        Random random = new Random(seed);
        return random::nextInt;
    }
}
