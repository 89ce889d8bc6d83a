// Stand-in for Minecraft's HolderLookup (intermediary class_7225), its Provider (class_7874: one lookup per registry)
// and RegistryLookup (class_7226); the built-in provider reads the block and item registries of class_7923.
package net.minecraft;

import java.util.Optional;

public interface class_7225<T> extends class_7871<T> {
    /** HolderLookup.Provider */
    interface class_7874 {
        /** lookupOrThrow(registry key) */
        <T> class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> key);

        /** Stand-in's own: the provider over the built-in registries. */
        static class_7874 builtIn() {
            return new class_7874() {
                @Override
                @SuppressWarnings("unchecked")
                public <T> class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> key) {
                    class_2378<?> registry = key.method_29177().equals(class_7924.field_41254.method_29177()) ? class_7923.field_41175
                            : key.method_29177().equals(class_7924.field_41197.method_29177()) ? class_7923.field_41178 : null;
                    if (registry == null) {
                        throw new IllegalStateException("Missing registry: " + key);
                    }
                    return id -> registry.method_10250(id) ? Optional.of((T) registry.method_10223(id)) : Optional.empty();
                }
            };
        }
    }

    /** HolderLookup.RegistryLookup */
    interface class_7226<T> extends class_7225<T> {
    }
}
