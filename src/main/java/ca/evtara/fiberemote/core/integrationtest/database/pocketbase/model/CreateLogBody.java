/*
 * Declares read access to the two String properties id and test.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface CreateLogBody {
    String id();
    String test();
}
