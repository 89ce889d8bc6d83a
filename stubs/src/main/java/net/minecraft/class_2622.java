// Stand-in for Minecraft's ClientboundBlockEntityDataPacket (intermediary class_2622): a block entity's update tag,
// taken from the entity when the packet is made.
package net.minecraft;

public record class_2622(class_2338 pos, class_2591<?> type, class_2487 tag) implements class_2596<class_2602> {
    /** create(blockEntity): with its update tag */
    public static class_2622 method_38585(class_2586 blockEntity) {
        return new class_2622(blockEntity.method_11016(), blockEntity.method_11017(),
                blockEntity.method_16887(class_7225.class_7874.builtIn()));
    }
}
