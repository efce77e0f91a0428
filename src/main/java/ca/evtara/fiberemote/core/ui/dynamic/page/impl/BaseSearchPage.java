/*
 * Drives a search page that shows the results of each query in a single vertical panel. Each
 * performSearch call first cancels the previous query's work. A blank query then shows a "no
 * search terms yet" placeholder. Any other query builds a fresh pager chain: subclasses supply a
 * Searcher and a CellDecorator, a SearchPagerAdapter turns their output into cells, and a
 * PanelsPagerImpl wraps the one panel. Panel pages arrive through PanelPageReceivedCallback, which
 * appends them to the page and keeps requesting more until none remain. One shared subscription
 * manager holds the current query's subscriptions and is swapped on every search.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchPanelsPage;
import ca.evtara.fiberemote.core.search.impl.NoSearchResultEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.search.impl.NoSearchTermsYetEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.search.searcher.Searcher;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.SearcherFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.PageRefresherImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalFlowPanelImpl;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * T is the raw result type that the subclass's Searcher produces and its CellDecorator consumes.
 */
public abstract class BaseSearchPage<T> extends SimplePage implements SearchPanelsPage {

    protected final ParentalControlService parentalControlService;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    /**
     * Holds every subscription of the current query. It is volatile because each performSearch
     * replaces it, after cancelling the old one, so the previous query's pager, iterator and page
     * subscription are released.
     */
    private transient volatile SCRATCHSubscriptionManager searchSubscriptionManager = new SCRATCHSubscriptionManager();
    protected final NavigationService navigationService;
    protected final ArtworkService artworkService;
    protected final WatchListServiceProvider watchListServiceProvider;
    /**
     * When false, getMaxResultCount caps results at 10; when true, the cap is Integer.MAX_VALUE.
     */
    protected final boolean allowFetchingMoreResults;
    protected final int resultPerPage;

    protected final AnalyticsService analyticsService;

    public BaseSearchPage(LocalizedString title, FonseAnalyticsEventPageName pageName, ParentalControlService parentalControlService,
                          NavigationService navigationService, ArtworkService artworkService, WatchListServiceProvider watchListServiceProvider,
                          boolean allowFetchingMoreResults, int resultPerPage, AnalyticsService analyticsService,
                          SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
        // The page starts with no panels and the no-result placeholder; performSearch replaces
        // both for each query.
        super(title,
                pageName,
                Collections.<Panel>emptyList(),
                true,
                NoSearchResultEmptyPagePlaceholder.sharedInstance(),
                new PageRefresherImpl());

        this.parentalControlService = parentalControlService;
        this.navigationService = navigationService;
        this.artworkService = artworkService;
        this.watchListServiceProvider = watchListServiceProvider;
        this.allowFetchingMoreResults = allowFetchingMoreResults;
        this.resultPerPage = resultPerPage;
        this.analyticsService = analyticsService;
        this.sessionConfiguration = sessionConfiguration;
    }

    @Override
    public SCRATCHObservable<List<MetaButtonEx>> headerButtons() {
        return SCRATCHObservables.just(Collections.<MetaButtonEx>emptyList());
    }

    @Override
    public Pager<Cell> performSearch(String searchString) {
        // The previous query is cancelled before anything else, so its panel pages stop arriving
        // once a new query or a clear begins. The new manager is published right away so this
        // call's subscriptions join it.
        SCRATCHCancelableUtil.safeCancel(searchSubscriptionManager);
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        searchSubscriptionManager = subscriptionManager;

        // A blank query removes the refresh action and all panels and shows the no-terms-yet
        // placeholder, and the caller gets null instead of a pager.
        if (StringUtils.isBlank(searchString)) {
            this.setRefreshAction(null, this);
            this.setEmptyPlaceHolder(NoSearchTermsYetEmptyPagePlaceholder.sharedInstance());
            this.setNoPanel();
            return null;
        } else {
            // For a real query, a refresh re-runs this same search string, and an empty result now
            // shows the no-result placeholder.
            this.setRefreshAction(new RefreshAction<>(this, searchString), this);
            this.setEmptyPlaceHolder(NoSearchResultEmptyPagePlaceholder.sharedInstance());

            // Old panels are cleared at once so the previous query's results are not shown while
            // the first page of this one loads.
            replacePanels(Collections.<Panel>emptyList(), true);

            // The decorator receives an observable flag, derived from the session configuration,
            // that tells whether the multiple-pages search feature is on.
            CellDecorator<T> cellDecorator = getCellDecorator(searchString, sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SEARCH_MULTIPLE_PAGES)));
            // The factory defers searcher creation: getSearcher runs only when createSearcher is
            // called on it.
            SearcherFactory<T> searcherFactory = getSearcherFactory(searchString);
            SearchPagerAdapter<T> searchPagerAdapter = new SearchPagerAdapter<>(searcherFactory, cellDecorator, allowFetchingMoreResults);

