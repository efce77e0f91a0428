package ca.evtara.fiberemote.core.integrationtest.pvr;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.pvr.RecordingsCardFixtures;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import java.util.List;

/**
 * For every choice in one radio group, this saves a recording through the card with that choice.
 * It then reopens a card and checks that the choice is still selected.
 */
abstract class BaseRecordingCardPossibleOptionsInGroupTest extends BaseRecordingCardTest {

    private final FixturesFactory fixtures;
    private final RecordingsCardFixtures.RecordingCardRadioGroups recordingCardRadioGroup;
    private final List<RecordingsCardFixtures.RecordingCardGroupChoice> possibleGroupChoices;

    protected BaseRecordingCardPossibleOptionsInGroupTest(PvrType pvrType, FixturesFactory fixturesFactory, RecordingsCardFixtures.RecordingCardRadioGroups recordingCardRadioGroup, List<RecordingsCardFixtures.RecordingCardGroupChoice> possibleGroupChoices) {
        super(pvrType);
        this.fixtures = fixturesFactory;
        this.recordingCardRadioGroup = recordingCardRadioGroup;
        this.possibleGroupChoices = possibleGroupChoices;
    }

    /**
     * The user's pvr type is set once, before the loop, so every choice is tested under the same
     * pvr type.
     */
    @Override
    protected void setupSteps(IntegrationTestInternalContext context) {
        //
        // Given a user with the tested pvr type
        //
        given(fixtures.currentUserFixtures.currentUser()
                .hasPvrType(pvrType));

        // Each choice gets its own new future, recordable, not-yet-recording item, so one choice's
        // saved recording cannot affect the next check.
        for (RecordingsCardFixtures.RecordingCardGroupChoice choice : possibleGroupChoices) {

            //
            // Given an epg schedule item of type tv show
            //
            StateValue epgScheduleItemStateValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .showTypeOf(ShowType.TV_SHOW)
                    .playingInTheFuture()
                    .recordable()
                    .isAlreadyRecording(false));

            //
            // When a RecordingsCard is created for this epg schedule item
            // And the user selects the tested choice in the recordings card
            // And the user clicks the save button
            //
            when(fixtures.recordingCardFixtures.creatingARecordingsCardFor(epgScheduleItemStateValue)
                    .selectChoice(recordingCardRadioGroup, choice)
                    .clickOnButton(RecordingsCardFixtures.RecordingCardButton.SAVE));

            //
            // Then the epg schedule item should be scheduled to be recorded
            //
            then(fixtures.epgScheduleItemFixtures.epgScheduleItemValidator(epgScheduleItemStateValue)
                    .isScheduledToBeRecorded(true));

            //
            // Given a new RecordingsCard created for this epg schedule item
            //
            StateValue recordingCardStateValue = given(fixtures.recordingCardFixtures.creatingARecordingsCardFor(epgScheduleItemStateValue));

            //
            // Then the RecordingsCard shows the group with the tested choice selected
            //
            then(fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue)
                    .isGroupVisible(recordingCardRadioGroup).isSelected(choice));

            //
            // clean up
            //
            teardown(fixtures.pvrFixtures.cancelScheduledItemRecording(epgScheduleItemStateValue));

        }
    }

    /**
     * Adding the subclass name and pvr type to the fixed prefix gives each concrete test and pvr
     * type its own id.
     */
    @Override
    public String uniqueId() {
        return "c5e81387c1ee7c78119aa5941f5f8543-" + getClass().getSimpleName() + "_" + pvrType;
    }
}
