/*
 * Decides whether a new state event passes, compared with the last one. Any change in pending or
 * error status passes. Two pending events never pass. Two error events pass only when their errors
 * differ. Two successes pass only when the comparator finds the lists not equivalent.
 */
package ca.evtara.fiberemote.core.filters;

import ca.evtara.fiberemote.core.epg.entity.InterfaceComparator;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilterFromLastValue;

import java.util.List;

public class FilterListFromLastValueStateDataComparator<T> extends SCRATCHFilterFromLastValue<SCRATCHStateData<List<T>>> {

    private final InterfaceComparator<T> comparator;

    public FilterListFromLastValueStateDataComparator(InterfaceComparator<T> comparator) {
        this.comparator = comparator;
    }

    @Override
    protected boolean passesFilter(SCRATCHStateData<List<T>> lastEvent, SCRATCHStateData<List<T>> event) {
        if (lastEvent.isPending() != event.isPending() || lastEvent.hasErrors() != event.hasErrors()) {
            return true;
        }

        if (lastEvent.isPending() && event.isPending()) {
            return false;
        }

        if (lastEvent.hasErrors() && event.hasErrors()) {
            return !lastEvent.getErrors().equals(event.getErrors());
        }

        // Reaching here means both events are neither pending nor in error, and Validate checks
        // that both are successes before their data is compared.
        Validate.isTrue(lastEvent.isSuccess() && event.isSuccess());
        return !comparator.areListsEquivalent(lastEvent.getData(), event.getData());
    }
}
