/*
 * Read-only view of a schedule-conflict resolution body that carries the id of the chosen
 * solution.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

public interface RecordingV4OttoResolveScheduleConflictBody {

  String solutionId();

}
