/*
 * Narrows an observable of T to its events that are instances of the given subtype R. Every other
 * event is dropped, and the events that remain are cast to R.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import ca.evtara.fiberemote.core.Mappers;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

public class SCRATCHIsInstanceOfTransformer<T, R extends T> implements SCRATCHObservableTransformer<T, R> {

    private final Class<R> clazz;

    public SCRATCHIsInstanceOfTransformer(Class<R> clazz) {
        this.clazz = clazz;
    }

    @Override
    public SCRATCHObservable<R> apply(SCRATCHObservable<T> upstream) {
        // The filter runs before the cast, so the cast only sees values that isInstance accepted.
        return upstream
                .filter(new IsInstanceOf<T, R>(clazz))
                .map(Mappers.cast());
    }

    private static class IsInstanceOf<T, R> implements SCRATCHFilter<T> {
        private final Class<R> clazz;

        public IsInstanceOf(Class<R> clazz) {
            this.clazz = clazz;
        }

        @Override
        public boolean passesFilter(T event) {
            // Class.isInstance returns false for null, so null events are dropped as well.
            return clazz.isInstance(event);
        }
    }
}
