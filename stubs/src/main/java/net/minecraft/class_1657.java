// Stand-in for Minecraft's Player (intermediary class_1657): a named player whose id comes from the name (as for
// offline players) and who keeps the messages shown to it.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_1657 extends class_1309 {
    private final String name;
    /** Stand-in's own: messages shown through displayClientMessage, in order. */
    public final List<Shown> shownMessages = new ArrayList<>();
    private final class_1661 inventory = new class_1661();
    /** inventoryMenu: the menu of the player's own inventory, open while no container is */
    public final class_1703 field_7498 = new class_1703();
    /** containerMenu: the menu open now */
    public class_1703 field_7512 = field_7498;

    public class_1657(class_1937 level, String name) {
        super(class_1299.field_6097, level);
        this.name = name;
        this.field_6021 = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** displayClientMessage(text, overlay): overlay = the action bar */
    public void method_7353(class_2561 text, boolean overlay) {
        shownMessages.add(new Shown(text, overlay));
    }

    /** Stand-in's own: the inventory slot behind an equipment slot (the hands read the selected and off-hand slots). */
    private java.util.List<class_1799> slotList(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> inventory.field_7547.subList(inventory.field_7545, inventory.field_7545 + 1);
            case field_6171 -> inventory.field_7544;
            case field_6166 -> inventory.field_7548.subList(0, 1);
            case field_6172 -> inventory.field_7548.subList(1, 2);
            case field_6174 -> inventory.field_7548.subList(2, 3);
            case field_6169 -> inventory.field_7548.subList(3, 4);
            default -> java.util.List.of(class_1799.field_8037);
        };
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slotList(slot).get(0);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot != class_1304.field_48824) {
            slotList(slot).set(0, stack);
        }
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    private final class_1656 abilities = new class_1656();
    /** Stand-in's own: whether the player is sneaking. */
    public boolean sneaking;

    /** getAbilities */
    public class_1656 method_31549() {
        return abilities;
    }

    /** isSecondaryUseActive: sneaking */
    public boolean method_21823() {
        return sneaking;
    }

    public record Shown(class_2561 text, boolean overlay) {
    }
}
