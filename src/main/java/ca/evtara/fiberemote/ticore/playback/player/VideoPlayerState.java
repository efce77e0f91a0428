/*
 * States a video player reports; the transformers and the pause-buffer observable in this package
 * keep or map fixed subsets of them.
 */
package ca.evtara.fiberemote.ticore.playback.player;

@SuppressWarnings("unused")
public enum VideoPlayerState {
    NONE,
    INITIALIZING,
    INIT_COMPLETED,
    AUTOSTART_FAILED,
    DEVICE_REGISTERED,
    PLAY_READY,
    BUFFERING_STARTED,
    BUFFERING_STOPPED,
    PLAY_STARTED,
    SEEK_STARTED,
    SEEK_STOPPED,
    PLAY_PAUSED,
    PLAY_RESUMED,
    PLAY_STOPPED,
    END_REACHED,
    DONE,
    ERROR,
    DRM_REPROVISIONING
}
