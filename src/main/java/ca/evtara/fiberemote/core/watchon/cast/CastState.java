/*
 * States of a cast connection and its playback.
 */
package ca.evtara.fiberemote.core.watchon.cast;

public enum CastState {
    NOT_CASTING,
    CONNECTING,
    RECONNECTING,
    CONNECTED,
    READY_TO_CAST,
    LOADING,
    CASTING;

    /**
     * Every state except NOT_CASTING counts as active, CONNECTING and RECONNECTING included.
     */
    public boolean isActive() {
        return this != NOT_CASTING;
    }
}
