/*
 * Creates time-based rating warning notifiers bound to one playback availability service and one
 * session converter. Each create call returns a new notifier for the given policy stream. Each
 * notifier keeps its own record of the previous policy, so notifiers never share that state.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.playback.StreamingSessionToPlaybackSessionConverter;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifier;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifierFactory;
import ca.evtara.fiberemote.ticore.playback.model.Policy;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class TimeBasedRatingPlaybackWarningNotifierFactoryImpl implements TimeBasedRatingPlaybackWarningNotifierFactory {

    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter;
    
    /**
     * Both collaborators are stored as given and passed to every notifier this factory creates.
     */
    public TimeBasedRatingPlaybackWarningNotifierFactoryImpl(PlaybackAvailabilityService playbackAvailabilityService,
                                                             StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter) {
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.streamingSessionToPlaybackSessionConverter = streamingSessionToPlaybackSessionConverter;
    }
    
    @Override
    public TimeBasedRatingPlaybackWarningNotifier create(SCRATCHObservable<SCRATCHStateData<Policy>> policy) {
        // The policy stream comes from the caller, while the two services are shared across all
        // notifiers.
        return new TimeBasedRatingPlaybackWarningNotifierImpl(policy, playbackAvailabilityService, streamingSessionToPlaybackSessionConverter);
    }
}
