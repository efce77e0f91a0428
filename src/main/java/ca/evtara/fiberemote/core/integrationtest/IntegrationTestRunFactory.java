/*
 * Starts a named run over the first list of tests emitted, optionally as a repeated run, and
 * resolves to the run's overall status.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

@FunctionalInterface
public interface IntegrationTestRunFactory {
    SCRATCHPromise<IntegrationTestStatus> startRun(String runName, SCRATCHObservable<List<RunnableIntegrationTest>> tests, boolean repeatedRun);
}
