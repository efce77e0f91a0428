/*
 * Turns each UnifiedVodAssetDto into a UnifiedVodAssetContentItem cell. Every cell shares the
 * services given to the constructor. Per item, it builds its own analytics parameters, execute
 * callback and keyboard-shortcut factory. The transaction service is chosen per item by its adult
 * flag when the DTO is a PersistedVodAsset.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.unifiedvod;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.route.ExecutableCallbackFactory;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetDto;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

public class UnifiedVodAssetToContentItemCellDecorator extends SynchronousCellDecorator<UnifiedVodAssetDto>
{
    private final TransactionServiceProvider transactionServiceProvider;
    private final ExecutableCallbackFactory<UnifiedVodAssetDto, Cell> executableCallbackFactory;
    private final DownloadAssetService downloadAssetService;
    private final ArtworkService artworkService;
    private final VodProviderForIdService vodProviderForIdService;
    private final AnalyticsService analyticsService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    /**
     * Reported with each cell's analytics parameters, together with the page name and the item's
     * position.
     */
    private final String panelTitle;

    /**
     * Produces a keyboard-shortcut promise factory for each item; the wildcard lets a provider
     * written for a supertype of the DTO be used.
     */
    private final KeyboardShortcutPressedPromiseFactoryProvider<? super UnifiedVodAssetDto> keyboardShortcutPressedPromiseFactoryProvider;

    public UnifiedVodAssetToContentItemCellDecorator(TransactionServiceProvider transactionServiceProvider, ExecutableCallbackFactory<UnifiedVodAssetDto, Cell> executableCallbackFactory, DownloadAssetService downloadAssetService, ArtworkService artworkService, VodProviderForIdService vodProviderForIdService, AnalyticsService analyticsService, FonseAnalyticsEventPageName analyticsEventPageName, String panelTitle, KeyboardShortcutPressedPromiseFactoryProvider<? super UnifiedVodAssetDto> keyboardShortcutPressedPromiseFactoryProvider)
    {
        this.transactionServiceProvider = transactionServiceProvider;
        this.executableCallbackFactory = executableCallbackFactory;
        this.downloadAssetService = downloadAssetService;
        this.artworkService = artworkService;
        this.vodProviderForIdService = vodProviderForIdService;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
        this.keyboardShortcutPressedPromiseFactoryProvider = keyboardShortcutPressedPromiseFactoryProvider;
    }

    @Override
    protected Cell createCell(UnifiedVodAssetDto unifiedVodAsset, int itemIndex)
    {
        // The parameters identify the page, the panel and the item's index, so analytics events
        // from each cell carry its position in the panel.
        final AnalyticsEventParameters analyticsEventParameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(itemIndex)
                .build();
        // Default service for DTOs that expose no adult flag.
        TransactionService transactionService = transactionServiceProvider.get(false);
        // Only a PersistedVodAsset exposes isAdult, so only those DTOs can receive the
        // adult-specific transaction service.
        if (unifiedVodAsset instanceof PersistedVodAsset)
        {
            PersistedVodAsset persistedVodAsset = (PersistedVodAsset) unifiedVodAsset;
            transactionService = transactionServiceProvider.get(persistedVodAsset.isAdult());
        }
        // Each call creates a new item with its own callback and shortcut factory bound to this
        // DTO.
        return new UnifiedVodAssetContentItem(
                unifiedVodAsset,
                transactionService,
                executableCallbackFactory.createCallback(unifiedVodAsset),
                downloadAssetService,
                artworkService,
                vodProviderForIdService,
                analyticsService,
                analyticsEventParameters,
                keyboardShortcutPressedPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(unifiedVodAsset));
    }
}
