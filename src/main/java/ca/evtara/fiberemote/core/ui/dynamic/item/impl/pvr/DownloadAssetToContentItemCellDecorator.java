/*
 * Turns each downloaded asset in a list into a UI cell, and picks the cell type from the asset's
 * runtime class: recordings become recording download content items and VOD assets become unified
 * VOD content items. The constructor only stores the shared services, the page name and the panel
 * title. Nothing is built until createCell is called for an item. For each item, both paths ask
 * the callback factory and the keyboard shortcut provider for objects tied to that asset. Both
 * also build analytics parameters from the page, the panel and the item's position, then pass
 * everything to the cell's constructor. Only the VOD path also resolves a transaction service for
 * the asset.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.pvr;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.ui.impl.RecordingAssetDownloadContentItem;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.route.ExecutableCallbackFactory;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.unifiedvod.UnifiedLegacyVodAssetContentItem;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

/**
 * All fields are final and set once, and no per-item state is kept, so one instance can create
 * cells for any number of assets.
 */
public class DownloadAssetToContentItemCellDecorator extends SynchronousCellDecorator<DownloadAsset> {

    private final ArtworkService artworkService;
    private final ChannelByIdService channelByIdService;
    private final ProgramDetailService programDetailService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final DateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final DownloadAssetService downloadAssetService;
    /**
     * Produces the action callback for each cell. The wildcard lets a factory written for any
     * supertype of DownloadAsset be used here.
     */
    private final ExecutableCallbackFactory<? super DownloadAsset, Cell> executableCallbackFactory;
    private final KeyboardShortcutPressedPromiseFactoryProvider<? super DownloadAsset> keyboardShortcutPressedPromiseFactoryProvider;
    private final AnalyticsService analyticsService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    /**
     * Copied into every cell's analytics parameters alongside the page name; this class does not
     * display it itself.
     */
    private final String panelTitle;
    private final VodProviderForIdService vodProviderForIdService;
    /**
     * Used only for VOD cells, to get the transaction service for a given asset.
     */
    private final TransactionServiceProvider transactionServiceProvider;

    public DownloadAssetToContentItemCellDecorator(ArtworkService artworkService,
                                                   ChannelByIdService channelByIdService,
                                                   ProgramDetailService programDetailService,
                                                   EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                                   DateProvider dateProvider,
                                                   DateFormatter dateFormatter,
                                                   DateFormatterAccessible dateFormatterAccessible,
                                                   DownloadAssetService downloadAssetService,
                                                   ExecutableCallbackFactory<? super DownloadAsset, Cell> executableCallbackFactory,
                                                   KeyboardShortcutPressedPromiseFactoryProvider<? super DownloadAsset> keyboardShortcutPressedPromiseFactoryProvider,
                                                   AnalyticsService analyticsService,
                                                   FonseAnalyticsEventPageName analyticsEventPageName,
                                                   String panelTitle,
                                                   VodProviderForIdService vodProviderForIdService,
                                                   TransactionServiceProvider transactionServiceProvider) {
        this.artworkService = artworkService;
        this.channelByIdService = channelByIdService;
        this.programDetailService = programDetailService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.downloadAssetService = downloadAssetService;
        this.executableCallbackFactory = executableCallbackFactory;
        this.keyboardShortcutPressedPromiseFactoryProvider = keyboardShortcutPressedPromiseFactoryProvider;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
        this.vodProviderForIdService = vodProviderForIdService;
        this.transactionServiceProvider = transactionServiceProvider;
    }

    @Override
    protected Cell createCell(DownloadAsset downloadAsset, int indexPath) {
        // RecordingAsset is tested first, so an object that is both a RecordingAsset and a
        // VodAsset gets a recording cell. indexPath is the item's position and is passed on only
        // as the analytics item index.
        if (downloadAsset instanceof RecordingAsset) {
            return createRecordingAssetCell((RecordingAsset) downloadAsset, indexPath);
        } else if (downloadAsset instanceof VodAsset) {
            return createVodAssetCell((VodAsset) downloadAsset, indexPath);
        } else {
            // Any other DownloadAsset subtype ends here with an unchecked exception, and so does a
            // null asset, because instanceof is false for null. A new asset kind therefore needs
            // its own branch above.
            throw new RuntimeException("Unsupported download item type: " + downloadAsset);
        }
    }

    private Cell createRecordingAssetCell(RecordingAsset recordingAsset, int indexPath) {
        // Both objects are created from this specific recording, so the cell's action and
        // shortcuts act on this asset rather than on the list.
        Executable.Callback<Cell> callback = executableCallbackFactory.createCallback(recordingAsset);
        KeyboardShortcutPromiseFactory keyboardShortcutPressedPromiseFactory = keyboardShortcutPressedPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(recordingAsset);

        // Example: the item at position 3 gets itemIndex 3 together with this decorator's page
        // name and panel title. The VOD path builds the same three values again.
        AnalyticsEventParameters analyticsEventParameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(indexPath)
                .build();

        // The text lines and start date formatting are fixed here: series plus episode title, and
        // a date relative to now with the time. Recording cells also receive the channel, program
        // detail, recording marker and date services, which VOD cells do not get.
        return new RecordingAssetDownloadContentItem(recordingAsset,
                ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE,
                ProgramStartDateFormatting.RELATIVE_DATE_AND_TIME,
                channelByIdService,
                artworkService,
                programDetailService,
                epgScheduleItemRecordingMarkerFactory,
                dateProvider,
                dateFormatter,
                dateFormatterAccessible,
                callback,
                keyboardShortcutPressedPromiseFactory,
                downloadAssetService,
                analyticsService,
                analyticsEventParameters);
    }

    /**
     * Follows the recording path but builds a unified VOD content item. That item needs a
     * transaction service and a provider lookup instead of channel and date services.
     */
    private Cell createVodAssetCell(VodAsset vodAsset, int indexPath) {
        Executable.Callback<Cell> callback = executableCallbackFactory.createCallback(vodAsset);
        KeyboardShortcutPromiseFactory keyboardShortcutPressedPromiseFactory = keyboardShortcutPressedPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(vodAsset);

        AnalyticsEventParameters analyticsEventParameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(indexPath)
                .build();

        // The provider is asked with this specific asset, so each VOD cell may get a different
        // transaction service.
        TransactionService vodTransactionService = transactionServiceProvider.get(vodAsset);

        // The argument order differs from the recording cell: here the shortcut factory comes
        // last.
        return new UnifiedLegacyVodAssetContentItem(vodAsset,
                vodTransactionService,
                callback,
                downloadAssetService,
                artworkService,
                vodProviderForIdService,
                analyticsService,
                analyticsEventParameters,
                keyboardShortcutPressedPromiseFactory);
    }

}
