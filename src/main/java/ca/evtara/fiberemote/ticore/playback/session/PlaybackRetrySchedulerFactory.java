/*
 * Builds a PlaybackRetryScheduler from the session parameters and five observable inputs: an
 * in-error flag, policy state, session create or update errors, authorization status and playback
 * info provider state.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.playback.error.AuthorizationStatus;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionError;
import ca.evtara.fiberemote.ticore.playback.model.Policy;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * Only the session parameters are passed as a plain value; every other input is an observable, so
 * the scheduler receives streams rather than snapshots.
 */
public interface PlaybackRetrySchedulerFactory {
    PlaybackRetryScheduler create(PlaybackSessionParameters playableParameters,
                                  SCRATCHObservable<Boolean> isPlaybackInErrorObservable,
                                  SCRATCHObservable<SCRATCHStateData<Policy>> policyStateData,
                                  SCRATCHObservable<CreateUpdatePlaybackSessionError> createUpdatePlaybackSessionError,
                                  SCRATCHObservable<AuthorizationStatus> authorizationStatus,
                                  SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider);
}
