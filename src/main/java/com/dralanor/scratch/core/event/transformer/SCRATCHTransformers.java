/*
 * Static factory for observable transformers. Stateless transformers come from each class's shared
 * instance. The gating and attaching transformers are built per call because each holds the
 * predicate, filter, fallback or attachable passed in. The Boolean-predicate overloads of onlyWhen
 * and onlyWhenWithFallback delegate to the general overloads with SCRATCHFilters.isTrue().
 */
package com.dralanor.scratch.core.event.transformer;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public final class SCRATCHTransformers {
    public static <T> SCRATCHObservableTransformer<T, SCRATCHStateData<T>> asStateData() {
        return SCRATCHAsStateDataTransformer.sharedInstance();
    }

    public static <T> SCRATCHObservableTransformer<T, Integer> count() {
        return SCRATCHCountTransformer.sharedInstance();
    }

    /**
     * The is-true filter checks value != null && value, so a false or a null predicate value both
     * fail it.
     */
    public static <T> SCRATCHObservableTransformer<T, T> onlyWhen(SCRATCHObservable<Boolean> predicate) {
        return onlyWhen(predicate, SCRATCHFilters.isTrue());
    }

    public static <T, R> SCRATCHObservableTransformer<T, T> onlyWhen(SCRATCHObservable<R> predicate, SCRATCHFilter<? super R> predicateFilter) {
        return new SCRATCHOnlyWhenTransformer<>(predicate, predicateFilter);
    }

    /**
     * The fallback is a fixed value given once, rather than an observable.
     */
    public static <T> SCRATCHObservableTransformer<T, T> onlyWhenWithFallback(SCRATCHObservable<Boolean> predicate, T staticFallbackValue) {
        return onlyWhenWithFallback(predicate, SCRATCHFilters.isTrue(), staticFallbackValue);
    }

    /**
     * The same as the static-fallback overload, except that the fallback comes from an observable
     * and can change over time.
     */
    public static <T> SCRATCHObservableTransformer<T, T> onlyWhenWithFallback(SCRATCHObservable<Boolean> predicate, SCRATCHObservable<T> fallbackObservable) {
        return onlyWhenWithFallback(predicate, SCRATCHFilters.isTrue(), fallbackObservable);
    }

    public static <T, R> SCRATCHObservableTransformer<T, T> onlyWhenWithFallback(SCRATCHObservable<R> predicate, SCRATCHFilter<? super R> predicateFilter, T staticFallbackValue) {
        return new SCRATCHOnlyWhenTransformer<>(predicate, predicateFilter, staticFallbackValue);
    }

    /**
     * The general form behind every fallback overload. Any predicate type R works, as long as
     * predicateFilter accepts R or a supertype of it.
     */
    public static <T, R> SCRATCHObservableTransformer<T, T> onlyWhenWithFallback(SCRATCHObservable<R> predicate, SCRATCHFilter<? super R> predicateFilter, SCRATCHObservable<T> fallbackObservable) {
        return new SCRATCHOnlyWhenTransformer<>(predicate, predicateFilter, fallbackObservable);
    }

    public static <T> SCRATCHObservableTransformer<SCRATCHOptional<T>, T> getWhenPresent() {
        return SCRATCHGetWhenPresentTransformer.sharedInstance();
    }

    /**
     * Each call builds a new transformer around the given attachable, so transformers from
     * separate calls share no state through this factory.
     */
    public static <T> SCRATCHObservableTransformer<T, T> attachOnFirstSubscription(SCRATCHAttachable attachable) {
        return new SCRATCHAttachOnFirstSubscriptionTransformer<>(attachable);
    }
}
