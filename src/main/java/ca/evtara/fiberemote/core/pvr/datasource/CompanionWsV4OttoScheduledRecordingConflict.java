package ca.evtara.fiberemote.core.pvr.datasource;

import java.util.List;

/**
 * The data structure that V4 PVR API uses to represent a conflict.
 */
interface CompanionWsV4OttoScheduledRecordingConflict {

    /**
     *  The number of recordings that can be recorded concurrently by the current PVR.
     */
    int allowedConcurrentRecordingCount();

    /**
     * The "recording to remove" if the user follows [remove conflict] option.
     * The recording id is the "pvr item id' so we need to do a lookup once we have the list of
     * recordings.
     */
    String removeConflictRecordingId();

    /**
     * The parameter to pass to the CompanionWS to indicate that the recording should be removed.
     */
    String removeConflictSolutionId();

    /**
     * The "recording to keep".
     * The recording id is the "pvr item id' so we need to do a lookup once we have the list of
     * recordings.
     */
    String keepConflictedRecordingId();

    /**
     * The parameter to pass to the CompanionWS to indicate that the recording to keep should be kept.
     */
    String keepConflictedSolutionId();

    /**
     * The list of recordings involved in the conflict
     */
    List<CompanionWsV4OttoConflictedRecording> conflictedRecordings();


    /**
     * The data structure that V4 PVR API uses to represent a recording involved in a conflict.
     */
    interface CompanionWsV4OttoConflictedRecording {

        /**
         * The pvr item id of the recording.
         */
        String recordingId();

        /**
         * Whether the recording is part of the conflict solutions (either to remove or to
         * keep).
         */
        boolean conflicted();

    }

}
