/*
 * Declares control of playback info while casting: a session is started and stopped, the current
 * provider is exposed as observable state, and position, duration, maximum seek position and
 * maximum time-shift are pushed in as seconds, alongside a seek request.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface CastPlaybackInfoProviderManager {
    void startPlaybackSession(PlaybackSession playbackSession);
    void stopPlaybackSession();
    SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider();
    void notifyPositionInSeconds(Integer positionInSeconds);
    void notifyDurationInSeconds(Integer durationInSeconds);
    void notifyMaxSeekPositionInSeconds(Integer maxSeekPositionInSeconds);
    void notifyMaxTimeShiftInSeconds(Integer maxTimeShiftInSeconds);
    void seekToPositionInSeconds(Integer positionInSeconds);
}
