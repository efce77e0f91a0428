/*
 * Builds test fixtures around one shared TargetedCustomerMessagingUseCase. checkActive returns a
 * then-fixture that succeeds once the use case's isActive stream emits the expected value within 3
 * seconds. forceCheckInBackground returns a given/when fixture that starts a background update
 * check on the campaign message wrapper and resolves at once. Each call creates a new fixture
 * instance that holds the same use case.
 */
package ca.evtara.fiberemote.core.integrationtest.targetedcustomermessaging;

import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestResult;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestResultImpl;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestStatus;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestGivenWhenFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestThenFixture;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingUseCase;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public final class TargetedCustomerMessagingFixtures
{
    private final TargetedCustomerMessagingUseCase targetedCustomerMessagingUseCase;

    public TargetedCustomerMessagingFixtures(TargetedCustomerMessagingUseCase targetedCustomerMessagingUseCase)
    {

        this.targetedCustomerMessagingUseCase = targetedCustomerMessagingUseCase;
    }

    /**
     * The fixture succeeds only when isActive emits a value equal to expectedActive; other
     * emissions are ignored.
     */
    public IntegrationTestThenFixture checkActive(boolean expectedActive)
    {
        return new TargetedCustomerMessagingActiveFixture(targetedCustomerMessagingUseCase, expectedActive);
    }

    public IntegrationTestGivenWhenFixture forceCheckInBackground()
    {
        return new ForceCheckInBackground(targetedCustomerMessagingUseCase);
    }

    private static class TargetedCustomerMessagingActiveFixture extends IntegrationTestThenFixture
    {
        private final TargetedCustomerMessagingUseCase targetedCustomerMessagingUseCase;
        private final boolean expectedActive;

        public TargetedCustomerMessagingActiveFixture(TargetedCustomerMessagingUseCase targetedCustomerMessagingUseCase, boolean expectedActive)
        {
            this.targetedCustomerMessagingUseCase = targetedCustomerMessagingUseCase;
            this.expectedActive = expectedActive;
        }

        @Override
        public String getFixtureName()
        {
            // The name includes the expected value, so a check for false reads "Message is active:
            // false".
            return "Message is active: " + expectedActive;
        }

        @Override
        protected SCRATCHPromise<IntegrationTestResult> createPromise(IntegrationTestInternalContext context)
        {
            // filter drops emissions that differ from expectedActive. timeout puts a 3-second
            // limit on a match, labelled with this class's name. map turns the first match into a
            // SUCCESS result, and fromFirst turns that first emission into the promise.
            return targetedCustomerMessagingUseCase.isActive()
                    .filter(SCRATCHFilters.isEqualTo(expectedActive))
                    .timeout(SCRATCHDuration.ofSeconds(3), getClass().getName())
                    .<IntegrationTestResult>map(active -> IntegrationTestResultImpl.builder()
                            .status(IntegrationTestStatus.SUCCESS)
                            .build())
                    .convert(SCRATCHPromise.fromFirst());
        }
    }

    /**
     * Resolves with SCRATCHNoContent, since the step produces no value for later steps to use.
     */
    private static class ForceCheckInBackground extends IntegrationTestGivenWhenFixture<SCRATCHNoContent>
    {

        private final TargetedCustomerMessagingUseCase targetedCustomerMessagingUseCase;

        public ForceCheckInBackground(TargetedCustomerMessagingUseCase targetedCustomerMessagingUseCase)
        {
            this.targetedCustomerMessagingUseCase = targetedCustomerMessagingUseCase;
        }

        @Override
        protected SCRATCHPromise<SCRATCHNoContent> createPromise(IntegrationTestInternalContext context)
        {
            // The update check is started but not awaited; the returned promise is already
            // resolved, so the step completes without waiting for the check's result.
            targetedCustomerMessagingUseCase.campaignTargetedCustomerMessageObservableWrapper().checkForUpdateInBackground();
            return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
        }

        @Override
        protected SCRATCHDuration getTimeout()
        {
            // Adds 10 seconds to whatever timeout the base fixture uses.
            return super.getTimeout().add(SCRATCHDuration.ofSeconds(10));
        }
    }
}
