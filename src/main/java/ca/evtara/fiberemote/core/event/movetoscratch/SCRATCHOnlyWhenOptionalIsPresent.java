/*
 * Turns an observable of optionals into an observable of their values. Empty optionals are dropped
 * by the filter, and the map unwraps only those that pass, so get() is never called on an empty
 * one.
 */
package ca.evtara.fiberemote.core.event.movetoscratch;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

/**
 * Only let the value be processed when optional has a value.
 *
 * @param <T> The value type
 */
public final class SCRATCHOnlyWhenOptionalIsPresent<T> implements SCRATCHObservableTransformer<SCRATCHOptional<T>,T> {
    /**
     * One stateless instance is used for every element type; the raw type lets sharedInstance()
     * hand it out under any type argument.
     */
    private static final SCRATCHOnlyWhenOptionalIsPresent sharedInstance = new SCRATCHOnlyWhenOptionalIsPresent();
    /**
     * The private constructor leaves sharedInstance() as the only way to obtain this transformer.
     */
    private SCRATCHOnlyWhenOptionalIsPresent() {}

    @Override
    public SCRATCHObservable<T> apply(SCRATCHObservable<SCRATCHOptional<T>> observable) {
        // The filter must come before the map.
        return observable.filter(new SCRATCHFilter<SCRATCHOptional<T>>() {
            @Override
            public boolean passesFilter(SCRATCHOptional<T> objects) {
                return objects.isPresent();
            }
        }).map(new SCRATCHFunction<SCRATCHOptional<T>, T>() {
            @Override
            public T apply(SCRATCHOptional<T> objects) {
                return objects.get();
            }
        });
    }

    public static <T> SCRATCHObservableTransformer<SCRATCHOptional<T>,T> sharedInstance() {
        return sharedInstance;
    }
}
