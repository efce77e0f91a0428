/*
 * Shows a VOD asset as a card item and keeps it up to date with download and transaction state.
 * The constructor wraps the asset in a one-value success observable and asks the download service
 * for a downloadable version, then sets a title and program artwork from the plain asset. When the
 * item is attached, each downloadable value rebuilds the title, subtitles, artwork and playability
 * from the downloaded asset. It then subscribes to that asset's download status, which drives both
 * the cell marker and the state icons. Each of these updates signals the item as updated, and the
 * accessible description is rebuilt from that signal.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadStatusTransformers;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetMarkerObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetStaticMarkerFactory;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.List;

public class DynamicCardSubSectionItemForVodAsset extends DynamicCardSubSectionItemForPlayable
{
    private final TransactionService transactionService;
    /**
     * Built once in the constructor from a single-value success observable of the asset, and
     * subscribed to again on every attach.
     */
    private final SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> downloadable;

    public DynamicCardSubSectionItemForVodAsset(VodAsset vodAsset, TransactionService transactionService, Callback callback, DownloadAssetService downloadAssetService)
    {
        super(vodAsset, callback);
        this.transactionService = transactionService;
        SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAssetObservable = SCRATCHObservables.just(SCRATCHStateData.createSuccess(vodAsset));
        this.downloadable = downloadAssetService.createDownloadableVodAsset(vodAssetObservable);
        initializeTransients();
        // Gives the item a title and PROGRAM artwork before any downloadable value arrives.
        // Artwork images are only set later, in updateValues.
        this.setInitialValues(vodAsset);
    }

    @Override
    public Playable getPlayableToUseOnSelect()
    {
        // Reads the current value without waiting for one; it is null when no success value has
        // been seen yet.
        Downloadable<VodAsset> downloadable = SCRATCHObservableUtil.captureInnerValueOrNull(this.downloadable
                .compose(Transformers.<Downloadable<VodAsset>> stateDataSuccessValue()));

        if (downloadable != null)
        {
            return downloadable.downloadAsset();
        }
        // Until a downloadable exists, selection sends the asset given at construction.
        return playable;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Uses a child subscription manager, so the marker and icon subscriptions made in
        // DownloadableConsumer are tied to it rather than to the item's own manager.
        this.downloadable.subscribeWithChildSubscriptionManager(subscriptionManager, this, new DownloadableConsumer());
    }

    private void subscribeToVodAssetCellMarkerObservable(final VodAsset vodAsset,
                                                         final SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadAssetStatusStateDataObservable,
                                                         final SCRATCHSubscriptionManager subscriptionManager)
    {
        // The marker is built from the download status, the transaction status for this asset and
        // a static marker for the asset.
        VodAssetMarkerObservableFactory.create(downloadAssetStatusStateDataObservable, this.transactionService.universalOrAssetTransactionStatus(vodAsset), VodAssetStaticMarkerFactory.create(vodAsset))
                .subscribe(subscriptionManager, this, new CellMarkerConsumer());
    }

    private void subscribeToVodAssetStateIconsObservable(SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> observable,
                                                         SCRATCHSubscriptionManager subscriptionManager)
    {
        // Turns each download status into a list of state icons, which StateIconsConsumer then
        // stores.
        observable.compose(DownloadStatusTransformers.asItemStateIcons()).subscribe(subscriptionManager, this, new StateIconsConsumer());
    }

    private void setInitialValues(Playable playable)
    {
        setIsContentPlayable(true);
        setArtworkType(DynamicCardSubSectionItem.ArtworkType.PROGRAM);
        setTitle(playable.getAssetName());
    }

    /**
     * Called for every downloadable value, so its results replace whatever setInitialValues or an
     * earlier value set.
     */
    private void updateValues(VodAsset vodAsset)
    {
        setIsContentPlayable(true);
        setArtworkType(vodAsset);
        setArtworks(vodAsset.getArtworks());

        // At first, try using the episode title as cell title
        String titleToUse = vodAsset.getEpisodeTitle();
        // If episode title doesn't exist, use the series name
        if (SCRATCHStringUtils.isNullOrEmpty(titleToUse))
        {
            titleToUse = vodAsset.getSeriesName();
        }
        setTitle(titleToUse);
        setSubtitles(vodAsset);
    }

    private void setArtworkType(VodAsset vodAsset)
    {
        // Show types other than TV_SHOW and MOVIE leave the artwork type as it was before, which
        // is PROGRAM from setInitialValues unless an earlier value changed it.
        switch (vodAsset.getShowType())
        {
            case TV_SHOW:
                setArtworkType(DynamicCardSubSectionItem.ArtworkType.PROGRAM);
                break;
            case MOVIE:
                setArtworkType(DynamicCardSubSectionItem.ArtworkType.POSTER);
                break;
            default:
                break;
        }
    }

    private void setSubtitles(VodAsset vodAsset)
    {
        // Holds at most two entries: one episode or series line, then the price.
        List<String> subtitles = new ArrayList<String>(2);
        // When the asset name already contains the season and episode numbers, the formatted
        // episode line is replaced by the series name. For example, a name that already has those
        // numbers gives the subtitles [series name, formatted price].
        if (!areSeasonNumberAndEpisodeNumberInVodAssetName(vodAsset))
        {
            String episode = ProgramUtils.formatSeriesEpisodeNumber(vodAsset.getSeasonNumber(), vodAsset.getEpisodeNumber());
            // An empty or null episode string adds no line, so the price can become the only
            // subtitle.
            if (!StringUtils.isNullOrEmpty(episode))
            {
                subtitles.add(episode);
            }
        }
        else
        {
            subtitles.add(vodAsset.getSeriesName());
        }

        String priceFormatted = CadCurrencyFormatter.formatPriceWithCents(vodAsset.getPriceInCents());
        // A price that formats to an empty string is left out, so the list can end up empty.
        if (!StringUtils.isNullOrEmpty(priceFormatted))
        {
            subtitles.add(priceFormatted);
        }

        setSubtitles(subtitles);
    }

    private boolean areSeasonNumberAndEpisodeNumberInVodAssetName(VodAsset vodAsset)
    {
        return ProgramUtils.areSeasonNumberAndEpisodeNumberInString(vodAsset.getAssetName(), vodAsset.getSeasonNumber(), vodAsset.getEpisodeNumber());
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Recomputes the title and subtitles text each time the item signals an update.
        SCRATCHObservable<String> updated = updated().map(new AccessibleDescriptionMapper(this));
        // Gives the localized "currently playing" text while the item is highlighted, and an empty
        // string otherwise.
        SCRATCHObservable<String> currentlyPlaying = isHighlighted().map(Mappers.asEitherOr(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CURRENTLY_PLAYING.get(), ""));
        SCRATCHObservable<String> downloadMarker = getMarker().accessibleDescription();

        // Merges the three sources and joins their latest values with ", " each time any one of
        // them changes.
        return SCRATCHObservableCombineLatest.builder()
                .append(updated)
                .append(currentlyPlaying)
                .append(downloadMarker)
                .buildEx()
                .map(Mappers.joinStrings(", ", updated, currentlyPlaying, downloadMarker));
    }

    private static class AccessibleDescriptionMapper extends SCRATCHFunctionWithWeakParent<SCRATCHNoContent, String, DynamicCardSubSectionItemForVodAsset>
    {
        public AccessibleDescriptionMapper(DynamicCardSubSectionItemForVodAsset parent)
        {
            super(parent);
        }

        @Override
        protected String apply(SCRATCHNoContent value, DynamicCardSubSectionItemForVodAsset parent)
        {
            // Joins the subtitles into one string first, then joins that string with the title.
            return StringUtils.joinStringsWithCommaSeparator(parent.getTitle(),
                    StringUtils.joinStringsWithCommaSeparator(parent.getSubtitles()));
        }

        @Override
        protected String defaultValue()
        {
            return "";
        }
    }

    private static class CellMarkerConsumer implements SCRATCHConsumer2<Marker, DynamicCardSubSectionItemForVodAsset>
    {
        @Override
        public void accept(Marker marker, DynamicCardSubSectionItemForVodAsset parent)
        {
            // The marker is stored before the update signal, so listeners that run on the signal
            // read the new marker.
            parent.setMarker(marker);
            parent.notifyAsUpdated();
        }
    }

    private static class StateIconsConsumer implements SCRATCHConsumer2<List<DynamicCardSubSectionItem.StateIcon>, DynamicCardSubSectionItemForVodAsset>
    {
        @Override
        public void accept(List<DynamicCardSubSectionItem.StateIcon> data, DynamicCardSubSectionItemForVodAsset parent)
        {
            parent.setStateIcons(data);
            parent.notifyAsUpdated();
        }
    }

    private static class DownloadableConsumer implements SCRATCHConsumer3<SCRATCHStateData<Downloadable<VodAsset>>, SCRATCHSubscriptionManager, DynamicCardSubSectionItemForVodAsset>
    {
        @Override
        public void accept(SCRATCHStateData<Downloadable<VodAsset>> downloadableStateData, SCRATCHSubscriptionManager subscriptionManager, DynamicCardSubSectionItemForVodAsset parent)
        {
            // States without data, such as pending or error, are skipped, and the item keeps its
            // current values.
            Downloadable<VodAsset> downloadableVodAsset = downloadableStateData.getData();
            if (downloadableVodAsset != null)
            {
                VodAsset updatedVodAsset = downloadableVodAsset.downloadAsset();
                parent.updateValues(updatedVodAsset);
                parent.notifyAsUpdated();

                // share() lets the marker chain and the icon chain use one status subscription
                // instead of each making its own.
                SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadAssetStatus = updatedVodAsset.status()
                        .compose(SCRATCHTransformers.<DownloadAsset.DownloadStatus> asStateData()).share();

                // These subscriptions are made for every downloadable value that has data, each
                // time using the status of the newest downloaded asset.
                parent.subscribeToVodAssetCellMarkerObservable(updatedVodAsset, downloadAssetStatus, subscriptionManager);
                parent.subscribeToVodAssetStateIconsObservable(downloadAssetStatus, subscriptionManager);
            }
        }
    }
}
