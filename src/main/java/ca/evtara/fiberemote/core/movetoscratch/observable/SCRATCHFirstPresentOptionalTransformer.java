package ca.evtara.fiberemote.core.movetoscratch.observable;

import ca.evtara.fiberemote.core.Mappers;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.io.Serializable;

/**
 * This transform will timeout after the given time and get the first event representing an "existing" value.
 * The resulting {@link SCRATCHObservable} will not emit absent optionals.
 * The resulting {@link SCRATCHObservable} will cancel the linked subscription as soon as a value is found.
 *
 * @param <T> - The type of the values being forwarded
 */
public final class SCRATCHFirstPresentOptionalTransformer<T> implements SCRATCHObservableTransformer<SCRATCHOptional<T>, T>, Serializable {

    private final SCRATCHDuration timeout;

    public SCRATCHFirstPresentOptionalTransformer(SCRATCHDuration timeout) {
        // Rejects any timeout whose millisecond value is zero or negative.
        Validate.isTrue(timeout.toMillis() > 0);
        this.timeout = timeout;
    }

    @Override
    public SCRATCHObservable<T> apply(SCRATCHObservable<SCRATCHOptional<T>> upstream) {
        // Absent optionals are filtered before timeout and first, so they never count as the first
        // event. The class name labels the timeout.
        return upstream
                .filter(SCRATCHFilters.isPresent())
                .map(Mappers.getOptional())
                .timeout(timeout, SCRATCHFirstPresentOptionalTransformer.class.getName())
                .first();
    }
}
