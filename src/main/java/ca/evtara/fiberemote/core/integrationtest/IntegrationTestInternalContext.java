/*
 * Declares the context an integration test runs against. Through it a test registers teardown
 * fixtures and reads them back, and reaches a test-scope subscription manager plus a stack of
 * block-scope ones. It also gives the wait durations for analytics events, a shared global map, a
 * reporter and a logger.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestTeardownFixture;
import ca.evtara.fiberemote.core.integrationtest.report.TestInformationReporter;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;
import java.util.Map;

public interface IntegrationTestInternalContext {
    void addTeardownFixture(IntegrationTestTeardownFixture integrationTestTeardownFixture);
    void addTeardownFixtureIfNotCompleted(IntegrationTestTeardownFixture integrationTestTeardownFixture);
    void addTeardownFixture(final SCRATCHCancelable cancelable, final String fixtureDescription);
    /**
     * The function receives a context and returns the promise that carries out this teardown step.
     */
    void addTeardownPromise(String fixtureDescription, SCRATCHFunction<IntegrationTestInternalContext, SCRATCHPromise<SCRATCHNoContent>> createTeardownPromiseFunction);
    List<IntegrationTestTeardownFixture> getTeardownFixtures();
    SCRATCHSubscriptionManager currentTestScopeSubscriptionManager();
    SCRATCHSubscriptionManager currentBlockScopeSubscriptionManager();
    SCRATCHDuration timeToWaitForAnalyticsEvent();
    SCRATCHDuration timeToWaitForStartPlaybackAnalyticEvent();

    Map<String, Object> getGlobalContext();

    /**
     * Pairs with popBlockSubscriptionManager: each push is expected to be undone by exactly one
     * pop, so the block scope returns to the previous manager.
     */
    void pushBlockSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager);
    void popBlockSubscriptionManager();

    void setInformationReporter(TestInformationReporter informationReporter);
    TestInformationReporter getInformationReporter();

    Logger getLogger();
}
