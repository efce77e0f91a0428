/*
 * Creates playback error handlers. Each handler combines per-playback inputs given at call time
 * with an error message resolver and a preferences key wrapper fixed at construction. Those same
 * two collaborators are handed to every handler created. The playable, the onboarding flag and the
 * error, timeout and authorization streams belong only to the handler built by that call.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.playback.error.AuthorizationStatus;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionError;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.error.TiPlaybackErrorHandler;
import ca.evtara.fiberemote.ticore.playback.error.TiPlaybackErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class TiPlaybackErrorHandlerFactoryImpl implements TiPlaybackErrorHandlerFactory
{
    private final ErrorMessagesResolver errorMessagesResolver;
    private final TitePreferencesKeysWrapper titePreferencesKeysWrapper;

    public TiPlaybackErrorHandlerFactoryImpl(ErrorMessagesResolver errorMessagesResolver, TitePreferencesKeysWrapper titePreferencesKeysWrapper)
    {
        this.errorMessagesResolver = errorMessagesResolver;
        this.titePreferencesKeysWrapper = titePreferencesKeysWrapper;
    }

    /**
     * Returns a new handler on every call; none is cached or reused. The three
     * CreateUpdatePlaybackSessionError streams share one type and are passed by position, so
     * swapping backendInteractionError, backendSideRestrictionError and unknownError would still
     * compile but route errors into the wrong categories.
     */
    @Override
    public TiPlaybackErrorHandler create(Playable playable,
                                         boolean isOnBoardingShow,
                                         SCRATCHObservable<SCRATCHStateData<PlaybackError>> playbackErrorState,
                                         SCRATCHObservable<SCRATCHNoContent> playbackStartTimeoutSignal,
                                         SCRATCHObservable<CreateUpdatePlaybackSessionError> backendInteractionError,
                                         SCRATCHObservable<CreateUpdatePlaybackSessionError> backendSideRestrictionError,
                                         SCRATCHObservable<CreateUpdatePlaybackSessionError> unknownError,
                                         SCRATCHObservable<AuthorizationStatus> authorizationStatus)
    {
        return new TiPlaybackErrorHandlerImpl(playable, isOnBoardingShow, playbackErrorState, playbackStartTimeoutSignal, backendInteractionError, backendSideRestrictionError, unknownError, authorizationStatus, errorMessagesResolver, titePreferencesKeysWrapper);
    }
}
