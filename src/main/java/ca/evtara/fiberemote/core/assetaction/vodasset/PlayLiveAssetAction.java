/*
 * Builds a play action for a live EPG channel whose status depends on a playback-availability
 * stream and the current time. `create` wraps the single observable in a combine-latest and maps
 * each emission through `AsPlayAssetAction` into a one-element list holding a new action. The time
 * window is checked only when an emission is mapped, so the status does not change by itself as
 * time passes.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.PlayOnMediaPlayerAssetAction;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class PlayLiveAssetAction extends PlayOnMediaPlayerAssetAction {

    private final KompatInstant startTime;
    private final EpgChannel epgChannel;

    protected PlayLiveAssetAction(EpgChannel epgChannel, Status status, PlaybackAvailabilityBundle playbackAvailabilityBundle, KompatInstant startTime, AssetActionContext context) {
        // Only the channel, status, bundle and context reach the base; the other three base
        // arguments are null.
        super(epgChannel, null, status, null, null, playbackAvailabilityBundle, context);
        this.epgChannel = epgChannel;
        this.startTime = startTime;
    }

    /**
     * `endTime` is used only for the availability check and is not kept on the action; `startTime`
     * is kept and exposed by `getStartTime`.
     */
    public static SCRATCHObservable<List<AssetAction>> create(final EpgChannel epgChannel, SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundleObservable,
                                                              DateProvider dateProvider, KompatInstant startTime, KompatInstant endTime, AssetActionContext context) {
        return SCRATCHObservableCombineLatest.builder().append(playbackAvailabilityBundleObservable).buildEx()
                .map(new AsPlayAssetAction(epgChannel, playbackAvailabilityBundleObservable, dateProvider, startTime, endTime, context));
    }

    public KompatInstant getStartTime() {
        return startTime;
    }

    private static class AsPlayAssetAction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>> {
        private final EpgChannel epgChannel;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundle;
        private final DateProvider dateProvider;
        private final KompatInstant startTime;
        private final KompatInstant endTime;
        private final AssetActionContext context;

        public AsPlayAssetAction(EpgChannel epgChannel, SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundle,
                                 DateProvider dateProvider, KompatInstant startTime, KompatInstant endTime, AssetActionContext context) {
            this.epgChannel = epgChannel;
            this.playbackAvailabilityBundle = playbackAvailabilityBundle;
            this.dateProvider = dateProvider;
            this.startTime = startTime;
            this.endTime = endTime;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues input) {
            SCRATCHStateData<PlaybackAvailabilityBundle> playbackAvailabilityBundleData = input.from(playbackAvailabilityBundle);

            PlaybackAvailabilityBundle none = PlaybackAvailabilityBundle.None.sharedInstance();

            // Unless the state succeeded, the action carries the shared `None` bundle, so its
            // bundle is not taken from a pending or failed state.
            PlaybackAvailabilityBundle bundle = playbackAvailabilityBundleData.isSuccess() ? playbackAvailabilityBundleData.getNonNullData() : none;

            Status status;
            // The checks run in order: error, then pending, then availability. AVAILABLE needs a
            // bundle playable on the current network and output target and `now` within the window
            // including both ends. For example, `now` equal to `endTime` still gives AVAILABLE,
            // while one instant later gives UNAVAILABLE.
            if (playbackAvailabilityBundleData.hasErrors()) {
                status = Status.ERROR;
            } else if (playbackAvailabilityBundleData.isPending()) {
                status = Status.PENDING;
            } else if (bundle.isPlayableWithCurrentNetworkAndOutputTarget() && SCRATCHDateUtils.isDateBetweenInclusive(dateProvider.now(), startTime, endTime)) {
                status = Status.AVAILABLE;
            } else {
                status = Status.UNAVAILABLE;
            }

            return TiCollectionsUtils.listOf(new PlayLiveAssetAction(epgChannel, status, bundle, startTime, context));
        }
    }
}
