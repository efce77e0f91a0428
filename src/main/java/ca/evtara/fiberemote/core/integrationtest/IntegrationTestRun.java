/*
 * Contract for a single integration test run: given a subscription manager, it returns a promise
 * of the run's overall status.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

@FunctionalInterface
public interface IntegrationTestRun {
    SCRATCHPromise<IntegrationTestStatus> createTestRunExecutionPromise(SCRATCHSubscriptionManager subscriptionManager);
}
