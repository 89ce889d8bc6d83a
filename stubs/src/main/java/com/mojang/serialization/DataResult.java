// Stand-in for DataFixerUpper's DataResult: a decode outcome, either a value, or an error message that may carry
// a partial value (what could still be read).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {

    private final R value;
    private final boolean hasValue;
    private final String error;

    private DataResult(R value, boolean hasValue, String error) {
        this.value = value;
        this.hasValue = hasValue;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, true, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, false, message.get());
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(partial, true, message.get());
    }

    /** The value of a success, or the partial value of an error after handing its message to {@code onError}. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) onError.accept(error);
        return hasValue ? Optional.ofNullable(value) : Optional.empty();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return new DataResult<>(hasValue ? function.apply(value) : null, hasValue, error);
    }

    /** Chains a further step; on an error with a partial value the step runs on the partial and the messages join. */
    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> function) {
        if (!hasValue) return new DataResult<>(null, false, error);
        DataResult<T> next = function.apply(value);
        if (error == null) return next;
        String joined = next.error == null ? error : error + "; " + next.error;
        return new DataResult<>(next.value, next.hasValue, joined);
    }
}
