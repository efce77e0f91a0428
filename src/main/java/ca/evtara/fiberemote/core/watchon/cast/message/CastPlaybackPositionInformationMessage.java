/*
 * Read-only snapshot of playback timing values, each in seconds and possibly null.
 */
package ca.evtara.fiberemote.core.watchon.cast.message;

public interface CastPlaybackPositionInformationMessage
{
    Integer positionInSeconds();

    Integer durationInSeconds();

    Integer maxTimeShiftInSeconds();

    Integer maxSeekPositionInSeconds();
}
