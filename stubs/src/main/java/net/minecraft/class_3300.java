// Stand-in for Minecraft's ResourceManager (intermediary class_3300): the resources of every enabled pack.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public interface class_3300 {

    /**
     * listResourceStacks: every file under {@code startingPath} whose id passes {@code filter}, each with its copies
     * in every pack, lowest-priority pack first.
     */
    Map<class_2960, List<class_3298>> method_41265(String startingPath, Predicate<class_2960> filter);
}
