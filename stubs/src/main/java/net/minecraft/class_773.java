// Stand-in for Minecraft's BlockModelShaper (intermediary class_773): names the model of each block state.
package net.minecraft;

import java.util.Comparator;
import java.util.stream.Collectors;

public class class_773 {
    /** stateToModelLocation: block id plus "name=value,..." sorted by property name */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_1091 method_3340(class_2680 state) {
        String variant = state.method_11656().entrySet().stream()
                .sorted(Comparator.comparing(e -> e.getKey().method_11899()))
                .map(e -> e.getKey().method_11899() + "=" + ((class_2769) e.getKey()).method_11901((Comparable) e.getValue()))
                .collect(Collectors.joining(","));
        return new class_1091(class_7923.field_41175.method_10221(state.method_26204()), variant);
    }
}
