/*
 * Creates a start-timeout handler for one session's video player state. The timer factory and
 * preferences keys wrapper passed in at construction are kept and shared by every handler this
 * factory creates.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackStartTimeoutHandler;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackStartTimeoutHandlerFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public class PlaybackStartTimeoutHandlerFactoryImpl implements PlaybackStartTimeoutHandlerFactory {

    private final SCRATCHTimerFactory timerFactory;
    private final TitePreferencesKeysWrapper preferencesKeysWrapper;

    public PlaybackStartTimeoutHandlerFactoryImpl(SCRATCHTimerFactory timerFactory, TitePreferencesKeysWrapper preferencesKeysWrapper) {
        this.timerFactory = timerFactory;
        this.preferencesKeysWrapper = preferencesKeysWrapper;
    }

    @Override
    public PlaybackStartTimeoutHandler create(SCRATCHObservable<SCRATCHStateData<VideoPlayerState>> videoPlayerStateObservable) {
        // Each call returns a new handler bound to the given player-state stream.
        return new PlaybackStartTimeoutHandlerImpl(timerFactory, preferencesKeysWrapper, videoPlayerStateObservable);
    }
}
