/*
 * Builds a TiPlaybackErrorHandler for one Playable from the error, start-timeout, backend and
 * authorization observables it is to watch.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface TiPlaybackErrorHandlerFactory {

    /**
     * exposureWarningShown is a plain flag fixed when the handler is created, while every input
     * other than the playable is an observable. Playback errors arrive wrapped in
     * SCRATCHStateData, whereas the start-timeout signal carries only SCRATCHNoContent.
     */
    TiPlaybackErrorHandler create(Playable playable,
                                  boolean exposureWarningShown,
                                  SCRATCHObservable<SCRATCHStateData<PlaybackError>> playbackErrorObs,
                                  SCRATCHObservable<SCRATCHNoContent> playbackStartTimeoutSignalObs,
                                  SCRATCHObservable<CreateUpdatePlaybackSessionError> backendInteractionErrorObs,
                                  SCRATCHObservable<CreateUpdatePlaybackSessionError> backendSideRestrictionErrorObs,
                                  SCRATCHObservable<CreateUpdatePlaybackSessionError> createUpdateUnknownErrorObs,
                                  SCRATCHObservable<AuthorizationStatus> authorizationStatusObs);
}
