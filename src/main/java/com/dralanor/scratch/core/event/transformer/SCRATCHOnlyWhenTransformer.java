/*
 * Lets upstream items through only while the latest value of an initiator stream meets a
 * condition, and uses a fallback stream otherwise. Each initiator value is mapped to a Boolean and
 * repeats are dropped. switchMap then moves to the upstream on true and to the fallback on false,
 * leaving the previous inner stream. The fallback defaults to a stream that never emits, or to a
 * single default value.
 */
package com.dralanor.scratch.core.event.transformer;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

class SCRATCHOnlyWhenTransformer<T, R> implements SCRATCHObservableTransformer<T, T> {

    private final SCRATCHObservable<R> initiator;

    private final SCRATCHFunction<? super R, Boolean> isConditionMetMapper;

    private final SCRATCHObservable<T> fallback;

    SCRATCHOnlyWhenTransformer(SCRATCHObservable<R> initiator, SCRATCHFilter<? super R> predicate) {
        // With never() as the fallback, nothing is emitted while the condition is false.
        this(initiator, predicate, SCRATCHObservables.<T>never());
    }

    SCRATCHOnlyWhenTransformer(SCRATCHObservable<R> initiator, SCRATCHFilter<? super R> predicate, T defaultValue) {
        // With just(defaultValue), each switch to false emits that default once.
        this(initiator, predicate, SCRATCHObservables.<T>just(defaultValue));
    }

    SCRATCHOnlyWhenTransformer(SCRATCHObservable<R> initiator, SCRATCHFilter<? super R> predicate, SCRATCHObservable<T> fallback) {
        this.initiator = initiator;
        this.isConditionMetMapper = new IsConditionMetMapper<>(predicate);
        this.fallback = fallback;
    }

    @Override
    public SCRATCHObservable<T> apply(final SCRATCHObservable<T> upstream) {
        // distinctUntilChanged stops repeated true values from switching to the upstream again.
        // Initiator results true, true, false, true switch to upstream, fallback, upstream.
        return initiator
                .map(isConditionMetMapper)
                .distinctUntilChanged()
                .switchMap(new UpstreamOrFallbackMapper<T>(upstream, fallback));
    }

    private static class UpstreamOrFallbackMapper<T> implements SCRATCHSerializableFunction<Boolean, SCRATCHObservable<T>> {

        private final SCRATCHObservable<T> upstream;

        private final SCRATCHObservable<T> fallback;

        UpstreamOrFallbackMapper(SCRATCHObservable<T> upstream, SCRATCHObservable<T> fallback) {
            this.upstream = upstream;
            this.fallback = fallback;
        }

        @Override
        public SCRATCHObservable<T> apply(Boolean isConditionMet) {
            return isConditionMet
                    ? upstream
                    : fallback;
        }
    }

    private static class IsConditionMetMapper<R> implements SCRATCHSerializableFunction<R, Boolean> {

        private final SCRATCHFilter<R> condition;

        IsConditionMetMapper(SCRATCHFilter<R> condition) {
            this.condition = condition;
        }

        @Override
        public Boolean apply(R it) {
            // The filter's answer alone decides which stream the switch uses.
            return condition.passesFilter(it);
        }

    }

}
