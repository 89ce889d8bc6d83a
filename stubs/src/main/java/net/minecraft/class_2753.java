// Stand-in for Minecraft's DirectionProperty (intermediary class_2753): an enum property over directions.
package net.minecraft;

import java.util.Arrays;

public class class_2753 extends class_2754<class_2350> {
    protected class_2753(String name, class_2350... values) {
        super(name, class_2350.class, Arrays.asList(values));
    }

    /** Stand-in's own: a direction property over the given directions. */
    public static class_2753 of(String name, class_2350... values) {
        return new class_2753(name, values);
    }
}
