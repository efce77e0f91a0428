/*
 * Read-only reconnect state made of a casting flag, an alert flag and a playback session
 * identifier.
 */
package ca.evtara.fiberemote.core.watchon.cast.message;

public interface CastReconnectMessage
{
    boolean isCasting();

    boolean isEasAlertActive();

    String getPlaybackSession();
}
