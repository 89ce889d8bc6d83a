// Stand-in for Minecraft's Inventory (player inventory, intermediary class_1661): 36 main slots with a selected
// hotbar slot, 4 armour slots and the off hand.
package net.minecraft;

public class class_1661 {
    /** items */
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    /** armor */
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    /** offhand */
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    /** selected */
    public int field_7545;

    /** placeItemBackInInventory: into the first empty main slot (the stand-in neither merges nor drops) */
    public void method_7398(class_1799 stack) {
        for (int i = 0; i < field_7547.size(); i++) {
            if (field_7547.get(i).method_7960()) {
                field_7547.set(i, stack);
                return;
            }
        }
    }
}
