/*
 * Image-only feedback for the overlay. Image lists every icon a feedback can carry, including
 * speed steps, channel moves and an unauthorized marker.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv;

public interface InputFeedback {
    Image image();

    enum Image {
        NONE,
        PLAY,
        PAUSE,
        CHANNEL_UP,
        FAST_CHANNEL_UP,
        CHANNEL_DOWN,
        FAST_CHANNEL_DOWN,
        SKIP_FORWARD,
        SKIP_BACK,
        FAST_FORWARD,
        FAST_FORWARDX2,
        FAST_FORWARDX3,
        FAST_FORWARDX4,
        REWIND,
        REWINDX2,
        REWINDX3,
        REWINDX4,
        UNAUTHORIZED
    }
}
