/*
 * Function that returns a read-only list of the input elements accepted by the subclass's
 * passesFilter, in their original order.
 */
package ca.evtara.fiberemote.ticore.filters;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ListFilter<T, U extends T> implements SCRATCHFunction<List<T>, List<U>> {

    @Override
    public List<U> apply(List<T> list) {
        List<U> filteredList = new ArrayList<U>(list.size());
        for (T object : list) {
            if (passesFilter(object)) {
                // The unchecked cast relies on passesFilter accepting only instances of U.
                filteredList.add((U) object);
            }
        }
        return Collections.unmodifiableList(filteredList);
    }

    abstract protected boolean passesFilter(T object);

}
