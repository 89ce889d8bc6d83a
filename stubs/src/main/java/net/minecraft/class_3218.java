// Stand-in for Minecraft's ServerLevel (intermediary class_3218): the server's copy of a dimension.
package net.minecraft;

import java.util.List;

public class class_3218 extends class_1937 {
    public class_3218(class_5321<class_1937> dimension) {
        super(dimension, false);
    }

    /**
     * tick: the game time moves on one tick and every entity but the players (moved by their clients) ticks.
     */
    public void method_18765(java.util.function.BooleanSupplier hasTime) {
        time++;
        for (class_1297 entity : List.copyOf(entities)) {
            if (!(entity instanceof class_1657)) {
                entity.method_5773();
            }
        }
    }

    /** players */
    @Override
    public List<class_3222> method_18456() {
        return entities.stream().filter(e -> e instanceof class_3222).map(e -> (class_3222) e).toList();
    }
}
