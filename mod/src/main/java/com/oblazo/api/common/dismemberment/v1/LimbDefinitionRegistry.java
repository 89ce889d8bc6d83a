package com.oblazo.api.common.dismemberment.v1;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** The limbs each entity type can lose. */
public final class LimbDefinitionRegistry {

    private static final Map<class_2960, List<LimbDefinition>> DEFINITIONS = new ConcurrentHashMap<>();

    /** Sets the limbs of an entity type; a later registration replaces an earlier one. */
    public static void register(class_2960 entityTypeId, List<LimbDefinition> definitions) {
        DEFINITIONS.put(entityTypeId, List.copyOf(definitions));
    }

    /** The limbs registered for the entity's type, none when there are none. */
    public static List<LimbDefinition> getDefinitions(class_1309 entity) {
        return DEFINITIONS.getOrDefault(class_7923.field_41177.method_10221(entity.method_5864()), List.of());
    }

    private LimbDefinitionRegistry() {}
}
