/*
 * Read-only page of configuration records plus a total count; its mapper requires items to be
 * non-null.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import java.util.List;

public interface ConfigurationResponse {
    int totalItems();
    List<ConfigurationRecord> items();
}
