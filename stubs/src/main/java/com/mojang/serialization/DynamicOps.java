// Stand-in for DataFixerUpper's DynamicOps: reads the values of one serialized form (JSON, NBT...) so codecs can
// decode it.
package com.mojang.serialization;

import java.util.stream.Stream;

public interface DynamicOps<T> {

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    /** The elements of a list value. */
    DataResult<Stream<T>> getStream(T input);

    /** The entries of a map value. */
    DataResult<MapLike<T>> getMap(T input);
}
