/*
 * Builds a page of up to two panels, a horizontal strip of featured apps and a vertical list of
 * all platform apps, and publishes them as a pager of panels. Each panel has its own behavior
 * subject that starts pending. When the provider delivers a non-empty app list, the list fills
 * that panel's cell pager and the subject turns to success; an empty list sets it back to pending.
 * The two subjects are combined into a list of only the successful panels, which is copied into
 * one reused full-page pager and emitted by onPanelsPagerUpdated. Attaching subscribes to both app
 * lists and to foreground changes, and detaching empties both cell pagers.
 */
package ca.evtara.fiberemote.core.platformapps.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;
import ca.evtara.fiberemote.core.platformapps.PlatformAppItem;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.FullPagePager;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PageImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalFlowPanelImpl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlatformAppsPanelsPage extends PageImpl implements PanelsPage
{
    /**
     * Only FeaturedAppsCallback writes this subject, so the featured panel stays out of the
     * combined list until a non-empty featured list arrives.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<Panel>> featuredAppsPanel = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Panel> createPending());
    /**
     * Only notifyPlatformAppsListChanged writes this subject, using the same pending or success
     * rule as the featured panel.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<Panel>> platformAppsPanel = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Panel> createPending());
    private final PlatformAppsProvider platformAppsProvider;
    private final SCRATCHApplicationState applicationState;
    private final SCRATCHObservable<Boolean> isFeaturedAppsEnabled;
    /**
     * One instance for the page's whole life: its items are replaced for each platform list and
     * cleared on detach, and it is never swapped for a new pager.
     */
    private final FullPagePager<Cell> platformPanelsPager;
    private final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels;
    private final SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated;
    /**
     * Every emission of onPanelsPagerUpdated hands out this same instance with its items replaced,
     * so a subscriber holding the previous pager sees the new contents.
     */
    private final FullPagePager<Panel> fullPagePager;
    private VerticalFlowPanelImpl verticalPlatformAppsPanel;
    private final FullPagePager<Cell> featuredAppsPager;
    private HorizontalFlowPanelImpl horizontalFeaturedAppsPanel;
    private final FonseAnalyticsEventPageName analyticsEventPageName;

    public PlatformAppsPanelsPage(FonseAnalyticsEventPageName analyticsEventPageName, PlatformAppsProvider platformAppsProvider, SCRATCHApplicationState applicationState,
            SCRATCHObservable<Boolean> isFeaturedAppsEnabled)
    {
        this.analyticsEventPageName = analyticsEventPageName;
        this.platformAppsProvider = platformAppsProvider;
        this.applicationState = applicationState;
        this.isFeaturedAppsEnabled = isFeaturedAppsEnabled;
        this.platformPanelsPager = new FullPagePager<Cell>();

        // Pairs the latest state of both panel subjects, and CombineAllPanels reduces each pair to
        // a single list state.
        this.panels = new SCRATCHObservableCombinePair<>(featuredAppsPanel, platformAppsPanel)
                .map(new CombineAllPanels());

        this.onPanelsPagerUpdated = panels.map(new PanelsToPanelsPager(this)).share();
        fullPagePager = new FullPagePager<Panel>();
        featuredAppsPager = new FullPagePager<Cell>();

        // Each init method hands its panel a cell pager, so platformPanelsPager and
        // featuredAppsPager must already exist when these run.
        initVerticalPlatformAppsPanel();
        initHorizontalFeaturedAppsPanel();
    }

    /**
     * Holds the page through a weak parent reference. apply writes into the page's own
     * fullPagePager instead of building a new pager.
     */
    private static class PanelsToPanelsPager extends SCRATCHFunctionWithWeakParent<SCRATCHStateData<List<Panel>>, Pager<Panel>, PlatformAppsPanelsPage>
    {
        PanelsToPanelsPager(PlatformAppsPanelsPage parent)
        {
            super(parent);
        }

        @Override
        protected Pager<Panel> apply(SCRATCHStateData<List<Panel>> panels, PlatformAppsPanelsPage parent)
        {
            // A pending state carries no list, so nullSafe is applied to getData before the
            // pager's items are replaced.
            List<Panel> data = SCRATCHCollectionUtils.nullSafe(panels.getData());
            parent.fullPagePager.replaceItems(data);
            return parent.fullPagePager;
        }

        @Override
        protected Pager<Panel> defaultValue()
        {
            return new SimplePager<>();
        }
    }

    /**
     * Keeps the featured panel ahead of the platform panel. For example, pending and success give
     * [platform], two successes give [featured, platform], and two pendings give a pending state
     * rather than a success with an empty list.
     */
    private static class CombineAllPanels implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Panel>, SCRATCHStateData<Panel>>, SCRATCHStateData<List<Panel>>>
    {

        @Override
        public SCRATCHStateData<List<Panel>> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Panel>, SCRATCHStateData<Panel>> input)
        {
            SCRATCHStateData<Panel> featuredAppsPanel = input.first();
            SCRATCHStateData<Panel> platformAppsPanel = input.second();
            List<Panel> result = new ArrayList<>();
            if (featuredAppsPanel.isSuccess())
            {
                result.add(featuredAppsPanel.getData());
            }
            if (platformAppsPanel.isSuccess())
            {
                result.add(platformAppsPanel.getData());
            }
            if (result.isEmpty())
            {
                return SCRATCHStateData.createPending();
            }
            else
            {
                return SCRATCHStateData.createSuccess(result);
            }
        }

    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager masterSubscriptionManager)
    {
        super.doAttach(masterSubscriptionManager);
        subscribeToPlatformAppsProvider(masterSubscriptionManager);
        subscribeToForegroundStateEvent(masterSubscriptionManager);

        // Featured apps flow through only while isFeaturedAppsEnabled allows it; otherwise the
        // empty fallback list reaches FeaturedAppsCallback, which turns it into pending and so
        // drops the featured panel.
        this.platformAppsProvider
                .featuredApps()
                .compose(SCRATCHTransformers.<List<PlatformAppItem>> onlyWhenWithFallback(isFeaturedAppsEnabled, Collections.<PlatformAppItem> emptyList()))
                .subscribe(new FeaturedAppsCallback(masterSubscriptionManager, this));
    }

    private static class FeaturedAppsCallback extends SCRATCHObservableCallbackWithWeakParent<List<PlatformAppItem>, PlatformAppsPanelsPage>
    {

        FeaturedAppsCallback(SCRATCHSubscriptionManager subscriptionManager, PlatformAppsPanelsPage parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(List<PlatformAppItem> featuredApps, PlatformAppsPanelsPage parent)
        {
            // An empty list removes the panel from the combined list instead of showing it with no
            // cells.
            if (!featuredApps.isEmpty())
            {
                parent.featuredAppsPager.replaceItems(Collections.unmodifiableList(featuredApps));
                parent.horizontalFeaturedAppsPanel.setCellsPager(parent.featuredAppsPager);
                // notifyEventIfChanged emits only when the new state differs from the current one.
                parent.featuredAppsPanel.notifyEventIfChanged(SCRATCHStateData.<Panel> createSuccess(parent.horizontalFeaturedAppsPanel));
            }
            else
            {
                parent.featuredAppsPanel.notifyEventIfChanged(SCRATCHStateData.<Panel> createPending());
            }

        }
    }

    @Override
    protected void doDetach()
    {
        super.doDetach();
        // Only the cell pagers are emptied here; the two panel subjects keep their last state.
        clearPagers();
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.MENU_PLATFORM_APPS_LABEL.get();
    }

    /**
     * Each panel is handed its pager again after the pager's items are cleared, the same step
     * taken after items are replaced.
     */
    private void clearPagers()
    {
        this.platformPanelsPager.clearItems();

        this.verticalPlatformAppsPanel.setCellsPager(platformPanelsPager);

        this.featuredAppsPager.clearItems();
        this.horizontalFeaturedAppsPanel.setCellsPager(featuredAppsPager);
    }

    private void initVerticalPlatformAppsPanel()
    {
        verticalPlatformAppsPanel = new VerticalFlowPanelImpl();

        verticalPlatformAppsPanel.setItemType(FlowPanel.ItemType.APP_ITEM);
        verticalPlatformAppsPanel.setUseRowLayout(false);
        verticalPlatformAppsPanel.setId("allPlatformApps");
        this.verticalPlatformAppsPanel.setCellsPager(platformPanelsPager);
        verticalPlatformAppsPanel.setTitle(CoreLocalizedStrings.MENU_ALL_APP_AND_GAMES.get());
        verticalPlatformAppsPanel.backgroundStyle = FlowPanel.BackgroundStyle.GRAY;
    }

    private void initHorizontalFeaturedAppsPanel()
    {
        horizontalFeaturedAppsPanel = new HorizontalFlowPanelImpl();
        horizontalFeaturedAppsPanel.setItemType(FlowPanel.ItemType.APP_ITEM);
        horizontalFeaturedAppsPanel.setId("featuredApps");
        horizontalFeaturedAppsPanel.setTitle(CoreLocalizedStrings.MENU_FEATURED_APPS.get());
        horizontalFeaturedAppsPanel.setCellsPager(featuredAppsPager);
    }

    private void subscribeToPlatformAppsProvider(final SCRATCHSubscriptionManager subscriptionManager)
    {
        platformAppsProvider.platformApps().subscribe(new PlatformAppsCallback(subscriptionManager, this));
    }

    private static class PlatformAppsCallback extends SCRATCHObservableCallbackWithWeakParent<List<PlatformAppItem>, PlatformAppsPanelsPage>
    {

        PlatformAppsCallback(SCRATCHSubscriptionManager subscriptionManager, PlatformAppsPanelsPage parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(List<PlatformAppItem> event, PlatformAppsPanelsPage parent)
        {
            parent.notifyPlatformAppsListChanged(event);
        }

    }

    /**
     * The refresh call's subscription goes into the given manager, so it is tied to the page's
     * attached lifetime. Its results arrive through the platformApps subscription, not here.
     */
    private void refreshPlatformAppsList(SCRATCHSubscriptionManager subscriptionManager)
    {
        subscriptionManager.add(this.platformAppsProvider.refreshAppsList());
    }

    private void subscribeToForegroundStateEvent(SCRATCHSubscriptionManager masterSubscriptionManager)
    {
        // Only transitions into FOREGROUND pass the filter, so each return to the foreground
        // triggers one refresh of the apps list.
        this.applicationState
                .getStateChangedObservable()
                .filter(SCRATCHFilters.<SCRATCHApplicationState.State> isEqualTo(SCRATCHApplicationState.State.FOREGROUND))
                .subscribe(new RefreshPlatformAppsOnApplicationEnteringForeground(masterSubscriptionManager, this));
    }

    private static class RefreshPlatformAppsOnApplicationEnteringForeground extends SCRATCHObservableCallbackWithWeakParent<SCRATCHApplicationState.State, PlatformAppsPanelsPage>
    {

        RefreshPlatformAppsOnApplicationEnteringForeground(SCRATCHSubscriptionManager subscriptionManager, PlatformAppsPanelsPage parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHApplicationState.State event, PlatformAppsPanelsPage parent)
        {
            // Uses the manager this callback was constructed with, which is the page's master
            // subscription manager from doAttach.
            parent.refreshPlatformAppsList(masterSubscriptionManager());
        }

    };

    /**
     * Mirrors FeaturedAppsCallback for the vertical panel: a non-empty list fills the pager and
     * publishes success, and an empty list publishes pending.
     */
    private void notifyPlatformAppsListChanged(List<PlatformAppItem> apps)
    {
        if (!apps.isEmpty())
        {
            this.platformPanelsPager.replaceItems(Collections.unmodifiableList(apps));
            this.verticalPlatformAppsPanel.setCellsPager(platformPanelsPager);
            platformAppsPanel.notifyEventIfChanged(SCRATCHStateData.<Panel> createSuccess(verticalPlatformAppsPanel));
        }
        else
        {
            platformAppsPanel.notifyEventIfChanged(SCRATCHStateData.<Panel> createPending());
        }
    }

    @Override
    public MetaToolbar toolbar()
    {
        return MetaToolbar.None.sharedInstance();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return analyticsEventPageName;
    }

    @Override
    public RadioGroup availablePagesOptions()
    {
        return null;
    }

    @Override
    public SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated()
    {
        return onPanelsPagerUpdated;
    }

}
