/*
 * Exposes a running playback session as observables: streaming session, authorization status and
 * result, play token, current policy, playback info provider and the parameters it was built from,
 * several wrapped in SCRATCHStateData. It extends SCRATCHAttachable and is obtained from
 * PlaybackSessionWrapperFactory.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.playback.error.AuthorizationStatus;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorPlaceholder;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackAuthorization;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface PlaybackSessionWrapper extends SCRATCHAttachable {
    SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSession();
    SCRATCHObservable<AuthorizationStatus> authorizationStatus();
    SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider();
    SCRATCHObservable<SCRATCHStateData<String>> playToken();
    /**
     * The imperative commands sit beside the observables: stopping the session, reporting external
     * protection and reporting a live pause auto resume.
     */
    void stopPlaybackSession();
    void reportHasExternalProtection(boolean hasExternalProtection);
    /**
     * Emits SCRATCHNoContent, so it signals that the restart happened without carrying a result
     * value.
     */
    SCRATCHObservable<SCRATCHNoContent> restartPlayable();
    void reportLivePauseAutoResume();
    SCRATCHObservable<PlaybackAuthorization> playbackAuthorization();
    SCRATCHObservable<PlaybackErrorPlaceholder> playbackErrorPlaceholder();
    SCRATCHObservable<SCRATCHStateData<PlaybackSessionParameters>> playbackSessionParameters();
    SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy();
}
