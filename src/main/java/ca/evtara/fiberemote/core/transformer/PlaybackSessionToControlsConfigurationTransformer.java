/*
 * Turns each pair of an optional playback session and an optional media into a stream of UI
 * controls configuration state. The transformer hands every pair to an inner mapper through
 * switchMap, so the output follows the stream built for the latest pair. The mapper asks the
 * availability service for a configuration in one of two ways. For a downloaded asset it passes
 * the asset. Otherwise it passes the session's policy current at the provider's time, together
 * with the media's session type. Each answer then goes through a second mapper that turns any
 * state without data into a success with no controls enabled.
 */
package ca.evtara.fiberemote.core.transformer;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.entity.impl.PlaybackPolicyUtils;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.playback.service.impl.NoControlEnabledPlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * Input is a combined pair whose first value is the optional session and whose second is the
 * optional media; output is a stream of configuration state.
 */
public class PlaybackSessionToControlsConfigurationTransformer implements SCRATCHObservableTransformer<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<PlaybackSession>, SCRATCHOptional<Media>>, SCRATCHStateData<PlaybackUIControlsConfiguration>> {

    /**
     * Holds only the two services, so one instance serves every pair the transformer receives.
     */
    private final ToPlaybackUIControlsConfigurationMapper toPlaybackUIControlsConfigurationMapper;

    public PlaybackSessionToControlsConfigurationTransformer(PlaybackAvailabilityService playbackAvailabilityService, SCRATCHDateProvider dateProvider) {
        toPlaybackUIControlsConfigurationMapper = new ToPlaybackUIControlsConfigurationMapper(playbackAvailabilityService, dateProvider);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> apply(SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<PlaybackSession>, SCRATCHOptional<Media>>> observable) {
        // switchMap is used rather than a plain map because each lookup is itself an observable
        // returned by the availability service.
        return observable.switchMap(toPlaybackUIControlsConfigurationMapper);
    }

    private static class ToPlaybackUIControlsConfigurationMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<PlaybackSession>, SCRATCHOptional<Media>>, SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>>> {

        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final SCRATCHDateProvider dateProvider;

        ToPlaybackUIControlsConfigurationMapper(PlaybackAvailabilityService playbackAvailabilityService, SCRATCHDateProvider dateProvider) {
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.dateProvider = dateProvider;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<PlaybackSession>, SCRATCHOptional<Media>> value) {
            // Unpacks the pair in its fixed order: session first, media second.
            return resolvePlaybackSessionObservable(value.first(), value.second());
        }

        @SuppressWarnings("ConstantConditions")
        private SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> resolvePlaybackSessionObservable(SCRATCHOptional<PlaybackSession> optionalPlaybackSession, SCRATCHOptional<Media> optionalMedia) {

            PlaybackSessionType playbackSessionType;
            if (optionalMedia.isPresent()) {
                Media currentMedia = optionalMedia.get();
                // The session type always comes from the media's playable; the session never
                // decides it.
                playbackSessionType = currentMedia.playable().getPlaybackSessionType();
                Playable playable = currentMedia.playable();
                // Both checks are needed: a playable reporting DOWNLOADED that is not a
                // DownloadAsset skips this branch and is looked up through the policy path with
                // type DOWNLOADED.
                if (playbackSessionType == PlaybackSessionType.DOWNLOADED && playable instanceof DownloadAsset) {
                    DownloadAsset playableAsset = (DownloadAsset) playable;
                    // Returns early, so for a downloaded asset the session's policies are never
                    // read.
                    return playbackAvailabilityService.playbackControlsConfiguration(playableAsset)
                            .map(new PlaybackControlsConfigurationMapper(playbackSessionType));
                }
            } else {
                // Without media the type is NONE, and that type also sets the live flag of any
                // fallback configuration.
                playbackSessionType = PlaybackSessionType.NONE;
            }

            // Stays null when there is no session, and the service then receives a null policy.
            PlaybackPolicy currentPolicy = null;
            if (optionalPlaybackSession.isPresent()) {
                PlaybackSession playbackSession = optionalPlaybackSession.get();
                // The clock is read once per pair, so a policy that becomes current later is not
                // picked until a new pair arrives.
                KompatInstant now = dateProvider.now();
                currentPolicy = getPlaybackPolicy(playbackSession.getPlaybackPolicies(), now);
            }

            return playbackAvailabilityService.playbackControlsConfiguration(currentPolicy, playbackSessionType)
                    .map(new PlaybackControlsConfigurationMapper(playbackSessionType));
        }

        /**
         * Returns the policy current at atTime, else the first policy in the list, else null for
         * an empty list. Example: policies [A, B] with neither current yields A.
         */
        private static PlaybackPolicy getPlaybackPolicy(List<PlaybackPolicy> playbackPolicies, KompatInstant atTime) {
            PlaybackPolicy currentPlaybackPolicy = PlaybackPolicyUtils.getCurrentPolicy(atTime, playbackPolicies);

            //When no policy is current at the given time, fall back to the first policy
            if (currentPlaybackPolicy == null && SCRATCHCollectionUtils.isNotEmpty(playbackPolicies)) {
                currentPlaybackPolicy = playbackPolicies.get(0);
            }
            return currentPlaybackPolicy;
        }
    }

    /**
     * Wraps each configuration state coming from the service so that consumers always receive
     * configuration data.
     */
    private static class PlaybackControlsConfigurationMapper implements SCRATCHFunction<SCRATCHStateData<PlaybackUIControlsConfiguration>, SCRATCHStateData<PlaybackUIControlsConfiguration>> {

        private final PlaybackSessionType playbackSessionType;

        public PlaybackControlsConfigurationMapper(PlaybackSessionType playbackSessionType) {
            this.playbackSessionType = playbackSessionType;
        }

        @Override
        public SCRATCHStateData<PlaybackUIControlsConfiguration> apply(SCRATCHStateData<PlaybackUIControlsConfiguration> stateData) {
            // Any state whose data is null is replaced whatever its status, so a pending or failed
            // state carrying no data still becomes a success.
            if (stateData.getData() == null) {
                // Every control is disabled, and the live flag comes from the session type
                // captured when this mapper was built.
                return SCRATCHStateData.createSuccess(new NoControlEnabledPlaybackUIControlsConfiguration(playbackSessionType.isLivePlaybackSessionType()));
            } else {
                return stateData;
            }
        }
    }
}
