// Stand-in for Minecraft's ItemInteractionResult (intermediary class_9062): the outcome of using an item on a block.
package net.minecraft;

public enum class_9062 {
    /** SUCCESS */
    field_47728,
    /** CONSUME */
    field_47729,
    /** PASS_TO_DEFAULT_BLOCK_INTERACTION */
    field_47731;

    /** sidedSuccess: SUCCESS on the client, CONSUME on the server */
    public static class_9062 method_55644(boolean clientSide) {
        return clientSide ? field_47728 : field_47729;
    }
}
