package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.http.AbstractOperationResult;

/**
 * Simple operation result to distinguish between a scheduled Single or Series Recording.
 *
 * The recording field will contain the resulting Scheduled Recording or null if Series recording was scheduled
 * The seriesRecording field will contain the scheduled Series recording or null if it's a Single Recording
 */
public class ScheduleRecordingOperationResult extends AbstractOperationResult
{
    /**
     * Each factory sets exactly one of these two fields and leaves the other null.
     */
    private PvrScheduledRecording pvrScheduledRecording;
    private PvrSeriesRecording pvrSeriesRecording;

    /**
     * Passing null leaves both fields null, and the result then tells neither kind apart.
     */
    public static ScheduleRecordingOperationResult createWithRecording(PvrScheduledRecording recording)
    {
        ScheduleRecordingOperationResult operationResult = new ScheduleRecordingOperationResult();
        operationResult.pvrScheduledRecording = recording;
        return operationResult;
    }

    public static ScheduleRecordingOperationResult createWithSeriesRecording(PvrSeriesRecording seriesRecording)
    {
        ScheduleRecordingOperationResult operationResult = new ScheduleRecordingOperationResult();
        operationResult.pvrSeriesRecording = seriesRecording;
        return operationResult;
    }

}
