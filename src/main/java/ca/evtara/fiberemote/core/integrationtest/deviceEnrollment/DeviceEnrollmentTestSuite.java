/*
 * Groups device-enrollment integration tests. createAllTests supplies one test, which captures a
 * device enrollment and checks when its signature expires and how old its timestamp is.
 */
package ca.evtara.fiberemote.core.integrationtest.deviceEnrollment;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public class DeviceEnrollmentTestSuite extends BaseIntegrationTestSuite {
    public DeviceEnrollmentTestSuite(FixturesFactory fixturesFactory, IntegrationTestSupportedService testedService) {
        super(fixturesFactory, testedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        return TiCollectionsUtils.listOf(
            new SignatureIsStillValid()
        );
    }

    /**
     * Non-static inner class, so it reaches the suite's fixtures through
     * DeviceEnrollmentTestSuite.this.
     */
    private final class SignatureIsStillValid extends BaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The when step captures the enrollment and returns a StateValue handle; the then step
            // passes that handle to the validator, so both steps use the same captured value.
            StateValue deviceEnrollmentValue = when(DeviceEnrollmentTestSuite.this.fixtures.deviceEnrollmentFixtures.capturingDeviceEnrollment());
            // Passes only when the expiration is in the future and the timestamp is under one day
            // old.
            then(DeviceEnrollmentTestSuite.this.fixtures.deviceEnrollmentFixtures.theDeviceEnrollmentValidator(deviceEnrollmentValue)
                    .expirationIsInTheFuture()
                    .timeStampAgeIsLowerThan(SCRATCHDuration.ofDays(1)));
        }

        @Override
        public String uniqueId() {
            return "ed5e31a73878839d235e5752d1af17aa";
        }
    }
}
