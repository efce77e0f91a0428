/*
 * Read-only body holding one log part string; its mapper writes it under the JSON key "logParts+".
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface AppendNewLogPartBody {
    String newLogPart();
}
