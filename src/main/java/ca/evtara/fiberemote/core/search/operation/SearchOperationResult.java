/*
 * Generic form of the search results here: any item type T, with the list held as given and read
 * back through getResultItems.
 */
package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.http.AbstractOperationResult;

import java.util.List;

public class SearchOperationResult<T> extends AbstractOperationResult<T>
{
    private final List<T> resultItems;

    private SearchOperationResult(List<T> resultItems)
    {
        this.resultItems = resultItems;
    }

    /**
     * The type parameter is inferred from the list passed in.
     */
    public static <T> SearchOperationResult<T> createSuccess(List<T> resultItems)
    {
        return new SearchOperationResult<T>(resultItems);
    }

    public List<T> getResultItems()
    {
        return resultItems;
    }
}
