/*
 * Holds a value that may be absent, so an absent result can pass through Rx streams, which reject
 * null. It is built with of, ofNullable or empty. Read it by checking isPresent, then calling get.
 */
package com.evdarex.core;

import androidx.annotation.Nullable;

import java.util.NoSuchElementException;

/**
 * A value that may be absent. Rx streams cannot carry null, so an empty result travels as
 * Optional.empty().
 */
public final class Optional<T> {
    /**
     * One shared empty instance; the unchecked cast in empty() is harmless because it holds no
     * value of any type.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);

    @Nullable
    private final T mValue;

    private Optional(@Nullable T value) {
        mValue = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> of(T value) {
        if (value == null) {
            // of() rejects null; use ofNullable for a value that may be null.
            throw new NullPointerException("value is null");
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(@Nullable T value) {
        // A null value returns the shared EMPTY instead of a new object.
        return value == null ? empty() : new Optional<>(value);
    }

    public boolean isPresent() {
        return mValue != null;
    }

    /**
     * There is no equals override, so two instances with the same value are not equal under
     * equals; compare get() results instead.
     */
    public T get() {
        if (mValue == null) {
            // Calling get on an empty Optional throws, so check isPresent first.
            throw new NoSuchElementException("No value present");
        }
        return mValue;
    }
}
