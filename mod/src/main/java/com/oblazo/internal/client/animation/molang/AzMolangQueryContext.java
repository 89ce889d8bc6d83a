package com.oblazo.internal.client.animation.molang;

import com.oblazo.internal.common.molang.MolangArray;
import com.oblazo.internal.common.molang.MolangQueryContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * The client's entity query context. Its entity is the one bound by {@code ->} when there is one,
 * else the holder of the item being rendered. The client start makes it current, so the queries
 * inside an item's animation read the holder that the item renderer pushed.
 */
public final class AzMolangQueryContext extends MolangQueryContext {
    public static final AzMolangQueryContext INSTANCE = new AzMolangQueryContext();

    /** Entities bound by {@code ->}, innermost last. */
    private final List<class_1297> entities = new ArrayList<>();
    /** Item holders, innermost last; null while an item renders without a holder. */
    private final List<class_1309> holders = new ArrayList<>();

    private AzMolangQueryContext() {}

    /** Makes {@code holder} (which may be null) the entity of the queries. */
    public void pushItemHolder(@Nullable class_1309 holder) {
        this.holders.add(holder);
    }

    /** Undoes the last {@link #pushItemHolder}. */
    public void popItemHolder() {
        if (!this.holders.isEmpty()) {
            this.holders.remove(this.holders.size() - 1);
        }
    }

    @Override
    public boolean pushEntity(Object entity) {
        if (entity instanceof class_1297 bound) {
            this.entities.add(bound);
            return true;
        }
        return false;
    }

    @Override
    public void popEntity() {
        if (!this.entities.isEmpty()) {
            this.entities.remove(this.entities.size() - 1);
        }
    }

    /** The entity the queries are about, or null. */
    @Nullable
    public class_1297 entity() {
        if (!this.entities.isEmpty()) {
            return this.entities.get(this.entities.size() - 1);
        }
        return this.holders.isEmpty() ? null : this.holders.get(this.holders.size() - 1);
    }

    /** {@link #entity()} when it is a living entity, else null. */
    @Nullable
    public class_1309 livingEntity() {
        return this.entity() instanceof class_1309 living ? living : null;
    }

    /**
     * The entities within {@code radius} of {@link #entity()}, the entity itself first when
     * {@code includeSelf}, keeping only those of the entity type that {@code filter} names (e.g.
     * {@code "minecraft:zombie"}) when it is given. Empty without an entity.
     */
    public MolangArray nearbyEntities(double radius, @Nullable String filter, boolean includeSelf) {
        class_1297 self = this.entity();
        if (self == null) {
            return MolangArray.EMPTY;
        }
        List<class_1297> found = new ArrayList<>();
        if (includeSelf && isOfType(self, filter)) {
            found.add(self);
        }
        // The level lists the others whose boxes touch the grown box; the distance check then
        // makes the reach round.
        for (class_1297 other : self.method_37908().method_8335(self, self.method_5829().method_1009(radius, radius, radius))) {
            if (self.method_5858(other) <= radius * radius && isOfType(other, filter)) {
                found.add(other);
            }
        }
        return MolangArray.of(found);
    }

    /** Whether {@code entity}'s type id is {@code filter}; a null or empty filter takes every entity. */
    private static boolean isOfType(class_1297 entity, @Nullable String filter) {
        if (filter == null || filter.isEmpty()) {
            return true;
        }
        // An unparseable filter matches no entity.
        class_2960 id = class_2960.method_12829(filter);
        return id != null && id.equals(class_7923.field_41177.method_10221(entity.method_5864()));
    }
}
