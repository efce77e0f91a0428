/*
 * Declares the calls a device player makes around one playback: before start, on start, on stop
 * and on stop due to error. It adds a stream of play requests to start, a play-request setter and
 * an attachable lifecycle.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.playback;

import ca.evtara.fiberemote.core.media.player.PlayRequest;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface DevicePlaybackDelegate extends SCRATCHAttachable
{
    void beforeStartingPlayback();

    SCRATCHObservable<PlayRequest> startPlaybackEvent();

    void playbackStarted();

    void stopPlayback();

    void notifyStopPlaybackEvent();

    void playbackStoppedDueToError();

    void setPlayRequest(PlayRequest playRequest);
}
