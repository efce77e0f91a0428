/*
 * Declares the queries for integration tests: all tests, the supported ones as a list or grouped,
 * the test suites, a single test built from its unique id, and a database sync that resolves with
 * no content.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;
import java.util.Map;

public interface IntegrationTestService {

    SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> allTests();

    RunnableIntegrationTest createSingleTest(String uniqueId);

    SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> supportedTests();

    SCRATCHObservable<SCRATCHStateData<Map<IntegrationTestGroup, List<RunnableIntegrationTest>>>> supportedTestsByGroup();

    SCRATCHPromise<SCRATCHNoContent> syncDatabase();

    SCRATCHObservable<SCRATCHStateData<List<IntegrationTestSuite>>> testSuites();
}
