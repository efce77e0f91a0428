/*
 * Content item backed by a legacy VodAsset, with every getter reading directly from that asset. To
 * find downloads, the item looks them up by the asset's root id when it has one. Without a root
 * id, the asset itself is wrapped as a one-element list of downloadables. Transaction status comes
 * from the service's universal-or-asset lookup on the whole asset.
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
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.List;

public class UnifiedLegacyVodAssetContentItem extends BaseUnifiedVodAssetContentItem
{
    //------------------------------------------------------
    //region Constructor
    //------------------------------------------------------

    private final VodAsset vodAsset;

    /**
     * The static markers are computed from the asset inside the super call, before this class's
     * own field is set.
     */
    public UnifiedLegacyVodAssetContentItem(VodAsset vodAsset, TransactionService transactionService, Executable.Callback<Cell> cellExecuteCallback, DownloadAssetService downloadAssetService, ArtworkService artworkService, VodProviderForIdService vodProviderForIdService, AnalyticsService analyticsService, AnalyticsEventParameters analyticsDataProvider, KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory)
    {
        super(transactionService, cellExecuteCallback, downloadAssetService, artworkService, vodProviderForIdService, analyticsService, analyticsDataProvider, keyboardShortcutPromiseFactory, VodAssetStaticMarkerFactory.create(vodAsset));
        // By Java rules this assignment runs only after the superclass constructor returns, and
        // every getter below reads this field.
        this.vodAsset = vodAsset;
    }

    //endregion

    @Override
    protected ShowType getShowType()
    {
        return vodAsset.getShowType();
    }

    @Override
    protected List<Artwork> getArtworks()
    {
        return vodAsset.getArtworks();
    }

    @Override
    protected String getAssetTitle()
    {
        // The episode title serves as the asset title that the base class passes to the line
        // builder.
        return vodAsset.getEpisodeTitle();
    }

    @Override
    protected String getSeriesName()
    {
        return vodAsset.getSeriesName();
    }

    @Override
    protected Integer getSeasonNumber()
    {
        return vodAsset.getSeasonNumber();
    }

    @Override
    protected Integer getEpisodeNumber()
    {
        return vodAsset.getEpisodeNumber();
    }

    @Override
    protected String getLanguage()
    {
        return vodAsset.getLanguage();
    }

    @Override
    protected List<String> getProviderIds()
    {
        // A legacy asset carries a single provider id, wrapped in a one-element list for the base
        // class.
        return TiCollectionsUtils.listOf(vodAsset.getProviderId());
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<Downloadable<VodAsset>>>> getDownloadableAssets()
    {
        // With a root id, every downloadable sharing that root is returned, and the base class
        // then filters that list by language.
        UniversalAssetId rootId = vodAsset.getRootId();
        if (rootId != null)
        {
            return downloadAssetService.downloadableAssets(rootId);
        }
        else
        {
            // Without a root id, the asset is wrapped as a success state and the service builds
            // one downloadable from it.
            SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> downloadableAsset = downloadAssetService.createDownloadableVodAsset(SCRATCHObservables.just(SCRATCHStateData.createSuccess(vodAsset)));
            // Wrapping that downloadable in a list gives both branches the same type, so the base
            // class's language filter applies either way.
            return downloadableAsset.map(SCRATCHMappers.mapSuccessWith(new ToList()));
        }
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<TransactionStatus>> getTransactionStatus()
    {
        // Transaction status is queried with the whole asset rather than with an id.
        return transactionService.universalOrAssetTransactionStatus(vodAsset);
    }

    /**
     * Wraps one downloadable in a single-element list; it is applied only to success values by the
     * mapper above.
     */
    private static class ToList implements SCRATCHFunction<Downloadable<VodAsset>, List<Downloadable<VodAsset>>>
    {
        @Override
        public List<Downloadable<VodAsset>> apply(Downloadable<VodAsset> vodAssetDownloadable)
        {
            return TiCollectionsUtils.listOf(vodAssetDownloadable);
        }
    }
}
