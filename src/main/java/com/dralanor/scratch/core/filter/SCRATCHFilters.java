/*
 * Static factory for common filters. Filters that hold values (equality, non-equality, contains)
 * are created per call, and each copies the given values into its own HashSet. Stateless checks
 * return a shared instance. The single-value forms wrap the value in a singleton list and reuse
 * the collection forms.
 */
package com.dralanor.scratch.core.filter;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class SCRATCHFilters {
    public static <T> SCRATCHFilter<T> isEqualTo(T value) {
        return isEqualToAnyOf(Collections.singletonList(value));
    }

    @SafeVarargs
    public static <T> SCRATCHFilter<T> isEqualToAnyOf(T... values) {
        return isEqualToAnyOf(Arrays.asList(values));
    }

    public static <T> SCRATCHFilter<T> isEqualToAnyOf(Collection<T> values) {
        return new SCRATCHIsEqualToAnyOfFilter<>(values);
    }

    /**
     * Passes any value except one equal to value, with equality decided by equals and hashCode. A
     * null value makes the filter reject null.
     */
    public static <T> SCRATCHFilter<T> isNotEqualTo(T value) {
        return isNotEqualToAnyOf(Collections.singletonList(value));
    }

    public static <T> SCRATCHFilter<T> isNotEqualToAnyOf(Collection<T> values) {
        return new SCRATCHIsNotEqualToAnyOfFilter<>(values);
    }

    public static <T> SCRATCHFilter<T> isNotNull() {
        return SCRATCHIsNotNullFilter.sharedInstance();
    }

    /**
     * Built as containsAll of a one-element list, so it passes when value is an element of the
     * collection.
     */
    public static <T> SCRATCHFilter<? super Collection<? extends T>> contains(T value) {
        return containsAll(Collections.singletonList(value));
    }

    public static <T> SCRATCHFilter<? super Collection<? extends T>> containsAll(Collection<T> values) {
        return new SCRATCHContainsAllFilter<>(values);
    }

    public static <T> SCRATCHFilter<? super Collection<? extends T>> isEmpty() {
        return SCRATCHIsEmptyFilter.sharedInstance();
    }

    public static <T> SCRATCHFilter<? super Collection<? extends T>> isNotEmpty() {
        return SCRATCHIsNotEmptyFilter.sharedInstance();
    }

    /**
     * Only Boolean.TRUE passes. isFalse also fails null, so isTrue and isFalse are not
     * complements.
     */
    public static SCRATCHFilter<Boolean> isTrue() {
        return SCRATCHIsTrueFilter.sharedInstance();
    }

    public static SCRATCHFilter<Boolean> isFalse() {
        return SCRATCHIsFalseFilter.sharedInstance();
    }

    public static SCRATCHFilter<String> isBlank() {
        return SCRATCHIsBlankFilter.sharedInstance();
    }

    public static SCRATCHFilter<String> isNotBlank() {
        return SCRATCHIsNotBlankFilter.sharedInstance();
    }

    public static SCRATCHFilter<SCRATCHStateData<?>> isNotPending() {
        return SCRATCHStateDataIsNotPendingFilter.sharedInstance();
    }

    public static SCRATCHFilter<SCRATCHStateData<?>> isSuccess() {
        return SCRATCHStateDataIsSuccessFilter.sharedInstance();
    }

    public static SCRATCHFilter<SCRATCHStateData<?>> hasErrors() {
        return SCRATCHStateDataHasErrorsFilter.sharedInstance();
    }

    public static <T> SCRATCHFilter<SCRATCHOptional<T>> isPresent() {
        return SCRATCHIsPresentFilter.sharedInstance();
    }
}
