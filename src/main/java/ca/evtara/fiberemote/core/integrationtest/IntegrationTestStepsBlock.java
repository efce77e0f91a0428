/*
 * Contract for an ordered group of test steps. A block can be chained onto an earlier status
 * promise, reports how many of its steps have finished, and exposes its steps. Its factory builds
 * a block from fixtures, a logger and an internal context.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestFixture;
import ca.evtara.fiberemote.core.integrationtest.report.TestInformationReporter;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

public interface IntegrationTestStepsBlock {
    SCRATCHPromise<IntegrationTestStatus> getStepsPromise(SCRATCHPromise<IntegrationTestStatus> initialPromise, TestInformationReporter testReporter);
    SCRATCHObservable<Integer> getFinishedStepsCount();
    List<BaseIntegrationTestStep> getSteps();

    @FunctionalInterface
    interface Factory {
        IntegrationTestStepsBlock create(List<IntegrationTestFixture> fixtures, Logger logger, IntegrationTestInternalContext integrationTestInternalContext);
    }
}
