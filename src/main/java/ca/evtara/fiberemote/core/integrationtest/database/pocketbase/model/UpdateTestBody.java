/*
 * Read-only accessors for a test update: three strings and two long times.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface UpdateTestBody
{

    long endTime();

    String images();

    String report();

    long startTime();

    String status();
}
