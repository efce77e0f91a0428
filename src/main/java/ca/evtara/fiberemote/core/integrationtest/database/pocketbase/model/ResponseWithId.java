/*
 * Read-only view of a response that carries only a string id.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface ResponseWithId {
    String id();

}
