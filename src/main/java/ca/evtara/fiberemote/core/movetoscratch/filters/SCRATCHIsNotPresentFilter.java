/*
 * Filter that passes only empty optionals, shared as one stateless instance.
 */
package ca.evtara.fiberemote.core.movetoscratch.filters;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

public final class SCRATCHIsNotPresentFilter<T> implements SCRATCHFilter<SCRATCHOptional<T>> {

    /**
     * A single raw instance serves every T because the filter keeps no state and only calls
     * isPresent.
     */
    private static final SCRATCHFilter sharedInstance = new SCRATCHIsNotPresentFilter();

    private SCRATCHIsNotPresentFilter() {}

    @Override
    public boolean passesFilter(SCRATCHOptional<T> optional) {
        return !optional.isPresent();
    }

    public static <T> SCRATCHFilter<SCRATCHOptional<T>> sharedInstance() {
        return sharedInstance;
    }

}
