/*
 * Exposes three separate streams of session errors: backend-side restriction, backend interaction
 * and unknown.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface StreamingSessionErrorMapper {

    SCRATCHObservable<CreateUpdatePlaybackSessionError> backendSideRestrictionError();

    SCRATCHObservable<CreateUpdatePlaybackSessionError> backendInteractionError();

    SCRATCHObservable<CreateUpdatePlaybackSessionError> unknownError();
}
