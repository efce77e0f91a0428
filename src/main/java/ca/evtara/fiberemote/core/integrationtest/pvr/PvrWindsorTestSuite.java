/*
 * Defines a suite with a single integration test for a Windsor-type PVR user who has one online
 * receiver. The test loads the PVR storage info into a StateValue and checks that total bytes, SD
 * hours left and HD hours left are each greater than 0. In setupSteps, the user setup steps come
 * first, then the storage info is fetched, and then all three checks read that one stored value.
 */
package ca.evtara.fiberemote.core.integrationtest.pvr;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.GreaterThanMatcher;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import java.util.List;

public class PvrWindsorTestSuite extends BaseIntegrationTestSuite
{
    public PvrWindsorTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service)
    {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // The suite holds only this one test; any new test must be added to this list to be run.
        return TiCollectionsUtils.listOf(new StorageInfoTest());
    }

    private class StorageInfoTest extends BaseRecordingCardTest
    {
        public StorageInfoTest()
        {
            // The base test receives PvrType.WINDSOR, and setupSteps later requires the current
            // user to have pvrType.
            super( PvrType.WINDSOR);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given the current user type is pvrType
            // Given the current user has one online receiver
            // Given the PVR storage info
            // Then PVR storage total bytes is greater than 0
            // Then PVR storage SD hours left is greater than 0
            // Then PVR storage HD hours left is greater than 0

            given(fixtures.currentUserFixtures.currentUser().hasPvrType(pvrType));
            given(fixtures.currentUserFixtures.currentUser().hasOnlineReceivers(1));

            // The storage info is kept as a StateValue so the three checks below read the same
            // fetched value.
            StateValue<PvrStorageInfo> pvrStorageInfoState = given(fixtures.pvrFixtures.pvrStorageInfo());

            // Each check builds its own validator over the same state, and any field equal to 0
            // fails its step.
            then(fixtures.pvrFixtures.pvrStorageInfoValidator(pvrStorageInfoState).validateValue(PvrStorageInfo::getTotalBytes, GreaterThanMatcher.isGreaterThan(0)));
            then(fixtures.pvrFixtures.pvrStorageInfoValidator(pvrStorageInfoState).validateValue(PvrStorageInfo::getSdHoursLeft, GreaterThanMatcher.isGreaterThan(0)));
            then(fixtures.pvrFixtures.pvrStorageInfoValidator(pvrStorageInfoState).validateValue(PvrStorageInfo::getHdHoursLeft, GreaterThanMatcher.isGreaterThan(0)));
        }

        @Override
        public String uniqueId()
        {
            // Returns a constant so the test keeps the same identifier on every run.
            return "f3f40319d93ac92ca5a167139ba4c038";
        }
    }
}
