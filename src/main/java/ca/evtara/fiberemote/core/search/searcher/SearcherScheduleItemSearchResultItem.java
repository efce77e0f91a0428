/*
 * Runs one search by program id, passes its schedule results into the shared searcher flow, and
 * stamps that program id on every returned item. performSearch gets the operation from the
 * factory, attaches a callback and starts it. The callback sends a clean result to handleResult
 * and anything else to handleError. injectSpecificData is the point where each item receives the
 * id, after the parent class has added its own data.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.entity.ScheduleItemSearchResultItemImpl;
import ca.evtara.fiberemote.core.search.operation.SearchByProgramIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchByProgramIdOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchByProgramIdOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ScheduleItemSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Comparator;
import java.util.List;

public class SearcherScheduleItemSearchResultItem extends ScheduleItemSearcher<ProgramSearchResultItem>
{
    private final String programId;
    private final SearchOperationFactory.SearchByProgramIdOperationFactory searchOperationFactory;
    
    public SearcherScheduleItemSearchResultItem(String programId, List<String> channelIds,
			KompatInstant referenceDate, Comparator<ProgramSearchResultItem> comparator,
			SearchResultListener<ProgramSearchResultItem> listener, SearchOperationFactory.SearchByProgramIdOperationFactory searchOperationFactory,
			DateProvider dateProvider, ParentalControlService parentalControlService)
	{
		super(channelIds, referenceDate, comparator, listener, dateProvider, parentalControlService, 1000, 0);
		this.programId = programId;
		this.searchOperationFactory = searchOperationFactory;
	}

	@Override
	public void performSearch()
	{
		final SearchByProgramIdOperation operation = searchOperationFactory.createSearchByProgramIdOperation(programId);
		// The anonymous callback captures this reference, which links it to the operation it
		// wraps. didFinish cancels the reference before doing anything else, so this happens on
		// success, on error and on cancellation.
		final SCRATCHObjectReference<SearchByProgramIdOperation> operationReference = new SCRATCHObjectReference<SearchByProgramIdOperation>(operation);
		operation.setCallback(new SearchByProgramIdOperationCallback()
		{
			@Override
			public void didFinish(SearchByProgramIdOperationResult result)
			{
				operationReference.cancel();
				// A result reaches handleResult only if it has no errors and was not cancelled. A
				// cancelled result with no errors still goes to handleError, carrying whatever
				// getErrors returns.
				if (! result.hasErrors() && ! result.isCancelled())
				{
					handleResult(result.getResultItems());
				}
				else
				{
					handleError(result.getErrors());
				}
			}
		});
		// The callback is attached before start, so a completion reported while start runs already
		// has the callback in place.
		operation.start();
	}
	
	@Override
	protected void injectSpecificData(List<ProgramSearchResultItem> resultItems)
	{
		// The base injection runs first. Every item must then be a
		// ScheduleItemSearchResultItemImpl, or the cast below throws ClassCastException. The loop
		// variable's declared type also requires ProgramSearchResultItem to be assignable to
		// ScheduleItemSearchResultItem.
		super.injectSpecificData(resultItems);
		
		for (ScheduleItemSearchResultItem resultItem: resultItems)
		{
			// XXX : this is a hack since searchResultItem does not have a programId concept
			((ScheduleItemSearchResultItemImpl) resultItem).setProgramId(programId);
		}
	}

}
