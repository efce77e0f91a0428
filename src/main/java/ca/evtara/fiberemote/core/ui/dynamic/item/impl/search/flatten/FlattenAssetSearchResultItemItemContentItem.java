/*
 * Presents one VOD asset search result as a cell in a flattened list. Movies get a single title
 * line; any other show type gets three lines: season and episode, title, and price. A can-play
 * observable, built from the item's provider, its product type and the subscription strategy,
 * drives both the marker and the artwork image flow. The marker also combines download status,
 * transaction status and static asset markers. The download-status observable cannot be
 * serialized, so it is transient: the constructor builds it from the given TV account id, and
 * readObject rebuilds it from the environment's master TV account id.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.flatten;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetUniqueIdFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GoneChannelLogoImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetMarkerObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetStaticMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodContentCanPlayObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderSubscriptionStrategy;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The serialized form holds only the final fields below. The transient download status has to be
 * rebuilt after reading, because nothing else recreates it.
 */
@SuppressWarnings("serial")
class FlattenAssetSearchResultItemItemContentItem extends BaseContentItem
{
    //must be transient because SCRATCHObservable is not serializable; rebuilt in readObject
    private transient SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatus;

    /**
     * The single source of every text line, id, artwork and show type that the cell uses.
     */
    private final AssetSearchResultItem item;
    private final VodProviderForIdService vodProviderForIdService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy;
    private final DownloadAssetService downloadAssetService;

    FlattenAssetSearchResultItemItemContentItem(AssetSearchResultItem item,
                                                       VodProviderForIdService vodProviderForIdService,
                                                       TransactionServiceProvider transactionServiceProvider,
                                                       VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy,
                                                       Executable.Callback<Cell> cellCallback,
                                                       KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory,
                                                       AnalyticsService analyticsService,
                                                       DownloadAssetService downloadAssetService,
                                                       SCRATCHObservable<SCRATCHStateData<String>> tvAccountId,
                                                       AnalyticsEventParameters analyticsEventParameters)
    {
        super(analyticsService, analyticsEventParameters);
        this.item = item;
        this.vodProviderForIdService = vodProviderForIdService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.vodProviderSubscriptionStrategy = vodProviderSubscriptionStrategy;
        this.downloadAssetService = downloadAssetService;
        // These inherited fields are assigned directly rather than through super, so they must be
        // set before the base class first reads them.
        this.cellExecuteCallback = cellCallback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
        // This call must stay after item and downloadAssetService are assigned, because
        // initializeTransients reads both of them.
        initializeTransients(tvAccountId);
    }

    /**
     * The tvAccountId given to the constructor is not stored. After deserialization, the download
     * status is keyed on the master TV account id instead.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        // Restores the non-transient fields first, so that item and downloadAssetService are set
        // before the transient field is rebuilt.
        stream.defaultReadObject();
        this.initializeTransients(EnvironmentFactory.currentEnvironment.provideMasterTvAccountId());
    }

    private void initializeTransients(SCRATCHObservable<SCRATCHStateData<String>> tvAccountId)
    {
        // The download unique id combines the asset id with the account id observable, so the
        // status looked up is specific to both.
        this.downloadStatus = downloadAssetService.downloadStatus(DownloadAssetUniqueIdFactory.createFrom(item.getAssetId(), tvAccountId));
    }

    @Override
    protected void initializeFields()
    {
        // Asset cells show no progress bar, no button and no button progress.
        this.progress = PROGRESS_GONE;
        this.button = BUTTON_GONE;
        this.buttonProgress = PROGRESS_GONE;
        // The lines are computed once and wrapped in a constant observable, so later changes to
        // the item do not update the text.
        this.lines = SCRATCHObservables.<List<CellText>>just(getLines(item));

        // The provider is looked up by provider id and sub-provider id together.
        SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable = this.vodProviderForIdService
                .vodProviderForId(item.getProviderId(), item.getSubProviderId());
        TransactionService transactionService = this.transactionServiceProvider.get(item);
        // The same canPlay instance is passed to both the marker and the image flow, so both react
        // to the same playability value.
        VodContentCanPlayObservable canPlay = new VodContentCanPlayObservable(vodProviderObservable, item.getProductType(), vodProviderSubscriptionStrategy);

        // The marker combines download status, universal-or-asset transaction status and static
        // markers from the item, and is then wrapped by canPlay.
        this.marker = MarkerFactory.wrap(canPlay,
                VodAssetMarkerObservableFactory.create(downloadStatus, transactionService.universalOrAssetTransactionStatus(item), VodAssetStaticMarkerFactory.create(item)));

        this.imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowType(item.getShowType())
                .addArtworks(item.getArtworks())
                .setCanPlayObservable(canPlay)
                .build();
        // Asset results show neither a channel logo nor a badge.
        this.channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
    }

    private List<CellText> getLines(AssetSearchResultItem item)
    {
        // A capacity of 3 matches the largest number of lines, which the non-movie branch
        // produces.
        List<CellText> lines = new ArrayList<CellText>(3);

        // Only MOVIE gets the single title line. Every other show type, including one without a
        // season or episode number, takes the three-line branch.
        if (item.getShowType() == ShowType.MOVIE)
        {
            lines.add(new CellTextImpl(item.getTitle(), CellText.Style.TITLE, 1));
        }
        else
        {
            String seriesEpisodeNumber = ProgramUtils.formatSeriesEpisodeNumber(item.getSeasonNumber(), item.getEpisodeNumber());
            String seriesEpisodeNumberAccessibleDescription = ProgramUtils.formatSeriesEpisodeNumberAccessibleDescription(item.getSeasonNumber(), item.getEpisodeNumber(), "");
            String title = item.getTitle();
            // The price comes from the item's price in cents, formatted by CadCurrencyFormatter.
            String price = CadCurrencyFormatter.formatPriceDollarsOnly(item.getPriceInCents());

            // In this branch, the season and episode text takes the TITLE style with its own
            // accessible description, and the asset title moves down to DETAILS style.
            lines.add(new CellTextImpl(seriesEpisodeNumber, seriesEpisodeNumberAccessibleDescription, CellText.Style.TITLE, 1));
            lines.add(new CellTextImpl(title, CellText.Style.DETAILS, 1));
            lines.add(new CellTextImpl(price, CellText.Style.DETAILS, 1));
        }

        return lines;
    }

}
