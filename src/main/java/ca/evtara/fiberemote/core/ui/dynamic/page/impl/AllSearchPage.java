/*
 * Runs one search term across the sub-pages the factory returns and shows each as a horizontal
 * panel on a single page. performSearch cancels the previous search's subscriptions, builds
 * panels, skips slow sub-pages unless a feature allows them and places allowed slow ones last,
 * then merges their optimization hints. An EmptyPanelsWatchDog tracks the panels. Its two
 * callbacks share an AtomicBoolean, so notWaitingMoreItems runs at most once per search: either on
 * the first slow panel received, or when fetching completes with some non-empty panel. If every
 * panel ends empty, the page drops its panels. An empty term resets to the "no search terms yet"
 * placeholder.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.search.SearchPanelsPage;
import ca.evtara.fiberemote.core.search.factory.SearchPagesFactory;
import ca.evtara.fiberemote.core.search.impl.NoSearchResultEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.search.impl.NoSearchTermsYetEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.page.EmptyPanelsWatchDog;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.PageRefresherImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AllSearchPage extends SimplePage implements SearchPanelsPage
{
    /**
     * Replaced on each search. Cancelling it detaches the watchdog and its callbacks from the
     * previous search.
     */
    private transient volatile SCRATCHSubscriptionManager searchSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Empty until a non-empty search runs. It is reassigned whole to an unmodifiable set, never
     * mutated.
     */
    private Set<OptimizationHint> optimizationHints = Collections.emptySet();
    private final SearchPagesFactory searchPagesFactory;
    private final SessionConfiguration sessionConfiguration;
    private final boolean allowFetchingMoreResults;

    public AllSearchPage(SearchPagesFactory searchPagesFactory, SessionConfiguration sessionConfiguration, boolean allowFetchingMoreResults)
    {
        super(CoreLocalizedStrings.SEARCH_SECTION_ALL_TITLE, FonseAnalyticsEventStaticPageName.SEARCH_ALL, Collections.<Panel>emptyList(), false,
              NoSearchTermsYetEmptyPagePlaceholder.sharedInstance(), new PageRefresherImpl());
        this.searchPagesFactory = searchPagesFactory;
        this.sessionConfiguration = sessionConfiguration;
        this.allowFetchingMoreResults = allowFetchingMoreResults;
    }

    @Override
    public SCRATCHObservable<List<MetaButtonEx>> headerButtons()
    {
        return SCRATCHObservables.just(Collections.<MetaButtonEx>emptyList());
    }

    @Override
    public Pager<Cell> performSearch(String searchTerm)
    {
        // Cancel first so callbacks from an older search cannot alter the panels of this one.
        SCRATCHCancelableUtil.safeCancel(searchSubscriptionManager);
        // A local copy keeps waitForPanels bound to this search's manager even if a later search
        // reassigns the field.
        SCRATCHSubscriptionManager subscriptionManager = searchSubscriptionManager = new SCRATCHSubscriptionManager();
        // searchTerm must not be null; isEmpty would throw.
        if (searchTerm.isEmpty())
        {
            //Forget the last search
            setRefreshAction(null, this);
            setEmptyPlaceHolder(NoSearchTermsYetEmptyPagePlaceholder.sharedInstance());
            setNoPanel();
            return Pager.NoPager.sharedInstance();
        }
        // The refresh action carries this term so a refresh can rerun the same search.
        setRefreshAction(new RefreshAction<>(this, searchTerm), this);
        setEmptyPlaceHolder(NoSearchResultEmptyPagePlaceholder.sharedInstance());

        // Old panels are removed before the sub-page searches start.
        replacePanels(Collections.<Panel>emptyList(), true);
        Set<OptimizationHint> hints = new HashSet<>();

        List<SearchPanelsPage> subPages = searchPagesFactory.getSearchSubPages(sessionConfiguration, allowFetchingMoreResults);
        boolean showSearchPanelWithSlowPerformance = sessionConfiguration.isFeatureEnabled(Feature.SHOW_SEARCH_PANELS_WITH_SLOW_PERFORMANCE);
        List<Panel> panels = new ArrayList<>(subPages.size());
        List<Panel> panelsWithSlowPerformance = new ArrayList<>(subPages.size());
        for (SearchPanelsPage subPage : subPages)
        {
            boolean hasSlowPerformance = subPage.getOptimizationHints().contains(OptimizationHint.HAS_SLOW_PERFORMANCE);
            // A slow sub-page is skipped entirely when the feature is off, and it then contributes
            // no hints either.
            if (!hasSlowPerformance || showSearchPanelWithSlowPerformance)
            {
                Panel panel = createPanelForPage(subPage, searchTerm);
                // Hints come only from sub-pages that got a panel.
                hints.addAll(subPage.getOptimizationHints());
                if (!hasSlowPerformance)
                {
                    panels.add(panel);
                }
                else
                {
                    panelsWithSlowPerformance.add(panel);
                }
            }
        }
        this.optimizationHints = Collections.unmodifiableSet(hints);
        // Slow panels are shown after all the others
        panels.addAll(panelsWithSlowPerformance);
        // Example: fast A, slow B and fast C with the feature on give panels [A, C] plus [B], so
        // the order becomes [A, C, B].
        replacePanels(panels, !panels.isEmpty());
        // The slow list is passed separately so the watchdog callback can recognise slow panels as
        // they arrive.
        waitForPanels(subscriptionManager, panels, panelsWithSlowPerformance);

        return Pager.NoPager.sharedInstance();
    }

    @Override
    public void clearResult()
    {
        //Invalidate the last search
        performSearch("");
    }

    @Override
    public FlowPanel.ItemType getItemType()
    {
        return FlowPanel.ItemType.CONTENT_ITEM_SDTV;
    }

    private Panel createPanelForPage(SearchPanelsPage subPage, String searchTerm)
    {
        BaseFlowPanelImpl childPanelFlowPanel = new HorizontalFlowPanelImpl();
        // The panel id is the sub-page's analytics reporting name.
        childPanelFlowPanel.setId(subPage.analyticsEventPageName().getReportingName());
        childPanelFlowPanel.setTitle(subPage.getTitle());
        childPanelFlowPanel.setItemType(subPage.getItemType());
        // Calling the sub-page's performSearch here starts its search as soon as the panel is
        // built.
        childPanelFlowPanel.setCellsPager(subPage.performSearch(searchTerm));
        return childPanelFlowPanel;
    }

    private void waitForPanels(SCRATCHSubscriptionManager subscriptionManager,
                               List<Panel> declaredPanels,
                               List<Panel> panelsWithSlowPerformance)
    {
        EmptyPanelsWatchDog<Panel> emptyPanelsWatchDog = new EmptyPanelsWatchDog<>();
        // Added to the search's manager so the watchdog is cancelled with that search.
        subscriptionManager.add(emptyPanelsWatchDog);

        // One flag per search, shared by both callbacks below.
        AtomicBoolean hasCalledNotWaitingMoreItems = new AtomicBoolean();

        emptyPanelsWatchDog.onNewPanelReceived().subscribe(subscriptionManager, this,
                                                           new OnNewPanelReceived(hasCalledNotWaitingMoreItems, panelsWithSlowPerformance));
        emptyPanelsWatchDog.onFetchPanelsCompleted().subscribe(subscriptionManager, this,
                                                               new OnFetchPanelsCompleted(hasCalledNotWaitingMoreItems));

        for (Panel panel : declaredPanels)
        {
            emptyPanelsWatchDog.addPanel(panel, Boolean.FALSE);
        }
        // Signals that all panels of this search have been declared.
        emptyPanelsWatchDog.noMoreItems();
    }

    @Override
    public Set<OptimizationHint> getOptimizationHints()
    {
        return this.optimizationHints;
    }

    private static class OnNewPanelReceived implements SCRATCHConsumer2<Panel, AllSearchPage>
    {
        private final AtomicBoolean hasCalledNotWaitingMoreItems;
        private final List<Panel> panelsWithSlowPerformance;

        private OnNewPanelReceived(AtomicBoolean hasCalledNotWaitingMoreItems, List<Panel> panelsWithSlowPerformance)
        {
            this.hasCalledNotWaitingMoreItems = hasCalledNotWaitingMoreItems;
            this.panelsWithSlowPerformance = panelsWithSlowPerformance;
        }

        @Override
        public void accept(Panel newFlowPanel, AllSearchPage refParent)
        {
            //Stop waiting for more items as soon as the first panel with slow performance is received
            if (panelsWithSlowPerformance.contains(newFlowPanel) && hasCalledNotWaitingMoreItems.compareAndSet(false, true))
            {
                // compareAndSet lets only the first of this callback and OnFetchPanelsCompleted
                // make the call. contains matches panels by equals against the slow list.
                refParent.notWaitingMoreItems();
            }
        }
    }

    private static class OnFetchPanelsCompleted implements SCRATCHConsumer2<EmptyPanelsWatchDog<Panel>, AllSearchPage>
    {
        private final AtomicBoolean hasCalledNotWaitingMoreItems;

        private OnFetchPanelsCompleted(AtomicBoolean hasCalledNotWaitingMoreItems)
        {
            this.hasCalledNotWaitingMoreItems = hasCalledNotWaitingMoreItems;
        }

        @Override
        public void accept(EmptyPanelsWatchDog<Panel> onFetchPanelsCompleted, AllSearchPage refParent)
        {
            if (!onFetchPanelsCompleted.hasOnlyEmptyFlowPanels())
            {
                // Same guard as OnNewPanelReceived, so a slow panel that already stopped the
                // waiting is not followed by a second call.
                if (hasCalledNotWaitingMoreItems.compareAndSet(false, true))
                {
                    refParent.notWaitingMoreItems();
                }
            }
            else
            {
                // All panels came back empty, so the page drops them. For a non-empty term the
                // placeholder set earlier is NoSearchResultEmptyPagePlaceholder.
                refParent.setNoPanel();
            }
        }
    }
}
