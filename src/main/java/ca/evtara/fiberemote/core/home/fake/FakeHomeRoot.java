/*
 * Supplies a fixed home page built from fake content instead of service data. The root page list
 * holds a single panels page from createPage1, made of three horizontal flow panels whose cells
 * come from the inherited fake cell builders. The watch list service, transaction provider and
 * search hint are only handed to the base class.
 */
package ca.evtara.fiberemote.core.home.fake;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.home.HomeRoot;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.fake.FakeDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.core.vod.entity.impl.FakeVodProvider;
import ca.evtara.fiberemote.core.watchlist.WatchListService;

import java.util.ArrayList;
import java.util.List;

public class FakeHomeRoot extends FakeDynamicContentRoot implements HomeRoot
{
    /**
     * Java runs the base constructor to completion before initialize is called, so every field the
     * base class sets from these arguments is already in place when initialize runs.
     */
    public FakeHomeRoot(WatchListService watchListService, TransactionServiceProvider transactionServiceProvider, MetaLabel searchHint)
    {
        super(watchListService, transactionServiceProvider, searchHint);
        initialize();
    }
    
    @Override
    protected PendingList<Page> getRootPagesForSearchTerms()
    {
        // A new list and a new page are built on every call, so callers never share panel or pager
        // instances between calls.
        PendingList<Page> pages = new PendingArrayList<Page>();
        pages.add(createPage1());
        return pages;
    }

    /**
     * Panels are added in display order: a featured movie row of 8 cells, then the watch list row,
     * then a featured row of 8 cells from one fake provider. The page is titled with a literal
     * string and reports the HOME analytics page name.
     */
    public PanelsPage createPage1()
    {
        List<Panel> panels = new ArrayList<Panel>();
        
        HorizontalFlowPanelImpl popularContentPanel = new HorizontalFlowPanelImpl();
        popularContentPanel.setTitle("Popular Movies on Fibe");
        popularContentPanel.setCellsPager(PagerAdapterFromList.createWithList(createMovieVodAssetsCells(8, false)));
        popularContentPanel.backgroundStyle = FlowPanel.BackgroundStyle.FEATURED;
        panels.add(popularContentPanel);
        
        HorizontalFlowPanelImpl watchListPanels = new HorizontalFlowPanelImpl();
        watchListPanels.setTitle("Watch List");
        // The watch list pager starts empty and is filled from three sources in order. That gives
        // 2 + 4 + 2 = 8 cells: the first provider's two cells, then four movies, then the second
        // provider's two cells.
        PagerAdapterFromList<Cell> watchListPager = PagerAdapterFromList.createEmpty(10);
        watchListPager.addAll(createVodAssetsCellsForProvider(new FakeVodProvider.FakeVodProvider_CTV(), 2, true));
        watchListPager.addAll(createMovieVodAssetsCells(4, true));
        watchListPager.addAll(createVodAssetsCellsForProvider(new FakeVodProvider.FakeVodProvider_HBO(), 2, true));
        watchListPanels.setCellsPager(watchListPager);
        panels.add(watchListPanels);
        
        HorizontalFlowPanelImpl popularContentPanel2 = new HorizontalFlowPanelImpl();
        popularContentPanel2.setTitle("Subscription On Demand");
        popularContentPanel2.setCellsPager(PagerAdapterFromList.createWithList(createVodAssetsCellsForProvider(new FakeVodProvider.FakeVodProvider_CTV(), 8, true)));
        popularContentPanel2.backgroundStyle = FlowPanel.BackgroundStyle.FEATURED;
        panels.add(popularContentPanel2);        
        
        return new SimplePage("Home", FonseAnalyticsEventStaticPageName.HOME, panels);
    }
}
