package ca.evtara.fiberemote.ticore.playback.error;

import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackAuthorization;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface PlaybackAuthorizationStatusDispatcherFactory {

    /**
     * Builds a dispatcher for one playback session from its parameters and six input streams:
     * policy, streaming session, schedule item, display authorization, session-stopped state
     * and playback authorization. Policy and schedule item arrive wrapped in SCRATCHStateData.
     */
    PlaybackAuthorizationStatusDispatcher create(PlaybackSessionParameters playbackSessionParameters,
                                                 SCRATCHObservable<SCRATCHStateData<Policy>> policyObservable,
                                                 SCRATCHObservable<StreamingSession> streamingSessionObservable,
                                                 SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> scheduleItemObservable,
                                                 SCRATCHObservable<DisplayAuthorization> displayAuthorizationObservable,
                                                 SCRATCHObservable<Boolean> playbackSessionStoppedObservable,
                                                 SCRATCHObservable<PlaybackAuthorization> playbackAuthorizationObservable);
}
