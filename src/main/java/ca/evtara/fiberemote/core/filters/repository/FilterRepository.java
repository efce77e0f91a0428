package ca.evtara.fiberemote.core.filters.repository;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Filter repository. Is not tied to a specific filter type for greater reusability.
 */
public interface FilterRepository {
    SCRATCHObservable<Boolean> isFilteredBy(SCRATCHKeyType key);
    SCRATCHObservable<Boolean> isFiltered();
    /**
     * Adds the key when it is absent and removes it when it is present.
     */
    void toggleFilter(SCRATCHKeyType key);
}
