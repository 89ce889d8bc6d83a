// Stand-in for Minecraft's BlockItem (intermediary class_1747): the item that places a block; making one links the
// block to it, so the block names this item (Block.asItem).
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1747 extends class_1792 {
    static final Map<class_2248, class_1747> BY_BLOCK = new ConcurrentHashMap<>();
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    /** getBlock */
    public class_2248 method_7711() {
        return block;
    }
}
