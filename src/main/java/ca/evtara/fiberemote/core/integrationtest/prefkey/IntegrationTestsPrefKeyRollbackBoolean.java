/*
 * Read-only view of one preference key with a boolean value.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

public interface IntegrationTestsPrefKeyRollbackBoolean
{
    String key();

    Boolean value();

}
