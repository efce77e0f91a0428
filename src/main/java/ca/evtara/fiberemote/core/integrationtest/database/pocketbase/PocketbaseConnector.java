/*
 * Defines the database requests the integration-test repository makes, with one asynchronous
 * promise per call. Reads that return many records take a page number, and sometimes a filter
 * string, and answer with a response the caller pages through; creates that return ResponseWithId
 * give back the new record id for chained follow-up calls.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase;

import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.AppendNewLogPartBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ConfigurationResponse;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateCrashBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateLogBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateLogPartsBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateRunBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateTestBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ReferenceImageResponse;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ResponseWithId;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionRecord;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionResponse;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.UpdateTestBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.UpdateTestRunStatusBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.UpdateTestStatusBody;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface PocketbaseConnector {
    /**
     * The repository asks for page 1 first, then the next page number until the response's
     * totalItems has been gathered.
     */
    SCRATCHPromise<TestDefinitionResponse> getTestDefinitions(int page);

    SCRATCHPromise<SCRATCHNoContent> createTestDefinition(TestDefinitionRecord testDefinitionRecord);

    SCRATCHPromise<SCRATCHNoContent> updateTestDefinition(String id, TestDefinitionRecord testDefinitionRecord);

    /**
     * The returned id is what the repository then uses as the new log's id and test link.
     */
    SCRATCHPromise<ResponseWithId> createTest(CreateTestBody testRecord);

    SCRATCHPromise<SCRATCHNoContent> updateTest(String id, UpdateTestBody testRecord);

    SCRATCHPromise<SCRATCHNoContent> updateTestStatus(String id, UpdateTestStatusBody testStatus);

    SCRATCHPromise<SCRATCHNoContent> updateTestRunStatus(String id, UpdateTestRunStatusBody testRunStatus);

    /**
     * The filter is a query expression built by the repository, combining test definition, app
     * flavor and device type.
     */
    SCRATCHPromise<ReferenceImageResponse> getReferenceImages(int page, String filter);

    SCRATCHPromise<SCRATCHNoContent> createCrash(CreateCrashBody body);

    SCRATCHPromise<ResponseWithId> createLog(CreateLogBody body);

    SCRATCHPromise<ResponseWithId> createRun(CreateRunBody body);

    /**
     * Used together with appendNewLogPart: the part is created first, and its returned id is then
     * appended to the log given by logId.
     */
    SCRATCHPromise<ResponseWithId> createLogPart(CreateLogPartsBody body);

    SCRATCHPromise<SCRATCHNoContent> appendNewLogPart(String logId, AppendNewLogPartBody body);

    SCRATCHPromise<SCRATCHNoContent> deleteLogs(String logId);

    /**
     * The filter selects configurations by their tvAccounts field, as built in getConfigurations.
     */
    SCRATCHPromise<ConfigurationResponse> getConfigurations(int page, String filter);
}
