/*
 * Turns each UnifiedMixedItem in a panel into a UnifiedMixedContentItem cell. The services, page
 * name and panel title are fixed at construction and shared by every cell it creates. The only
 * per-cell inputs are the raw item, its index and a transaction service obtained from the
 * provider.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.universal;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.route.ExecutableCallbackFactory;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.core.universal.model.UnifiedMixedItem;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

public class UnifiedMixedItemCellDecorator extends SynchronousCellDecorator<UnifiedMixedItem> {

    private final AnalyticsService analyticsService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final ArtworkService artworkService;
    private final VodProviderForIdService vodProviderForIdService;
    private final DownloadAssetService downloadAssetService;
    private final ExecutableCallbackFactory callbackFactory;
    private final String panelTitle;

    public UnifiedMixedItemCellDecorator(AnalyticsService analyticsService, TransactionServiceProvider transactionServiceProvider, FonseAnalyticsEventPageName analyticsEventPageName, ArtworkService artworkService, VodProviderForIdService vodProviderForIdService, DownloadAssetService downloadAssetService, ExecutableCallbackFactory callbackFactory, String panelTitle) {
        this.analyticsService = analyticsService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.analyticsEventPageName = analyticsEventPageName;
        this.artworkService = artworkService;
        this.vodProviderForIdService = vodProviderForIdService;
        this.downloadAssetService = downloadAssetService;
        this.callbackFactory = callbackFactory;
        this.panelTitle = panelTitle;
    }

    @Override
    protected Cell createCell(UnifiedMixedItem rawCell, int cellIndex) {
        // Fresh analytics parameters are built for each cell so the item index matches the cell's
        // position, while the page name and panel title are the same for the whole panel.
        final AnalyticsEventParameters analyticsEventParameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(cellIndex)
                .build();
        // The transaction service is requested from the provider once per created cell, always
        // with the argument false, and passed to the content item for its transaction-status
        // marker.
        return new UnifiedMixedContentItem(rawCell, analyticsService, artworkService, vodProviderForIdService, downloadAssetService, callbackFactory, analyticsEventParameters, transactionServiceProvider.get(false));
    }
}
