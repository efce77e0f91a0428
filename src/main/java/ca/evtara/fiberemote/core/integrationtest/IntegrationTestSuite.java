package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

/**
 * An interface declaring a single Test Suite
 */
public interface IntegrationTestSuite {
    /**
     * @return a list of all registered tests
     */
    SCRATCHObservable<List<RunnableIntegrationTest>> allTests();

    /**
     * @return a list of tests that are supported with this device or configuration
     */
    SCRATCHObservable<List<RunnableIntegrationTest>> supportedTests();

    /**
     * @return the name of this test suite
     */
    String getTestSuiteName();

    /**
     * @return the priority to use for "Run all" of this test suite.
     */
    int runAllPriority();
}
