package com.oblazo.internal.client.animation.molang.functions;

import com.oblazo.internal.common.molang.MolangParser;
import com.oblazo.internal.common.molang.MolangQueries;

/**
 * Registers the entity-dependent query functions (held items, item tags,
 * entity names and nearby entities) with the shared parser, under the
 * names held in {@code MolangQueries}.
 */
public final class AzMolangFunctions {
    private AzMolangFunctions() {
        throw new UnsupportedOperationException();
    }

    private static boolean registered;

    /**
     * Registers the query functions with the shared parser.  Safe to
     * call more than once.
     */
    public static synchronized void register() {
        // The method is synchronized, so two first calls cannot both pass this check; every later
        // call returns without touching the parser.
        if (registered) {
            return;
        }
        // Set before the registrations below, so any call that arrives after this point returns
        // early instead of registering the functions twice.
        registered = true;

        MolangParser parser = MolangParser.INSTANCE;
        parser.registerFunction(MolangQueries.GET_EQUIPPED_ITEM_NAME, GetEquippedItemName.class);
        parser.registerFunction(MolangQueries.IS_ITEM_NAME_ANY, IsItemNameAny.class);
        parser.registerFunction(MolangQueries.EQUIPPED_ITEM_ANY_TAG, EquippedItemAnyTag.class);
        parser.registerFunction(MolangQueries.EQUIPPED_ITEM_ALL_TAGS, EquippedItemAllTags.class);
        parser.registerFunction(MolangQueries.IS_NAME_ANY, IsNameAny.class);
        parser.registerFunction(MolangQueries.GET_NEARBY_ENTITIES, GetNearbyEntities.class);
        parser.registerFunction(MolangQueries.GET_NEARBY_ENTITIES_EXCEPT_SELF, GetNearbyEntitiesExceptSelf.class);
    }
}
