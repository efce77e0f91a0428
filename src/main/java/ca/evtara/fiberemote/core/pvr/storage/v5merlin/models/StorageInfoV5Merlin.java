/*
 * Read-only view of three recording storage durations: time left, time limit and total recorded.
 */
package ca.evtara.fiberemote.core.pvr.storage.v5merlin.models;

import com.dralanor.scratch.core.date.SCRATCHDuration;

public interface StorageInfoV5Merlin {
    SCRATCHDuration recordedTimeLeft();

    SCRATCHDuration recordedTimeLimit();

    SCRATCHDuration totalRecordedTime();
}
