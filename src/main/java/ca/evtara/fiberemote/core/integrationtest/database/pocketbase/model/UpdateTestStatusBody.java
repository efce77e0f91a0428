/*
 * Read-only pair of a status string and a long end time.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface UpdateTestStatusBody {

    String status();

    long endTime();
}
