/*
 * Holds the program items from a program search in the shared operation result type; unlike the
 * other search results here, its factory also marks the result as executed before returning it.
 */
package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.http.AbstractOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import java.util.List;

public class SearchProgramsOperationResult extends AbstractOperationResult<ProgramSearchResultItem>
{
    private final List<ProgramSearchResultItem> resultItems;

    private SearchProgramsOperationResult(List<ProgramSearchResultItem> resultItems)
    {
        this.resultItems = resultItems;
    }

    public static SearchProgramsOperationResult createSuccess(List<ProgramSearchResultItem> resultItems)
    {
        SearchProgramsOperationResult searchProgramsOperationResult = new SearchProgramsOperationResult(resultItems);
        // Done here so a result made by createSuccess is already flagged as executed; setExecuted
        // is inherited from AbstractOperationResult.
        searchProgramsOperationResult.setExecuted(true);

        return searchProgramsOperationResult;
    }

    public List<ProgramSearchResultItem> getResultItems()
    {
        return resultItems;
    }
}
