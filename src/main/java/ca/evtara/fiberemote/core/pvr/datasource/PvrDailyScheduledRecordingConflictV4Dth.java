/*
 * Read-only, Serializable view of a daily scheduled-recording conflict as four string IDs:
 * schedule and solution for the kept side and for the removed side.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import java.io.Serializable;

interface PvrDailyScheduledRecordingConflictV4Dth extends Serializable {

    String keepConflictDailyScheduleId();

    String keepConflictSolutionId();

    String removeConflictDailyScheduleId();

    String removeConflictSolutionId();

}
