package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;

/**
 * Looks up a known recording, scheduled or recorded, by its recording id.
 */
public interface PvrScheduledRecordingListService
{
    /**
     * Returns null when no known recording has this id.
     */
    BaseSinglePvrItem getRecordingForId(String recordingId);
}
