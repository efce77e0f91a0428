/*
 * Defines the two integration tests run for a user whose PVR type is Merlin. Each test is a small
 * inner subclass of BaseRecordingCardPossibleOptionsInGroupTest, which receives the PVR type, the
 * suite's fixtures, one radio group of the recording card and the list of choices to try in that
 * group. The tests carry no logic of their own, so adding a choice here only means adding it to a
 * list.
 */
package ca.evtara.fiberemote.core.integrationtest.pvr;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.pvr.RecordingsCardFixtures;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import java.util.Arrays;
import java.util.List;

/**
 * Integration tests of the recording card of a user whose PVR type is Merlin: each choice of its
 * stop recording and keep until groups is saved and found selected again.
 */
public class PvrMerlinTestSuite extends BaseIntegrationTestSuite
{
    /**
     * Stores the fixtures and the service in the base suite. The inner tests pass those fixtures
     * on through the outer instance.
     */
    public PvrMerlinTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service)
    {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Creates both tests on every call: stop-recording first, then keep-until.
        return TiCollectionsUtils.listOf(
                new StopRecordingOptionsTest(),
                new KeepUntilRecordingOptionsTest());
    }

    /**
     * Inner, not static, so that its constructor can reach PvrMerlinTestSuite.this.fixtures.
     */
    private class StopRecordingOptionsTest extends BaseRecordingCardPossibleOptionsInGroupTest
    {
        private StopRecordingOptionsTest()
        {
            // The Merlin stop-recording group offers four choices, from the scheduled time up to
            // 30 minutes after. The Mediaroom suite lists seven, going up to three hours.
            super(PvrType.MERLIN, PvrMerlinTestSuite.this.fixtures, RecordingsCardFixtures.RecordingCardRadioGroups.STOP_RECORDING_MERLIN,
                    Arrays.asList(
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MERLIN__AT_SCHEDULED_TIME,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MERLIN__5_MINUTES_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MERLIN__15_MINUTES_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MERLIN__30_MINUTES_AFTER
                    ));
        }
    }

    /**
     * Same pattern as the stop-recording test, pointed at the KEEP_UNTIL_MERLIN group.
     */
    private class KeepUntilRecordingOptionsTest extends BaseRecordingCardPossibleOptionsInGroupTest
    {
        private KeepUntilRecordingOptionsTest()
        {
            // Both keep-until choices are passed, so the base test tries every one of them.
            super(PvrType.MERLIN, PvrMerlinTestSuite.this.fixtures, RecordingsCardFixtures.RecordingCardRadioGroups.KEEP_UNTIL_MERLIN,
                    Arrays.asList(
                            RecordingsCardFixtures.RecordingCardGroupChoice.KEEP_UNTIL__SPACE_IS_NEEDED,
                            RecordingsCardFixtures.RecordingCardGroupChoice.KEEP_UNTIL__I_ERASE
                    ));
        }
    }
}
