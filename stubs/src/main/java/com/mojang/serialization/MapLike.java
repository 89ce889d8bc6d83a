// Stand-in for DataFixerUpper's MapLike: read access to a serialized map value.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.stream.Stream;

public interface MapLike<T> {

    /** The value under {@code key}, or null when absent. */
    T get(String key);

    /** Every entry, keys as serialized values, in the source order. */
    Stream<Pair<T, T>> entries();
}
