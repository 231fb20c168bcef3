// Stand-in for DataFixerUpper's DataResult: a decoded/encoded value or an error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    /** The error side of a result: its message and, when one was kept, the partial value. */
    public static final class Error<R> {
        private final String message;
        private final Optional<R> partial;

        Error(String message, Optional<R> partial) {
            this.message = message;
            this.partial = partial;
        }

        public String message() { return message; }

        @Override
        public String toString() { return "DataResult.Error[" + message + "]"; }
    }

    private final Optional<R> value;      // the result, or the partial value of an error
    private final String errorMessage;    // null on success

    private DataResult(Optional<R> value, String errorMessage) {
        this.value = value;
        this.errorMessage = errorMessage;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(Optional.of(result), null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(Optional.empty(), message.get());
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(Optional.ofNullable(partial), message.get());
    }

    public boolean isSuccess() { return errorMessage == null; }

    public boolean isError() { return errorMessage != null; }

    /** The value, only when there was no error. */
    public Optional<R> result() {
        return isSuccess() ? value : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return isSuccess() ? Optional.empty() : Optional.of(new Error<>(errorMessage, value));
    }

    /** The value or, after an error, the partial value; the error message goes to onError first. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) onError.accept(errorMessage);
        return value;
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
        if (isError()) throw exceptionSupplier.apply(errorMessage);
        return value.get();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return new DataResult<>(value.map(f), errorMessage);
    }

    /** Chains another step; error messages of both steps are joined. */
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (value.isEmpty()) return new DataResult<>(Optional.empty(), errorMessage);
        DataResult<T> next = f.apply(value.get());
        if (errorMessage == null) return next;
        String joined = next.errorMessage == null ? errorMessage : errorMessage + "; " + next.errorMessage;
        return new DataResult<>(next.value, joined);
    }

    public DataResult<R> mapError(UnaryOperator<String> f) {
        return isSuccess() ? this : new DataResult<>(value, f.apply(errorMessage));
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value.get() + "]" : "DataResult.Error[" + errorMessage + "]";
    }
}
