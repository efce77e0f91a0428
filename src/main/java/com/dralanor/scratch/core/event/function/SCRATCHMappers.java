/*
 * Gathers static factories for this package's mapping functions, so callers never build the
 * package-private mapper classes themselves. Stateless mappers come back as one shared instance
 * per class. Mappers that hold expected values, a default or a wrapped function are created fresh
 * on each call. The single-value and varargs overloads funnel into the Collection overloads, whose
 * mapper constructors copy the values into HashSets.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class SCRATCHMappers {
    public static <T> SCRATCHFunction<T, Boolean> isEqualTo(T expectedValue) {
        // Wraps the value in a one-element set, so isEqualTo(x) behaves as isEqualToAnyOf with
        // only x. A null expected value is allowed and matches only null input.
        return isEqualToAnyOf(Collections.singleton(expectedValue));
    }

    @SafeVarargs
    public static <T> SCRATCHFunction<T, Boolean> isEqualToAnyOf(T... expectedValues) {
        // Arrays.asList only views the varargs array, but the mapper copies it, so later writes to
        // the array do not reach the mapper. Duplicates such as (1, 1, 2) collapse to {1, 2}.
        return isEqualToAnyOf(Arrays.asList(expectedValues));
    }

    public static <T> SCRATCHFunction<T, Boolean> isEqualToAnyOf(Collection<T> expectedValues) {
        return new SCRATCHIsEqualToAnyOfMapper<>(expectedValues);
    }

    public static <T> SCRATCHFunction<T, Boolean> isNotEqualTo(T expectedValue) {
        // A one-element set, so isNotEqualTo(x) returns false only for inputs equal to x.
        return isNotEqualToAnyOf(Collections.singleton(expectedValue));
    }

    public static <T> SCRATCHFunction<T, Boolean> isNotEqualToAnyOf(Collection<T> expectedValues) {
        return new SCRATCHIsNotEqualToAnyOfMapper<>(expectedValues);
    }

    public static <T> SCRATCHFunction<T, Boolean> isNotNull() {
        return SCRATCHIsNotNullMapper.sharedInstance();
    }

    public static <T> SCRATCHFunction<T, SCRATCHNoContent> toNoContent() {
        return SCRATCHToNoContentMapper.sharedInstance();
    }

    public static <T> SCRATCHFunction<T, String> asString() {
        return SCRATCHToStringMapper.sharedInstance();
    }

    public static <T> SCRATCHFunction<T, String> asEmptyString() {
        return SCRATCHAsEmptyStringMapper.sharedInstance();
    }

    public static <T> SCRATCHFunction<? super T, T> upCast() {
        return SCRATCHUpCastMapper.sharedInstance();
    }

    public static <T> SCRATCHFunction<? super Collection<? extends T>, Boolean> contains(T data) {
        // contains(x) is containsAll of {x}, so it is true exactly when the input collection holds
        // x.
        return containsAll(Collections.singleton(data));
    }

    @SafeVarargs
    public static <T> SCRATCHFunction<? super Collection<? extends T>, Boolean> containsAll(T... data) {
        // Called with no arguments, the expected set is empty and every input collection passes,
        // since containsAll of an empty set holds.
        return containsAll(Arrays.asList(data));
    }

    public static <T> SCRATCHFunction<? super Collection<? extends T>, Boolean> containsAll(Collection<T> data) {
        return new SCRATCHContainsAllMapper<>(data);
    }

    @SafeVarargs
    public static <T> SCRATCHFunction<? super Collection<? extends T>, Boolean> containsAnyOf(T... data) {
        // Called with no arguments, the mapper's loop has nothing to find and always returns
        // false.
        return containsAnyOf(Arrays.asList(data));
    }

    public static <T> SCRATCHFunction<? super Collection<? extends T>, Boolean> containsAnyOf(Collection<T> data) {
        return new SCRATCHContainsAnyOfMapper<>(data);
    }

    /**
     * The bound restricts callers to collection types, which the shared instance's own
     * sharedInstance signature does not enforce.
     */
    public static <T extends Collection<?>> SCRATCHFunction<T, Integer> size() {
        return SCRATCHSizeMapper.sharedInstance();
    }

    /**
     * The wildcard return type lets one shared instance accept collections of any subtype of T.
     */
    public static <T> SCRATCHFunction<? super Collection<? extends T>, Boolean> isEmpty() {
        return SCRATCHIsEmptyMapper.sharedInstance();
    }

    public static <T> SCRATCHFunction<? super Collection<? extends T>, Boolean> isNotEmpty() {
        return SCRATCHIsNotEmptyMapper.sharedInstance();
    }

    public static SCRATCHFunction<Boolean, Boolean> isFalse() {
        // A null input maps to false, not true.
        return SCRATCHIsFalseMapper.sharedInstance();
    }

    public static SCRATCHFunction<String, Boolean> isNotBlank() {
        return SCRATCHIsNotBlankMapper.sharedInstance();
    }

    public static <T> SCRATCHFunction<SCRATCHStateData<T>, T> getData() {
        return SCRATCHStateDataGetDataMapper.sharedInstance();
    }

    public static SCRATCHFunction<SCRATCHStateData<?>, Boolean> isPending() {
        return SCRATCHStateDataIsPendingMapper.sharedInstance();
    }

    public static SCRATCHFunction<SCRATCHStateData<?>, Boolean> isNotPending() {
        return SCRATCHStateDataIsNotPendingMapper.sharedInstance();
    }

    public static SCRATCHFunction<SCRATCHStateData<?>, Boolean> isSuccess() {
        return SCRATCHStateDataIsSuccessMapper.sharedInstance();
    }

    public static <T> SCRATCHFunction<SCRATCHStateData<T>, T> successValueOrDefault(T defaultValue) {
        // Builds a new mapper holding defaultValue. It returns the success data, or defaultValue
        // for any state that is not a success.
        return new SCRATCHSuccessValueOrDefaultMapper<>(defaultValue);
    }

    public static <T, U> SCRATCHFunction<SCRATCHStateData<T>, SCRATCHStateData<U>> mapSuccessWith(SCRATCHFunction<T, U> successValueMappingFunction) {
        // The mapper applies the function only to success data. Pending states become new pending
        // states, and errors become error states with null data.
        return new SCRATCHStateDataSuccessMapperWithFunction<>(successValueMappingFunction);
    }

    public static <T> SCRATCHFunction<SCRATCHStateData<? extends T>, SCRATCHStateData<T>> upCastStateData() {
        return SCRATCHUpCastStateDataMapper.sharedInstance();
    }

    public static <T> SCRATCHFunction<T, SCRATCHOptional<T>> asOptional() {
        return SCRATCHAsOptionalMapper.sharedInstance();
    }

    public static <T> SCRATCHFunction<SCRATCHOptional<T>, Boolean> isPresent() {
        return SCRATCHIsPresentMapper.sharedInstance();
    }
}
