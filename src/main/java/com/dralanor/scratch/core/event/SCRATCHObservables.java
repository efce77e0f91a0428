/*
 * Factory methods for subjects, events, single-value and timer observables. Two shared instances
 * are built once in the static block: an empty observable that is already completed, and a never
 * observable that has no value and is not completed. empty() and never() return those same objects
 * cast to the caller's type. The unchecked cast does not fail at runtime because generics are
 * erased, and neither instance holds a value.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public final class SCRATCHObservables {

    private static final SCRATCHObservable<?> EMPTY_OBSERVABLE;
    private static final SCRATCHObservable<?> NEVER_OBSERVABLE;

    static {
        // Completed before it is published, so every subscriber of empty() sees a completed
        // observable with no value.
        SCRATCHBehaviorSubject<Object> emptyObservable = behaviorSubject();
        emptyObservable.dispatchOnCompleted();
        EMPTY_OBSERVABLE = emptyObservable;
        // Never given a value or completed here, so subscribers of never() get nothing from this
        // code.
        NEVER_OBSERVABLE = behaviorSubject();
    }

    public static <T> SCRATCHBehaviorSubject<T> behaviorSubject() {
        return new SCRATCHBehaviorSubject<>();
    }

    public static <T> SCRATCHBehaviorSubject<T> behaviorSubject(T initialValue) {
        return new SCRATCHBehaviorSubject<>(initialValue);
    }

    public static <T> SCRATCHBehaviorSubject<T> behaviorSubject(SCRATCHDispatchQueue eventQueue) {
        return new SCRATCHBehaviorSubject<>(eventQueue);
    }

    public static <T> SCRATCHBehaviorSubject<T> behaviorSubject(SCRATCHDispatchQueue eventQueue, T initialValue) {
        return new SCRATCHBehaviorSubject<>(eventQueue, initialValue);
    }

    public static <T> SCRATCHEvent<T> event() {
        return new SCRATCHEvent<>();
    }

    public static <T> SCRATCHEvent<T> event(T initialValue) {
        return new SCRATCHEvent<>(initialValue);
    }

    public static <T> SCRATCHEvent<T> event(SCRATCHDispatchQueue eventQueue) {
        return new SCRATCHEvent<>(eventQueue);
    }

    /**
     * just(), justTrue() and the other just methods return prebuilt constants from
     * SCRATCHSingleValueObservable instead of creating new ones.
     */
    public static <T> SCRATCHObservable.SCRATCHSingle<T> just(T initialValue) {
        return SCRATCHSingleValueObservable.from(initialValue);
    }

    public static SCRATCHObservable.SCRATCHSingle<Boolean> justTrue() {
        return SCRATCHSingleValueObservable.TRUE;
    }

    public static SCRATCHObservable.SCRATCHSingle<Boolean> justFalse() {
        return SCRATCHSingleValueObservable.FALSE;
    }

    public static SCRATCHObservable.SCRATCHSingle<String> justEmptyString() {
        return SCRATCHSingleValueObservable.EMPTY_STRING;
    }

    public static SCRATCHObservable.SCRATCHSingle<SCRATCHNoContent> justNoContent() {
        return SCRATCHSingleValueObservable.NO_CONTENT;
    }

    /**
     * ofNullable maps a null argument to an empty optional, so the single still emits one value.
     */
    public static <T> SCRATCHObservable.SCRATCHSingle<SCRATCHOptional<T>> justOptional(T initialValue) {
        return just(SCRATCHOptional.ofNullable(initialValue));
    }

    public static <T> SCRATCHObservable.SCRATCHSingle<SCRATCHOptional<T>> justEmptyOptional() {
        return just(SCRATCHOptional.empty());
    }

    /**
     * The error is dispatched before first() is taken, so the returned single fails without
     * emitting any value.
     */
    public static <T> SCRATCHObservable.SCRATCHSingle<T> error(SCRATCHOperationError error) {
        SCRATCHBehaviorSubject<T> subject = behaviorSubject();
        subject.dispatchOnError(error);
        return subject.first();
    }

    /**
     * A single duration is used as both the initial delay and the period, so a duration of one
     * second ticks at 1s, 2s, 3s and so on.
     */
    public static SCRATCHObservable<Integer> interval(SCRATCHDuration duration) {
        return new SCRATCHIntervalObservable(SCRATCHIntervalObservable.SimpleTimeSelector.configure().initialDelay(duration).period(duration).build(), SCRATCHConfiguration.timerFactory());
    }

    public static SCRATCHObservable<Integer> interval(SCRATCHDuration initialDelay, SCRATCHDuration period) {
        return new SCRATCHIntervalObservable(SCRATCHIntervalObservable.SimpleTimeSelector.configure().initialDelay(initialDelay).period( period).build(), SCRATCHConfiguration.timerFactory());
    }

    public static SCRATCHObservable<Integer> intervalWithTimeSelector(SCRATCHFunction<Integer, SCRATCHDuration> timeSelector) {
        return new SCRATCHIntervalObservable(timeSelector, SCRATCHConfiguration.timerFactory());
    }

    /**
     * Builds the same interval as above but keeps only its first tick, so the single fires once
     * after the duration.
     */
    public static SCRATCHObservable.SCRATCHSingle<Integer> timer(SCRATCHDuration duration) {
        return new SCRATCHIntervalObservable(SCRATCHIntervalObservable.SimpleTimeSelector.configure().initialDelay(duration).period(duration).build(), SCRATCHConfiguration.timerFactory()).first();
    }

    public static <T> SCRATCHObservable<T> create(SCRATCHObservableOnSubscribe<T> onSubscribe) {
        return new SCRATCHObservableCreate<>(onSubscribe);
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHObservable<T> empty() {
        // Same shared instance for every T.
        return (SCRATCHObservable<T>) EMPTY_OBSERVABLE;
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHObservable<T> never() {
        return (SCRATCHObservable<T>) NEVER_OBSERVABLE;
    }
}
