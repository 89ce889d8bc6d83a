// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record codec from field codecs. The applicative
// machinery of the original is reduced to group(...).apply(instance, constructor) for two and five fields. A bad
// field makes the record an error whose partial record holds the partial field values.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {

    /**
     * The getter is stored but never read in this stub, which only decodes; DataFixerUpper's
     * builder uses it to encode records.
     */
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec.codec();
    }

    public static final class Instance<O> {

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }

        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
            return new P5<>(f1, f2, f3, f4, f5);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> function) {
            return combine(values -> function.apply((F1) values[0], (F2) values[1]), f1, f2);
        }
    }

    public record P5<O, F1, F2, F3, F4, F5>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> function) {
            return combine(values -> function.apply((F1) values[0], (F2) values[1], (F3) values[2], (F4) values[3], (F5) values[4]),
                    f1, f2, f3, f4, f5);
        }
    }

    /** Decodes every field, then builds the record; messages of bad fields are joined. */
    @SafeVarargs
    private static <O> RecordCodecBuilder<O, O> combine(Function<Object[], O> constructor, RecordCodecBuilder<O, ?>... fields) {
        return new RecordCodecBuilder<>(Function.identity(), new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                Object[] values = new Object[fields.length];
                List<String> errors = new ArrayList<>();
                boolean complete = true;
                for (int i = 0; i < fields.length; i++) {
                    Optional<?> value = fields[i].codec.decode(ops, input).resultOrPartial(errors::add);
                    complete &= value.isPresent();
                    values[i] = value.orElse(null);
                }
                if (!complete) return DataResult.error(() -> String.join("; ", errors));
                O record = constructor.apply(values);
                return errors.isEmpty() ? DataResult.success(record) : DataResult.error(() -> String.join("; ", errors), record);
            }
        });
    }
}
