// Stand-in for DataFixerUpper's Codec: decodes values of type A from any serialized form through DynamicOps,
// keeping partial results the way DataFixerUpper does (a bad list element or map entry is dropped from the partial
// value, a bad optional field leaves it absent).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Stream;

public interface Codec<A> {

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<Float> FLOAT = new Codec<>() {
        @Override
        public <T> DataResult<Float> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::floatValue);
        }
    };

    Codec<Double> DOUBLE = new Codec<>() {
        @Override
        public <T> DataResult<Double> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }
    };

    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    };

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    };

    /** A list of this codec's values; bad elements are left out of the partial result. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> collect(stream.map(e -> element.parse(ops, e)), new ArrayList<>(), List::add));
            }
        };
    }

    /** A map with keys and values of the given codecs; bad entries are left out of the partial result. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> collect(map.entries().map(entry -> keyCodec.parse(ops, entry.getFirst())
                        .flatMap(key -> valueCodec.parse(ops, entry.getSecond()).map(value -> Pair.of(key, value)))),
                        new LinkedHashMap<>(), (result, pair) -> result.put(pair.getFirst(), pair.getSecond())));
            }
        };
    }

    /** Gathers element results: values (or partial values) go into {@code into}, error messages are joined. */
    private static <E, C> DataResult<C> collect(Stream<DataResult<E>> results, C into, BiConsumer<C, E> add) {
        List<String> errors = new ArrayList<>();
        results.forEach(result -> result.resultOrPartial(errors::add).ifPresent(value -> add.accept(into, value)));
        return errors.isEmpty() ? DataResult.success(into) : DataResult.error(() -> String.join("; ", errors), into);
    }

    /** A field that may be absent (empty); a present but bad value is an error whose partial keeps what could be read. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return field(name, Optional.empty(), Optional::of);
    }

    /** A field that may be absent ({@code defaultValue}); a present but bad value is an error, as above. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return field(name, defaultValue, (A value) -> value);
    }

    private <R> MapCodec<R> field(String name, R absent, Function<A, R> present) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.success(absent);
                DataResult<A> parsed = codec.parse(ops, value);
                List<String> errors = new ArrayList<>();
                Optional<A> read = parsed.resultOrPartial(errors::add);
                if (errors.isEmpty()) return DataResult.success(present.apply(read.get()));
                String message = name + ": " + errors.get(0);
                return DataResult.error(() -> message, read.map(present).orElse(absent));
            }
        };
    }
}
