/*
 * Routes a play request to the tuning call that matches the kind of its playable: a channel is
 * tuned by its number, a recording by its id with an optional start offset, and an on-demand asset
 * only after its rental status has been looked up. Recording and on-demand plays each log an
 * analytics event before tuning. The on-demand path is asynchronous, because the tune runs in a
 * consumer called when the rental lookup succeeds.
 */
package ca.evtara.fiberemote.core.stb;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public final class TuningServiceHelper
{
    /**
     * Playables of any other type are ignored without tuning or error; the tag is used only by the
     * on-demand path, for the rental lookup.
     */
    public static void tunePlayable(final TuningService tuningService, final TransactionServiceProvider transactionServiceProvider, final PlayRequest playRequest,
            final String tag)
    {
        final Playable playable = playRequest.playable();
        if (playable instanceof EpgChannel)
        {
            tuneChannel(tuningService, (EpgChannel) playable);
        }
        else if (playable instanceof RecordingAsset)
        {
            tuneRecording(tuningService, (RecordingAsset) playable, playRequest.startingPosition());
        }
        else if (playable instanceof VodAsset)
        {
            tuneVod(tuningService, transactionServiceProvider, (VodAsset) playable, tag);
        }
    }

    private static void tuneChannel(final TuningService tuningService, final EpgChannel epgChannel)
    {
        tuningService.tuneChannelNumber(epgChannel.getChannelNumber());
    }

    private static void tuneRecording(final TuningService tuningService, final RecordingAsset recordingAsset, final SCRATCHDuration startingPosition)
    {
        FonseAnalyticsLog.event(FonseAnalyticsEventName.PLAY_RECORDING);
        // With a start position the duration is converted to seconds, so a 90-second duration
        // resumes at 90; without one the single-argument overload is used.
        if (startingPosition != null)
        {
            tuningService.tuneRecording(recordingAsset.getRecordingId(), startingPosition.toSeconds());
        }
        else
        {
            tuningService.tuneRecording(recordingAsset.getRecordingId());
        }
    }

    private static void tuneVod(final TuningService tuningService, final TransactionServiceProvider transactionServiceProvider, final VodAsset vodAsset, final String tag)
    {
        FonseAnalyticsLog.event(FonseAnalyticsEventName.PLAY_ON_DEMAND);
        // Adult assets are checked against the adult store's transactions, and all others against
        // the standard store.
        final StoreType storeType = vodAsset.isAdult() ? StoreType.ADULT : StoreType.STANDARD;

        // The rental state comes from the first successful value, with a three-second timeout
        // passed to the transformer; the asset is tuned only if the resulting promise succeeds.
        transactionServiceProvider.get(storeType)
                .isRented(vodAsset.getAssetId())
                .compose(Transformers.<Boolean> stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(3), tag))
                .convert(SCRATCHPromise.<Boolean> fromFirst())
                .onSuccess(new TuneVodAssetUsingRentalStatus(vodAsset, tuningService));
    }

    private static class TuneVodAssetUsingRentalStatus implements SCRATCHConsumer<Boolean>
    {
        private final VodAsset vodAsset;
        private final TuningService tuningService;

        TuneVodAssetUsingRentalStatus(VodAsset vodAsset, TuningService tuningService)
        {
            this.vodAsset = vodAsset;
            this.tuningService = tuningService;
        }

        @Override
        public void accept(Boolean value)
        {
            tuningService.tuneVodAsset(vodAsset, tuningActionForVodAsset(vodAsset, value));
        }

        private static VodAssetTuningAction tuningActionForVodAsset(VodAsset vodAsset, Boolean isRentedOrPurchased)
        {
            // PAGE is chosen only when the asset is neither rented nor purchased and its product
            // type is not SVOD, so an unrented SVOD asset still gets FEATURE.
            return !isRentedOrPurchased && vodAsset.getProductType() != ProductType.SVOD ? VodAssetTuningAction.PAGE : VodAssetTuningAction.FEATURE;
        }
    }
}
