// Stand-in for Minecraft's HolderGetter (intermediary class_7871): finds registered values by id.
package net.minecraft;

import java.util.Optional;

public interface class_7871<T> {
    /** Stand-in's own: the value registered under an id (the game hands out holders by resource key). */
    Optional<T> lookup(class_2960 id);
}
