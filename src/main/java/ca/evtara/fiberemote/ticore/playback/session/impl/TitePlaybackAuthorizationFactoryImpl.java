/*
 * Builds a playback authorization stream for a session by handing the session's parameters to
 * TitePlaybackAuthorization and returning its authorization observable.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.playback.error.impl.TitePlaybackAuthorization;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.session.TitePlaybackAuthorizationFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class TitePlaybackAuthorizationFactoryImpl implements TitePlaybackAuthorizationFactory {

    @Override
    public SCRATCHObservable<PlaybackAuthorization> create(PlaybackSessionParameters parameters) {
        // True only when the playable's session type is exactly DOWNLOADED; any other type passes
        // false.
        boolean isDownload = parameters.playable().getPlaybackSessionType() == PlaybackSessionType.DOWNLOADED;

        return new TitePlaybackAuthorization(
                isDownload,
                parameters.networkState(),
                parameters.isStreamingOverCellularEnabled(),
                parameters.isStreamingOverCellularPermissionAskedToUser()
        ).playbackAuthorization();
    }
}
