/*
 * Groups preference entries into four lists, one each for boolean, enum, string and integer
 * values.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

import java.util.List;

public interface IntegrationTestsPrefKeyRollbackData
{
    List<IntegrationTestsPrefKeyRollbackBoolean> booleanValues();

    List<IntegrationTestsPrefKeyRollbackEnum> enumValues();

    List<IntegrationTestsPrefKeyRollbackString> stringValues();

    List<IntegrationTestsPrefKeyRollbackInteger> integerValues();

}
