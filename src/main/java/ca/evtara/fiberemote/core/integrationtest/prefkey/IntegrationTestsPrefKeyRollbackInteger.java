/*
 * Read-only view of an integer rollback entry: a string key and its Integer value.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

public interface IntegrationTestsPrefKeyRollbackInteger {
    String key();
    Integer value();
}
