/*
 * Read-only view of a string rollback entry: a key and its value.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

public interface IntegrationTestsPrefKeyRollbackString {
    String key();
    String value();
}
