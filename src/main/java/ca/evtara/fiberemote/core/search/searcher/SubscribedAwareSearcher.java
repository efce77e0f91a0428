package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Searcher that falls back to a search without subscription when the subscribed search returns no results.
 *
 * @param <T> the type of the result items
 */
public abstract class SubscribedAwareSearcher<T> extends Searcher<T>
{
	public SubscribedAwareSearcher(Comparator<T> comparator, ParentalControlService parentalControlService, final int top, final int skip)
	{
		super(comparator, parentalControlService, top, skip);
	}

	@Override
	protected void handleResult(final Collection<T> resultList)
	{
		if (resultList.isEmpty())
		{
			// Skip is reset so the fallback starts from the first item instead of the subscribed
			// search's offset.
			resetSkip();
			performSearchWithoutSubscription();
		}
		else
		{
			super.handleResult(resultList);
		}
	}
	
	/**
	 * Perform the search without subscription.
	 */
	protected abstract void performSearchWithoutSubscription();

	protected void handleResultWithoutSubscription(final List<T> resultList)
	{
		// Skips the empty check on purpose, ending the fallback chain.
		super.handleResult(resultList);
	}
}
