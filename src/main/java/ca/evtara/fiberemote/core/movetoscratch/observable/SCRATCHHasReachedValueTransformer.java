package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.io.Serializable;

/**
 * Transform a {@link SCRATCHObservable} into a boolean stating whether the upstream has ever hit the
 * specified value.
 *
 * Until the value is hit, it produces false.
 */
public class SCRATCHHasReachedValueTransformer<T> implements SCRATCHObservableTransformer<T, Boolean>, Serializable {

    private final T valueToReach;

    public SCRATCHHasReachedValueTransformer(T valueToReach) {
        this.valueToReach = valueToReach;
    }

    @Override
    public SCRATCHObservable<Boolean> apply(SCRATCHObservable<T> upstream) {
        // Only values equal to valueToReach pass the filter, so the map always yields true. False
        // comes only from the subscription default, and no false follows a true.
        return upstream
                .filter(SCRATCHFilters.isEqualTo(valueToReach))
                .map(SCRATCHMappers.isEqualTo(valueToReach))
                .defaultValueOnSubscription(Boolean.FALSE);
    }
}
