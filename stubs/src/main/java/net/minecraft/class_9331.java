// Stand-in for Minecraft's DataComponentType (intermediary class_9331): a key of an item stack's component map,
// compared by identity.
package net.minecraft;

public interface class_9331<T> {
    /** builder */
    static <T> class_9332<T> method_57873() {
        return new class_9332<>();
    }

    /** Stand-in for DataComponentType.Builder (class_9331.class_9332). */
    final class class_9332<T> {
        /** build */
        public class_9331<T> method_57880() {
            return new class_9331<>() {
            };
        }
    }
}
