/*
 * Reports whether playback is playing or paused.
 */
package ca.evtara.fiberemote.core.watchon.tv;

public interface RemoteControlInformation {

    enum PlayState {
        PLAY,
        PAUSE,
    }

    PlayState getPlayState();

}
