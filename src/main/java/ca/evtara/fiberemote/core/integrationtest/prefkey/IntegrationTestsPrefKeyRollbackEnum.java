/*
 * Read-only view of an enum rollback entry: key, value, class name.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

public interface IntegrationTestsPrefKeyRollbackEnum {
    String key();
    String value();
    String className();
}
