/*
 * Declares read access to a log parts body's log and content strings.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface CreateLogPartsBody {
    String log();

    String content();
}
