/*
 * Content item backed by a UnifiedVodAssetDto, with every getter delegating to that DTO. Unlike
 * the legacy item, it has no fallback: both the downloadable assets and the transaction status are
 * looked up by the DTO's program root id.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.unifiedvod;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionStatus;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetStaticMarkerFactory;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetDto;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class UnifiedVodAssetContentItem extends BaseUnifiedVodAssetContentItem
{
    /**
     * Read by every getter below; it is assigned only after the superclass constructor returns.
     */
    private final UnifiedVodAssetDto unifiedVodAsset;

    /**
     * The static markers are built from the DTO within the super call, before the field below is
     * set.
     */
    public UnifiedVodAssetContentItem(UnifiedVodAssetDto unifiedVodAsset, TransactionService transactionService, Executable.Callback<Cell> cellExecuteCallback, DownloadAssetService downloadAssetService, ArtworkService artworkService, VodProviderForIdService vodProviderForIdService, AnalyticsService analyticsService, AnalyticsEventParameters analyticsEventParameters, KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory)
    {
        super(transactionService, cellExecuteCallback, downloadAssetService, artworkService, vodProviderForIdService, analyticsService, analyticsEventParameters, keyboardShortcutPromiseFactory, VodAssetStaticMarkerFactory.create(unifiedVodAsset));
        this.unifiedVodAsset = unifiedVodAsset;
    }

    @Override
    protected ShowType getShowType()
    {
        return unifiedVodAsset.getShowType();
    }

    @Override
    protected List<Artwork> getArtworks()
    {
        return unifiedVodAsset.getArtworks();
    }

    @Override
    protected String getAssetTitle()
    {
        // The DTO's title serves as the asset title for the cell's text lines.
        return unifiedVodAsset.getTitle();
    }

    @Override
    protected String getSeriesName()
    {
        return unifiedVodAsset.getSeriesName();
    }

    @Override
    protected Integer getSeasonNumber()
    {
        return unifiedVodAsset.getSeasonNumber();
    }

    @Override
    protected Integer getEpisodeNumber()
    {
        return unifiedVodAsset.getEpisodeNumber();
    }

    @Override
    protected String getLanguage()
    {
        return unifiedVodAsset.getLanguage();
    }

    @Override
    protected List<String> getProviderIds()
    {
        // The provider ids are passed through as the DTO returns them; they drive both the channel
        // logo and the accessible description.
        return unifiedVodAsset.getProviderIds();
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<Downloadable<VodAsset>>>> getDownloadableAssets()
    {
        // Downloadables are looked up by program root id, so every language variant under that
        // root is returned and the base class keeps the first one matching getLanguage().
        return downloadAssetService.downloadableAssets(unifiedVodAsset.getProgramRootId());
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<TransactionStatus>> getTransactionStatus()
    {
        // Transaction status is keyed on the same program root id as the downloads, so the
        // marker's download and purchase state refer to the same program.
        return transactionService.transactionStatus(unifiedVodAsset.getProgramRootId());
    }
}
