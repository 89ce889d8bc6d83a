// Stand-in for Minecraft's BlockPlaceContext (intermediary class_1750): a placement goes into the block next to the
// clicked face, or into the clicked block itself when that is air.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1750 extends class_1838 {
    public class_1750(class_1937 level, @Nullable class_1657 player, class_3965 hit) {
        super(level, player, hit);
    }

    @Override
    public class_2338 method_8037() {
        class_2338 clicked = super.method_8037();
        return method_8045().method_8320(clicked).method_26215() ? clicked : clicked.method_10093(method_8038());
    }
}
