/*
 * Builds a live list holding at most one trailer-play action for a VOD asset, and runs that action
 * when executed. The static create returns a fixed empty list when the asset has no trailer.
 * Otherwise it combines the provider, the rated-content block flag, the master account and the
 * trailer's playback availability. Each new combination is mapped by AsPlayTrailerAssetAction into
 * a single action whose status reflects those four inputs. Executing the action first closes the
 * open option cards and then starts the trailer on the media player.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionImpl;
import ca.evtara.fiberemote.core.media.player.PlayOnMediaPlayerOnSuccess;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.vod.entity.Trailer;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.impl.TrailerImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;
import java.util.List;

public class PlayTrailerAssetAction extends AssetActionImpl implements VodAssetAction
{
    private final SCRATCHOptional<VodProvider> vodProvider;

    public static SCRATCHObservable<List<AssetAction>> create(VodAsset vodAsset, SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProvider,
                                                              SCRATCHObservable<SCRATCHStateData<Boolean>> isPlaybackBlockedForRatedContent,
                                                              SCRATCHObservable<SCRATCHStateData<TvAccount>> masterTvAccountObservable,
                                                              AssetActionContext context)
    {
        // Without a trailer there is no action to offer
        if (vodAsset.getTrailer() == null)
        {
            // Subscribers of this path only ever see an empty list, so no trailer action is shown
            // for the asset.
            return SCRATCHObservables.just(Collections.<AssetAction>emptyList());
        }

        // Availability is queried for the trailer entity built from the asset, not for the asset
        // itself.
        Trailer trailer = TrailerImpl.fromVodAsset(vodAsset);
        SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityObservable = context.playbackAvailabilityService2().getPlaybackAvailabilityBundle(trailer);

        // The mapper is given these same observable instances so it can fetch each source's latest
        // value with input.from; it runs again whenever any of the four sources emits.
        return SCRATCHObservableCombineLatest
                .builder()
                .append(vodProvider)
                .append(isPlaybackBlockedForRatedContent)
                .append(masterTvAccountObservable)
                .append(playbackAvailabilityObservable)
                .buildEx()
                .map(new AsPlayTrailerAssetAction(vodProvider, isPlaybackBlockedForRatedContent, masterTvAccountObservable, playbackAvailabilityObservable, trailer, context));
    }

    /**
     * The trailer becomes the stored playable that doExecute plays and vodAsset() casts back.
     */
    public PlayTrailerAssetAction(Trailer trailer, Status status, SCRATCHOptional<VodProvider> vodProvider, AssetActionContext context)
    {
        super(trailer, null, status, context);
        this.vodProvider = vodProvider;
    }

    @Override
    public VodAsset vodAsset()
    {
        // Casts the trailer passed to the constructor; a ClassCastException results if that object
        // is not also a VodAsset.
        return (VodAsset) playable;
    }

    @Override
    public SCRATCHPromise<Boolean> doExecute()
    {
        // The request is built from the trailer before navigation starts, so the success callback
        // only has to hand it to the player.
        final PlayRequest playRequest = PlayRequestUtils.playRequest(playable);

        // Option cards are closed with animation first; the close result becomes a Boolean
        // promise, and the play step is chained on its success, so playback starts only once
        // closing succeeds.
        return context.navigationService().closeAllCards(NavigationService.CardType.OPTIONS, NavigationService.Transition.ANIMATED)
                .convert(SCRATCHPromise.<Boolean>fromFirst())
                .onSuccessReturn(new PlayOnMediaPlayerOnSuccess(context.mediaPlayer(), playRequest));
    }

    @Override
    public String toString()
    {
        return "PlayTrailerAssetAction{" +
                ", super=" + super.toString() +
                '}';
    }

    /**
     * Turns one combined snapshot of the four sources into a one-element list holding a fresh
     * action.
     */
    private static class AsPlayTrailerAssetAction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>>
    {
        /**
         * These four fields are lookup keys into LatestValues and must be the exact instances
         * appended to the combination in create.
         */
        private final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isPlaybackBlockedForRatedContentObservable;
        private final SCRATCHObservable<SCRATCHStateData<TvAccount>> masterTvAccountObservable;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundleObservable;
        private final Trailer trailer;
        private final AssetActionContext context;

        public AsPlayTrailerAssetAction(SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable,
                                        SCRATCHObservable<SCRATCHStateData<Boolean>> isPlaybackBlockedForRatedContentObservable,
                                        SCRATCHObservable<SCRATCHStateData<TvAccount>> masterTvAccountObservable,
                                        SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundleObservable,
                                        Trailer trailer,
                                        AssetActionContext context)
        {
            this.vodProviderObservable = vodProviderObservable;
            this.isPlaybackBlockedForRatedContentObservable = isPlaybackBlockedForRatedContentObservable;
            this.masterTvAccountObservable = masterTvAccountObservable;
            this.playbackAvailabilityBundleObservable = playbackAvailabilityBundleObservable;
            this.trailer = trailer;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            // UNAVAILABLE is the fallback for the case where every input is ready but a playback
            // condition fails.
            Status status = Status.UNAVAILABLE;
            SCRATCHStateData<VodProvider> vodProviderStateData = input.from(vodProviderObservable);
            SCRATCHStateData<Boolean> isPlaybackBlockedForRatedContentStateData = input.from(isPlaybackBlockedForRatedContentObservable);
            SCRATCHStateData<TvAccount> masterTvAccountStateData = input.from(masterTvAccountObservable);
            SCRATCHStateData<PlaybackAvailabilityBundle> playableBundleStateData = input.from(playbackAvailabilityBundleObservable);

            // Pending is tested before errors, so one loading input yields PENDING even when
            // another has failed, e.g. provider pending and account errored gives PENDING.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(vodProviderStateData, isPlaybackBlockedForRatedContentStateData, masterTvAccountStateData, playableBundleStateData))
            {
                status = Status.PENDING;
            } else if (SCRATCHStateDataUtils.anyStateDataHasErrors(vodProviderStateData, isPlaybackBlockedForRatedContentStateData, masterTvAccountStateData, playableBundleStateData))
            {
                status = Status.ERROR;
            } else
            {
                // Only reached when no input is pending or errored, so each input is expected to
                // carry data here.
                TvAccount account = masterTvAccountStateData.getNonNullData();
                PlaybackAvailabilityBundle playbackAvailabilityBundle = playableBundleStateData.getNonNullData();
                boolean isPlaybackBlockedForRatedContent = isPlaybackBlockedForRatedContentStateData.getNonNullData();

                // All three conditions must hold; for example a guest account with a playable,
                // unblocked trailer still stays UNAVAILABLE.
                if (!account.isGuest() &&
                        !isPlaybackBlockedForRatedContent &&
                        playbackAvailabilityBundle.isPlayableWithCurrentNetworkAndOutputTarget())
                {
                    status = Status.AVAILABLE;
                }
            }

            // The provider is wrapped with ofNullable because it may have no data while pending or
            // errored, giving an empty optional then.
            return TiCollectionsUtils.listOf((AssetAction) new PlayTrailerAssetAction(this.trailer, status, SCRATCHOptional.ofNullable(vodProviderStateData.getData()), context));
        }
    }

    @Override
    public SCRATCHOptional<VodProvider> vodProvider()
    {
        // Returns the provider captured when this action was built; a later provider change
        // produces a new action rather than updating this one.
        return vodProvider;
    }
}
