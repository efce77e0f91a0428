/*
 * Read-only accessors for a run status: a string and a double.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface UpdateTestRunStatusBody
{

    double progress();

    String status();
}
