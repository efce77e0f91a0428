/*
 * Defines the player contract that the playback screen drives. It exposes the rendered view, the
 * player state and debug text as observables. It takes play, pause, seek, live-seek, volume
 * ducking and restore, screen-on and closed-captioning commands. Because it extends
 * SCRATCHAttachable, it can be attached and detached like other SCRATCH components.
 */
package ca.evtara.fiberemote.consumption.v2.playback;

import android.view.View;

import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface VideoPlayer extends SCRATCHAttachable {

    SCRATCHObservable<View> playbackView();

    SCRATCHObservable<VideoPlayerState> state();

    void duckVolume();

    boolean pauseForFocusLoss(boolean outputRestricted);

    void resume();

    void pause();

    void seek(int position, boolean useMediaCodecFastPlaySpeed);

    void liveSeek(int position, boolean useMediaCodecFastPlaySpeed);

    SCRATCHObservable<String> debugInfo();

    void keepScreenOn(boolean keepScreenOn);

    void restoreVolume();

    void setClosedCaptioning(Boolean enabled);
}
