/*
 * Contract for a stream of recently used item strings, for adding items and for pruning to a kept
 * list.
 */
package ca.evtara.fiberemote.core.platformapps;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface MostRecentlyUsedItemsProvider
{
    SCRATCHObservable<List<String>> items();

    void add(String item);

    void removeAllExcept(List<String> itemsToKeep);
}
