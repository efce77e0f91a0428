/*
 * Extends the test definition record with a string id accessor.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface TestDefinitionRecordWithId extends TestDefinitionRecord{

    String id();

}
