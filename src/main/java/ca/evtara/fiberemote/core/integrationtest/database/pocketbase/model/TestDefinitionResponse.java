/*
 * Declares a list of test definition records with ids, plus an integer count.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import java.util.List;

public interface TestDefinitionResponse {

    List<TestDefinitionRecordWithId> items();

    int totalItems();

}
