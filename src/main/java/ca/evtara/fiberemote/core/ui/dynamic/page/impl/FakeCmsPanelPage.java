/*
 * Builds a single-panel page filled with generated VOD cells. The constructor hands the title and
 * analytics name to SimplePage together with the panel list from createPanels. createPanels has to
 * be static because it runs before the superclass constructor. The watch-list provider,
 * transaction provider and subtitle label are used only by the content root that produces the
 * cells.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.fake.FakeDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalFlowPanelImpl;
import ca.evtara.fiberemote.core.vod.entity.impl.FakeVodProvider;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

public class FakeCmsPanelPage extends SimplePage {

    public FakeCmsPanelPage(String title, FonseAnalyticsEventPageName analyticsPageName, WatchListServiceProvider watchListServiceProvider,
                            TransactionServiceProvider transactionServiceProvider, MetaLabel subtitle) {

        super(title, analyticsPageName, createPanels(title, watchListServiceProvider, transactionServiceProvider, subtitle));
    }

    /**
     * Creates one vertical flow panel titled like the page, with a pager holding the cells built
     * for FakeVodProvider_MovieNetwork with the arguments 32 and true. The returned list always
     * has exactly one element.
     */
    private static List<Panel> createPanels(String title, WatchListServiceProvider watchListServiceProvider,
            TransactionServiceProvider transactionServiceProvider, MetaLabel subtitle) {
        BaseFlowPanelImpl panel = new VerticalFlowPanelImpl();
        panel.setTitle(title);

        // The watch list is fetched once here with get(false) and passed to the content root that
        // builds every cell.
        FakeDynamicContentRoot dynamicContentRoot = new FakeDynamicContentRoot(watchListServiceProvider.get(false), transactionServiceProvider,
                subtitle);

        // The pager starts empty, created with 10, and is filled by the single addAll below before
        // it is attached to the panel.
        PagerAdapterFromList<Cell> cellsPager = PagerAdapterFromList.createEmpty(10);

        List<Cell> vodCells = dynamicContentRoot.createVodAssetsCellsForProvider(new FakeVodProvider.FakeVodProvider_MovieNetwork(), 32, true);

        cellsPager.addAll(vodCells);
        panel.setCellsPager(cellsPager);

        return TiCollectionsUtils.listOf(new Panel[]{panel});
    }
}
