/*
 * Defines the two integration tests run for a user whose PVR type is Mediaroom. createAllTests
 * builds both as inner-class instances, so each one reaches this suite's fixtures. The first hands
 * the recording card's stop-recording radio group and its seven choices to a shared base test. The
 * second sets up the user and one online receiver, fetches the PVR storage info as a state value,
 * and checks three of its figures against isGreaterThan(0).
 */
package ca.evtara.fiberemote.core.integrationtest.pvr;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.pvr.RecordingsCardFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.GreaterThanMatcher;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import java.util.Arrays;
import java.util.List;

/**
 * Integration tests of the recordings of a user whose PVR type is Mediaroom: the stop recording
 * choices of the recording card, and the storage figures of the receiver.
 */
public class PvrMediaroomTestSuite extends BaseIntegrationTestSuite
{
    /**
     * Takes the fixtures and the supported service for the whole suite. The inner tests read the
     * fixtures back through the outer instance.
     */
    public PvrMediaroomTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service)
    {
        // The base suite keeps both arguments; the fixtures field that the inner tests read is the
        // one it stores.
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Builds new test objects on every call, in this order. Each one is an inner instance
        // bound to this suite.
        return TiCollectionsUtils.listOf(
                new StopRecordingOptionsTest(),
                new StorageInfoTest());
    }

    /**
     * Each stop recording choice of the STOP_RECORDING_MEDIAROOM group, from the scheduled time up
     * to three hours after, is saved and found selected again.
     */
    private class StopRecordingOptionsTest extends BaseRecordingCardPossibleOptionsInGroupTest
    {
        private StopRecordingOptionsTest()
        {
            // Passes this suite's fixtures explicitly through PvrMediaroomTestSuite.this. The list
            // names seven choices, from the scheduled time up to three hours after, and the base
            // test receives them in that order.
            super(PvrType.MEDIAROOM, PvrMediaroomTestSuite.this.fixtures, RecordingsCardFixtures.RecordingCardRadioGroups.STOP_RECORDING_MEDIAROOM,
                    Arrays.asList(
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MEDIAROOM__AT_SCHEDULED_TIME,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MEDIAROOM__5_MINUTES_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MEDIAROOM__15_MINUTES_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MEDIAROOM__30_MINUTES_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MEDIAROOM__1_HOUR_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MEDIAROOM__2_HOUR_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MEDIAROOM__3_HOUR_AFTER
                    ));
        }
    }

    /**
     * The receiver of a Mediaroom user reports its storage and the hours of recording left.
     */
    private class StorageInfoTest extends BaseRecordingCardTest
    {
        private StorageInfoTest()
        {
            // Only the PVR type is given to the base; setupSteps reads the fixtures field
            // directly.
            super(PvrType.MEDIAROOM);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Steps are added in call order, so the PVR type and the single online receiver are
            // declared before the storage info is requested.
            given(fixtures.currentUserFixtures.currentUser().hasPvrType(pvrType));
            // Exactly one online receiver; the storage info fetched below is read with this set-up
            // in place.
            given(fixtures.currentUserFixtures.currentUser().hasOnlineReceivers(1));

            // given returns a StateValue that stands for the storage info once the step has run.
            // All three checks below read that same state.
            StateValue<PvrStorageInfo> pvrStorageInfoState = given(fixtures.pvrFixtures.pvrStorageInfo());

            // Each check builds its own validator on the shared state and matches one getter with
            // isGreaterThan(0): total bytes here, then SD hours left and HD hours left.
            then(fixtures.pvrFixtures.pvrStorageInfoValidator(pvrStorageInfoState).validateValue(PvrStorageInfo::getTotalBytes, GreaterThanMatcher.isGreaterThan(0)));
            then(fixtures.pvrFixtures.pvrStorageInfoValidator(pvrStorageInfoState).validateValue(PvrStorageInfo::getSdHoursLeft, GreaterThanMatcher.isGreaterThan(0)));
            then(fixtures.pvrFixtures.pvrStorageInfoValidator(pvrStorageInfoState).validateValue(PvrStorageInfo::getHdHoursLeft, GreaterThanMatcher.isGreaterThan(0)));
        }

        @Override
        public String uniqueId()
        {
            // A fixed string, returned unchanged on every call, so the test keeps the same id from
            // run to run.
            return "3006c9b59f6ed2b0014fd68b90dbcfb1";
        }
    }
}
