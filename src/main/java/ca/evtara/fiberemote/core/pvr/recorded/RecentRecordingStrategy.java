package ca.evtara.fiberemote.core.pvr.recorded;

/**
 * Decides whether a recorded recording is recent.
 */
public interface RecentRecordingStrategy
{
    boolean isRecent(PvrRecordedRecording recordedRecording);
}
