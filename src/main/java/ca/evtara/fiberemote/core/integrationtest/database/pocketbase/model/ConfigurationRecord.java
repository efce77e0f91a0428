/*
 * Read-only record of three strings (prefkey, value, tvAccounts); its mapper rejects any that are
 * null.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface ConfigurationRecord {
    String prefkey();
    String value();
    String tvAccounts();
}
