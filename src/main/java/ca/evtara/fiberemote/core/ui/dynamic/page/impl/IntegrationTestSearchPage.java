/*
 * Provides a search page over runnable integration tests. The constructor turns the observable
 * list of tests into an observable search index and builds a fresh StartsWithStringSearchIndex for
 * each distinct list. Every query gets a new SearcherIntegrationTestsByString that reads that one
 * shared index. Results become cells through IntegrationTestToContentItemAdapter, which receives
 * the route page index given at construction along with the query.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.indexer.impl.StartsWithStringSearchIndex;
import ca.evtara.fiberemote.core.search.searcher.Searcher;
import ca.evtara.fiberemote.core.search.searcher.SearcherIntegrationTestsByString;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.IntegrationTestToContentItemAdapter;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.List;

public class IntegrationTestSearchPage extends BaseSearchPage<RunnableIntegrationTest>
{
    /**
     * Owned by the page and used only to connect the index observable, which ties that chain to
     * this manager.
     */
    private final SCRATCHSubscriptionManager subscriptionManager;
    private final SCRATCHObservable<SCRATCHStateData<StartsWithStringSearchIndex<RunnableIntegrationTest>>> runnableIntegrationTestsIndex;
    /**
     * Not used by the page itself; it is passed to every cell decorator the page creates.
     */
    private final int pageIndexForRoute;

    public IntegrationTestSearchPage(
        LocalizedString title,
        FonseAnalyticsEventPageName pageName,
        SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> runnableIntegrationTestsObservable,
        ParentalControlService parentalControlService,
        NavigationService navigationService,
        WatchListServiceProvider watchListServiceProvider,
        ArtworkService artworkService,
        boolean hasViewAllCell,
        int pageIndexForRoute,
        AnalyticsService analyticsService,
        SCRATCHObservable<SessionConfiguration> sessionConfigurationSCRATCHObservable,
        StringSanitizer stringSanitizer
    )
    {
        super(
            title,
            pageName,
            parentalControlService,
            navigationService,
            artworkService,
            watchListServiceProvider,
            hasViewAllCell,
            10,
            analyticsService,
            sessionConfigurationSCRATCHObservable
        );
        this.subscriptionManager = new SCRATCHSubscriptionManager();
        this.pageIndexForRoute = pageIndexForRoute;
        // distinctUntilChanged keeps a repeated identical state from rebuilding the index. The
        // mapping function runs through SCRATCHMappers.mapSuccessWith, so it receives the test
        // list held in the state data, and the resulting index observable is shared and connected
        // through the page's subscription manager.
        this.runnableIntegrationTestsIndex = runnableIntegrationTestsObservable
            .distinctUntilChanged()
            .map(SCRATCHMappers.mapSuccessWith(new SCRATCHFunction<List<RunnableIntegrationTest>, StartsWithStringSearchIndex<RunnableIntegrationTest>>()
            {
                @Override
                public StartsWithStringSearchIndex<RunnableIntegrationTest> apply(List<RunnableIntegrationTest> runnableIntegrationTests)
                {
                    // Each list gets a new index built with the injected sanitizer, and nothing
                    // carries over from an earlier list.
                    StartsWithStringSearchIndex<RunnableIntegrationTest> index = new StartsWithStringSearchIndex<>(stringSanitizer);
                    for (RunnableIntegrationTest runnableIntegrationTest : runnableIntegrationTests)
                    {
                        // Every test is added under two keys, its name and its unique id, so a
                        // query can match either one; an empty list yields an empty index.
                        index.add(runnableIntegrationTest.name(), runnableIntegrationTest);
                        index.add(runnableIntegrationTest.uniqueId(), runnableIntegrationTest);
                    }
                    return index;
                }
            }))
            .share()
            .compose(Transformers.<SCRATCHStateData<StartsWithStringSearchIndex<RunnableIntegrationTest>>>connect(subscriptionManager));
    }

    @Override
    protected Searcher<RunnableIntegrationTest> getSearcher(String query)
    {
        // A new searcher is made for each query. All of them share the same index observable and
        // the parental control service from the base page.
        return new SearcherIntegrationTestsByString(query, parentalControlService, 20, 0, runnableIntegrationTestsIndex);
    }

    @Override
    protected CellDecorator<RunnableIntegrationTest> getCellDecorator(final String query, SCRATCHObservable<Boolean> isEnabled)
    {
        // Built on each call with the base page's maximum result count and view-all accessible
        // description, plus this page's route index, the query and the enabled flag.
        return new IntegrationTestToContentItemAdapter(navigationService, getMaxResultCount(), pageIndexForRoute, getAccessibleDescriptionForViewAll(), query, isEnabled);
    }
}
