// Stand-in for Minecraft's Level (intermediary class_1937): a dimension holding block states, block entities and
// entities in memory; air where nothing was set.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class class_1937 implements class_1936 {
    /** OVERWORLD */
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    public final boolean field_9236;
    private final class_5321<class_1937> dimension;
    protected final Map<class_2338, class_2680> states = new HashMap<>();
    protected final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    protected long time;

    public class_1937(class_5321<class_1937> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.field_9236 = clientSide;
    }

    private final class_1928 gameRules = new class_1928();

    /** getGameRules */
    public class_1928 method_8450() {
        return gameRules;
    }

    /**
     * getBlockCollisions(entity, box): the block collision shapes (moved into world coordinates) that overlap the box,
     * asked with the entity's collision context; one layer below the box is scanned too, for shapes taller than their
     * block such as fences.
     */
    public Iterable<class_265> method_20812(@Nullable class_1297 entity, class_238 box) {
        class_3726 context = entity == null ? class_3726.method_16194() : class_3726.method_16195(entity);
        List<class_265> shapes = new ArrayList<>();
        int x0 = class_3532.method_15357(box.field_1323 - 1.0E-7) - 1, x1 = class_3532.method_15357(box.field_1320 + 1.0E-7) + 1;
        int y0 = class_3532.method_15357(box.field_1322 - 1.0E-7) - 1, y1 = class_3532.method_15357(box.field_1325 + 1.0E-7) + 1;
        int z0 = class_3532.method_15357(box.field_1321 - 1.0E-7) - 1, z1 = class_3532.method_15357(box.field_1324 + 1.0E-7) + 1;
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    class_2680 state = method_8320(pos);
                    if (state.method_26215()) {
                        continue;
                    }
                    class_265 shape = state.method_26194(this, pos, context).method_1096(x, y, z);
                    if (shape.method_1090().stream().anyMatch(b -> b.method_994(box))) {
                        shapes.add(shape);
                    }
                }
            }
        }
        return shapes;
    }

    /** noCollision(entity, box): no block collision shape overlaps the box (entities and the border are not checked) */
    public boolean method_8587(@Nullable class_1297 entity, class_238 box) {
        return !method_20812(entity, box).iterator().hasNext();
    }

    /** destroyBlock(pos, drop, breaker): air in its place; false when it was air already (no drops here) */
    public boolean method_8651(class_2338 pos, boolean drop, @Nullable class_1297 breaker) {
        if (method_8320(pos).method_26215()) {
            return false;
        }
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /** isClientSide */
    public boolean method_8608() {
        return field_9236;
    }

    /** dimension */
    public class_5321<class_1937> method_27983() {
        return dimension;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = states.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    @Override
    @Nullable
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /**
     * setBlock(pos, state, flags): true when the state changed. As the game does: a server level tells the old block
     * (onRemove, which drops its block entity when the block changes); a block entity is made for an entity block's
     * state when none is there, and one that stays is given the new state.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2338 key = pos.method_10062();
        class_2680 old = method_8320(key);
        if (old == state) {
            return false;
        }
        if (state.method_26215()) {
            states.remove(key);
        } else {
            states.put(key, state);
        }
        if (!field_9236) {
            old.method_26204().method_9536(old, this, key, state, false);
        } else if (!old.method_27852(state.method_26204())) {
            blockEntities.remove(key);
        }
        if (state.method_26204() instanceof class_2343 entityBlock) {
            class_2586 entity = blockEntities.get(key);
            if (entity == null) {
                entity = entityBlock.method_10123(key, state);
                if (entity != null) {
                    entity.method_31662(this);
                    blockEntities.put(key, entity);
                }
            } else {
                entity.method_31664(state);
            }
        }
        return true;
    }

    /** removeBlockEntity */
    public void method_8544(class_2338 pos) {
        blockEntities.remove(pos.method_10062());
    }

    /** Stand-in's own: block updates sent to clients (sendBlockUpdated), in order. */
    public final List<Update> updates = new ArrayList<>();
    /** Stand-in's own: sounds played, in order. */
    public final List<Sound> sounds = new ArrayList<>();
    /** Stand-in's own: game events, in order. */
    public final List<GameEvent> gameEvents = new ArrayList<>();
    /** Stand-in's own: item stacks dropped into the world, in order. */
    public final List<Drop> drops = new ArrayList<>();

    /** sendBlockUpdated(pos, old, new, flags): recorded */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        updates.add(new Update(pos.method_10062(), oldState, newState, flags));
    }

    /** playSound(except, pos, sound, source, volume, pitch): recorded */
    public void method_8396(@Nullable class_1657 except, class_2338 pos, class_3414 sound, class_3419 source, float volume, float pitch) {
        sounds.add(new Sound(pos.method_10062(), sound, source, volume, pitch));
    }

    /** gameEvent(entity, event, pos): recorded */
    public void method_33596(@Nullable class_1297 entity, class_5712 event, class_2338 pos) {
        gameEvents.add(new GameEvent(entity, event, pos.method_10062()));
    }

    /** Stand-in's own: an item entity would spawn here; the stand-in records the stack. */
    public void dropped(class_2338 pos, class_1799 stack) {
        drops.add(new Drop(pos.method_10062(), stack));
    }

    public record Update(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    public record Sound(class_2338 pos, class_3414 sound, class_3419 source, float volume, float pitch) {
    }

    public record GameEvent(@Nullable class_1297 entity, class_5712 event, class_2338 pos) {
    }

    public record Drop(class_2338 pos, class_1799 stack) {
    }

    /** setBlockAndUpdate */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    /** getGameTime */
    public long method_8510() {
        return time;
    }

    /** addFreshEntity */
    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        return true;
    }

    /** getEntities(except, box): the entities, but {@code except}, whose boxes overlap the box */
    public List<class_1297> method_8335(@Nullable class_1297 except, class_238 box) {
        return entities.stream().filter(e -> e != except && e.method_5829().method_994(box)).toList();
    }

    /** players */
    public List<? extends class_1657> method_18456() {
        return entities.stream().filter(e -> e instanceof class_1657).map(e -> (class_1657) e).toList();
    }
}