            BaseFlowPanelImpl verticalFlowSearchPanel = new VerticalFlowPanelImpl();
            // The id comes from this page's hashCode, for example systemId_12345, so it stays the
            // same across queries on the same page.
            verticalFlowSearchPanel.setId("systemId_" + hashCode());
            verticalFlowSearchPanel.setCellsPager(searchPagerAdapter);
            verticalFlowSearchPanel.setItemType(getItemType());
            List<Panel> panels = TiCollectionsUtils.listOf(verticalFlowSearchPanel);

            PanelsPagerImpl panelsAdapter = new PanelsPagerImpl(panels, null, null, Collections.emptySet());
            // The panels pager, its iterator and the page subscription are all registered with
            // this query's manager, so the next performSearch tears them down together.
            subscriptionManager.add(new SCRATCHObjectReference<Pager<Panel>>(panelsAdapter));
            Pager.PageDataIterator<Panel> panelPageIterator = panelsAdapter.pageDataIterator();
            subscriptionManager.add(panelPageIterator);
            subscriptionManager.add(panelPageIterator.onNextPageReceived().subscribe(new PanelPageReceivedCallback<>(this)));
            // Requests the first panel page; PanelPageReceivedCallback appends it and fetches any
            // further pages.
            panelPageIterator.next();

            // The caller gets the cell pager directly, while the panels reach the page through the
            // callback.
            return searchPagerAdapter;
        }
    }

    @Override
    public void clearResult() {
        // Clearing takes the blank-query path of performSearch, and the null it returns is
        // discarded.
        performSearch("");
    }

    @Override
    public FlowPanel.ItemType getItemType() {
        return FlowPanel.ItemType.CONTENT_ITEM_SDTV;
    }

    @Override
    public Set<OptimizationHint> getOptimizationHints() {
        return Collections.emptySet();
    }

    private SearcherFactory<T> getSearcherFactory(final String searchString) {
        return new SearcherFactory<T>() {

            @Override
            public Searcher<T> createSearcher() {
                return getSearcher(searchString);
            }
        };
    }

    protected abstract Searcher<T> getSearcher(String searchString);

    protected abstract CellDecorator<T> getCellDecorator(String searchString, SCRATCHObservable<Boolean> isFeatureEnabled);

    /**
     * nullSafe guards against a missing title, so subclasses still get a string to use as the
     * view-all description.
     */
    protected String getAccessibleDescriptionForViewAll() {
        return StringUtils.nullSafe(getTitle());
    }

    protected int getMaxResultCount() {
        // With fetching more disabled, at most 10 results are allowed; otherwise the cap is
        // effectively unlimited.
        return allowFetchingMoreResults ? Integer.MAX_VALUE : 10;
    }

    /**
     * Appends each received panel page to the page and chains the next request, so pages load one
     * after another.
     */
    private static class PanelPageReceivedCallback<T> implements SCRATCHObservableCallback<Pager.PageData<Panel>> {

        /**
         * Cleared after the last page, which marks the callback as finished so later events are
         * ignored.
         */
        private BaseSearchPage<T> parent;

        PanelPageReceivedCallback(BaseSearchPage<T> parent) {
            this.parent = parent;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, Pager.PageData<Panel> panel) {
            // Check for the parent lifecycle.
            SimplePage parent = this.parent;
            if (parent == null) {
                return;
            }

            List<? extends Panel> panels = panel.getItems();
            Pager.PageDataIterator<Panel> iterator = panel.pageDataIterator();
            boolean hasNext = iterator.hasNext();
            // hasNext tells the page whether more panels are still coming; the wildcard list is
            // cast so it fits addPanels.
            parent.addPanels((List<Panel>) panels, hasNext);

            // Each page carries its own iterator, and calling next on it triggers the following
            // onEvent. When no pages remain, the parent reference is dropped so the callback
            // neither holds the page nor adds to it again.
            if (hasNext) {
                iterator.next();
            } else {
                this.parent = null;
            }
        }
    }
}
