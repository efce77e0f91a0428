/*
 * Read-only context for a session update: play/pause count, output target and playback action.
 */
package ca.evtara.fiberemote.ticore.playback.model;

public interface StreamingSessionUpdateSignalContext
{
    Integer playPauseCount();

    StreamingExternalDeviceTarget streamingExternalDeviceTarget();

    PlaybackAction playbackAction();
}
