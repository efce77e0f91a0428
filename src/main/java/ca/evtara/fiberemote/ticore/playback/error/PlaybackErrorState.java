/*
 * The three values the error handler's state observable emits.
 */
package ca.evtara.fiberemote.ticore.playback.error;

public enum PlaybackErrorState {

    NONE,
    ERROR,
    SHOULD_TICK_WITH_CLOCK;
}
