/*
 * Read-only view of a series-conflict resolution body: an always-record flag and a conflict data
 * token.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

public interface RecordingV4OttoResolveSeriesConflictBody {

  boolean alwaysRecordThisSeriesIfThereAreConflicts();

  String conflictDataToken();

}
