/*
 * Holds the program items found by a search on a program id, built on the shared operation result
 * base with the item type fixed to program results.
 */
package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.http.AbstractOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import java.util.List;

public class SearchByProgramIdOperationResult extends AbstractOperationResult<ProgramSearchResultItem>
{
    private final List<ProgramSearchResultItem> resultItems;

    private SearchByProgramIdOperationResult(List<ProgramSearchResultItem> resultItems)
    {
        this.resultItems = resultItems;
    }

    /**
     * Instances come only from here because the constructor is private; the list reference is kept
     * without a copy, so later changes to it show through getResultItems.
     */
    public static SearchByProgramIdOperationResult createSuccess(List<ProgramSearchResultItem> resultItems)
    {
        return new SearchByProgramIdOperationResult(resultItems);
    }

    public List<ProgramSearchResultItem> getResultItems()
    {
        return resultItems;
    }
}
