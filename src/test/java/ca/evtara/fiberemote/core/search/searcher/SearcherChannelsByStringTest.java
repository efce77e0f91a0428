/*
 * Runs SearcherChannelsByString against a channel service proxy that completes each
 * getChannelsByString call at once with a prepared LocalSearchResult, and records what reaches the
 * listener. The listener throws on any result, so only the error path can pass. Each case expects
 * exactly one onSearchErrors report.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.Error;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.operation.channels.search.LocalSearchResult;
import ca.evtara.fiberemote.core.operation.OperationCallback;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchResult;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.resultitem.ChannelSearchResultItem;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A channel lookup that fails or is cancelled ends the search with errors instead of leaving it open. */
public class SearcherChannelsByStringTest
{
    @Test
    public void aFailedLookupIsReportedAsErrors()
    {
        LocalSearchResult failed = new LocalSearchResult();
        // A single error with code 500, which must arrive as the first error of the first report.
        failed.initializeWithSingleError(new Error(500, "lookup failed", "lookup failed"));

        List<List<SCRATCHOperationError>> errors = search(failed);

        assertEquals(1, errors.size());
        assertEquals(500, errors.get(0).get(0).getCode());
    }

    @Test
    public void aCancelledLookupIsReportedAsErrors()
    {
        LocalSearchResult cancelled = new LocalSearchResult();
        // No error is supplied for the cancelled result, yet it must still be reported once as
        // errors.
        cancelled.initializeAsCancelled();

        assertEquals(1, search(cancelled).size());
    }

    /**
     * Returns every error list the listener received, in order. The test relies on the lookup
     * callback having run by the time performSearch returns.
     */
    @SuppressWarnings("unchecked")
    private static List<List<SCRATCHOperationError>> search(final LocalSearchResult lookupResult)
    {
        FilteredEpgChannelService channels = (FilteredEpgChannelService) Proxy.newProxyInstance(FilteredEpgChannelService.class.getClassLoader(),
                new Class<?>[] {FilteredEpgChannelService.class}, (proxy, method, args) -> {
                    // args[1] is taken as the callback, so the lookup finishes inside the call.
                    // Every method, this one included, returns null.
                    if (method.getName().equals("getChannelsByString")) {
                        ((OperationCallback<LocalSearchResult>) args[1]).didFinish(lookupResult);
                    }
                    return null;
                });
        // Parental control answers null to every call.
        ParentalControlService parentalControl = (ParentalControlService) Proxy.newProxyInstance(ParentalControlService.class.getClassLoader(),
                new Class<?>[] {ParentalControlService.class}, (proxy, method, args) -> null);

        final List<List<SCRATCHOperationError>> errors = new ArrayList<>();
        // The string function hands back its input unchanged.
        SearcherChannelsByString searcher = new SearcherChannelsByString("news", string -> string, channels, null, parentalControl, 20, 0);
        searcher.setSearchResultListener(new SearchResultListener<ChannelSearchResultItem>()
        {
            @Override
            public void onSearchResult(SearchResult<ChannelSearchResultItem> searchResult)
            {
                // Throwing here makes any successful result fail the test outright.
                throw new AssertionError("no result expected");
            }

            @Override
            public void onSearchErrors(List<SCRATCHOperationError> scratchOperationErrors)
            {
                errors.add(scratchOperationErrors);
            }
        });
        searcher.performSearch();
        return errors;
    }
}
