/*
 * Defines integration tests for the recording card shown when a user with the MROA PVR type
 * schedules a new recording from a future, recordable, not-yet-recording schedule item. The suite
 * builds six tests. Four run the same given/when/then flow on a movie or a TV show, checking the
 * card either as radio groups or as setting buttons that open dialogs. Two go through the
 * possible-options base test, one for the keep-until group and one for the stop-recording group.
 * Every step draws on the shared fixtures, and later steps reuse the StateValue handles that
 * earlier steps return.
 */
package ca.evtara.fiberemote.core.integrationtest.pvr;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.pvr.RecordingsCardFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.ui.UserInterfaceServiceFixture;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import java.util.Arrays;
import java.util.List;

/**
 * Groups the MROA recording-card tests; the nested test classes are inner (non-static) classes, so
 * they can reach this suite's fixtures through PvrMroaTestSuite.this.
 */
public class PvrMroaTestSuite extends BaseIntegrationTestSuite
{
    /**
     * The fixtures factory and supported service are handed unchanged to the base suite, which the
     * nested tests then rely on for their fixtures.
     */
    public PvrMroaTestSuite(FixturesFactory fixtureFactory, IntegrationTestSupportedService service)
    {
        super(fixtureFactory, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Builds a new instance of each of the six tests on every call: episode and movie with
        // radio groups, episode and movie with setting buttons, then the keep-until and
        // stop-padding option tests, in that order.
        return TiCollectionsUtils.listOf(
                new NewScheduleEpisodeRecordingCardOptionsWithRadioGroups(),
                new NewScheduleMovieRecordingCardOptionsWithRadioGroups(),
                new NewScheduleEpisodeRecordingCardOptionsWithSettingButtons(),
                new NewScheduleMovieRecordingCardOptionsWithSettingButtons(),
                new KeepUntilRecordingOptionsTest(),
                new StopPaddingRecordingOptionsTest()
        );
    }

    /**
     * Checks the stop-recording group for MROA through the shared possible-options base test,
     * which receives the group and its expected choices through its constructor.
     */
    private class StopPaddingRecordingOptionsTest extends BaseRecordingCardPossibleOptionsInGroupTest
    {
        private StopPaddingRecordingOptionsTest()
        {
            // The choices are listed from no padding up to 30 minutes after: at scheduled time, 5,
            // 15, then 30 minutes. They are the same four that the radio-group tests expect as
            // available in this group.
            super(PvrType.MROA, PvrMroaTestSuite.this.fixtures, RecordingsCardFixtures.RecordingCardRadioGroups.STOP_RECORDING_MROA,
                    Arrays.asList(
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__AT_SCHEDULED_TIME,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__5_MINUTES_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__15_MINUTES_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__30_MINUTES_AFTER
                    ));
        }
    }

    /**
     * Checks the keep-until group for MROA with the same possible-options base test used for stop
     * padding.
     */
    private class KeepUntilRecordingOptionsTest extends BaseRecordingCardPossibleOptionsInGroupTest
    {
        private KeepUntilRecordingOptionsTest()
        {
            // Two choices are expected, space-is-needed and I-erase-or-one-year, matching the
            // keep-until choices that the radio-group tests check as available.
            super(PvrType.MROA, PvrMroaTestSuite.this.fixtures, RecordingsCardFixtures.RecordingCardRadioGroups.KEEP_UNTIL_MROA,
                    Arrays.asList(
                            RecordingsCardFixtures.RecordingCardGroupChoice.KEEP_UNTIL__SPACE_IS_NEEDED,
                            RecordingsCardFixtures.RecordingCardGroupChoice.KEEP_UNTIL__I_ERASE_OR_ONE_YEAR
                    ));
        }
    }

    /**
     * Checks a new movie recording card when setting buttons are used instead of radio groups:
     * which buttons show, their default subtitles, and the dialog each button opens.
     */
    private class NewScheduleMovieRecordingCardOptionsWithSettingButtons extends BaseRecordingCardTest
    {

        public NewScheduleMovieRecordingCardOptionsWithSettingButtons()
        {
            // Passes MROA as the PVR type to the base recording-card test; setupSteps later reads
            // pvrType to set up the current user.
            super(PvrType.MROA);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            // Lists the use-buttons accessibility feature as required; the radio-group movie test
            // lists the same feature as unwanted, so the two tests are paired on this one feature.
            return TiCollectionsUtils.listOf(Feature.ACCESSIBILITY_RECORDING_SETTINGS_USE_BUTTONS);
        }

        /**
         * The steps run in order. The user and schedule item are given first, so the card can be
         * created from the schedule item's StateValue. Each later check looks the card up again
         * through the card's StateValue.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given a partner with MROA PVR type
            given(fixtures.currentUserFixtures.currentUser().hasPvrType(pvrType));

            // Given a new epg schedule item of a movie recordable
            StateValue epgScheduleItemStateValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                            .showTypeOf(ShowType.MOVIE)
                            .playingInTheFuture()
                            .recordable().isAlreadyRecording(false)
            );

            // When creating a recording card
            StateValue recordingCardStateValue = when(fixtures.recordingCardFixtures.creatingARecordingsCardFor(epgScheduleItemStateValue));

            // Then recording card should be visible
            RecordingsCardFixtures.RecordingCardValidator recordingCardValidator = fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue);

            // Exactly three buttons must be visible, and their subtitles show the defaults:
            // episode, keep until space is needed, and stop recording at 0 minutes. These defaults
            // match the choices the radio-group tests expect to be selected.
            then(recordingCardValidator
                    .areOnlySettingButtonsVisible(
                            RecordingsCardFixtures.RecordingSettingButton.SERIES_OR_EPISODE,
                            RecordingsCardFixtures.RecordingSettingButton.KEEP_UNTIL,
                            RecordingsCardFixtures.RecordingSettingButton.STOP_RECORDING_TIME
                    )
                    .settingButtonSubtitleEquals(RecordingsCardFixtures.RecordingSettingButton.SERIES_OR_EPISODE, CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_EPISODE.get())
                    .settingButtonSubtitleEquals(RecordingsCardFixtures.RecordingSettingButton.KEEP_UNTIL, CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_SPACE_IS_NEEDED.get())
                    .settingButtonSubtitleEquals(RecordingsCardFixtures.RecordingSettingButton.STOP_RECORDING_TIME, CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_0_MINUTES.get())
            );

            /* SERIES OR EPISODE SETTING BUTTON VALIDATION */

            //  User triggers series or episode setting button "execute" action
            then(fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue).settingButtonValidator(RecordingsCardFixtures.RecordingSettingButton.SERIES_OR_EPISODE).executeSettingButton());

            // Then, a dialog should be show allowing the user to change the setting
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogWithTitleIsShown(CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_GROUP_TITLE)
                    .dialogHasButtonsWithExpectedLabels(TiCollectionsUtils.listOf(
                            CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_EPISODE.get())
                    )
                    .closeDialog());

            /* KEEP UNTIL SETTING BUTTON VALIDATION */

            //  User triggers keep until setting button "execute" action
            then(fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue).settingButtonValidator(RecordingsCardFixtures.RecordingSettingButton.KEEP_UNTIL).executeSettingButton());

            // Then, a dialog should be show allowing the user to change the setting
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogWithTitleIsShown(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_GROUP_TITLE)
                    .dialogHasButtonsWithExpectedLabels(TiCollectionsUtils.listOf(
                            CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_SPACE_IS_NEEDED.get(),
                            CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_FOREVER_OR_ONE_YEAR.get())
                    )
                    .closeDialog());

            /* STOP RECORDING SETTING BUTTON VALIDATION */

            //  User triggers stop recording setting button "execute" action
            then(fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue).settingButtonValidator(RecordingsCardFixtures.RecordingSettingButton.STOP_RECORDING_TIME).executeSettingButton());

            // Then, a dialog should be show allowing the user to change the setting
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogWithTitleIsShown(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_GROUP_TITLE)
                    .dialogHasButtonsWithExpectedLabels(TiCollectionsUtils.listOf(
                            CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_0_MINUTES.get(),
                            CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_5_MINUTES.get(),
                            CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_15_MINUTES.get(),
                            CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_30_MINUTES.get())
                    )
                    .closeDialog());
        }

        /**
         * Gives this test a fixed identifier; each test in the suite returns its own distinct
         * string.
         */
        @Override
        public String uniqueId()
        {
            // The value is a constant literal, so it stays the same from one run to the next.
            return "e2ab071ef7e8a494f4d65e510172419c";
        }
    }

    /**
     * Checks a new movie recording card laid out as radio groups: which groups show, the choices
     * each offers, and which choice is selected by default.
     */
    private class NewScheduleMovieRecordingCardOptionsWithRadioGroups extends BaseRecordingCardTest
    {

        public NewScheduleMovieRecordingCardOptionsWithRadioGroups()
        {
            // Uses the MROA PVR type, like the other card tests in this suite.
            super(PvrType.MROA);
        }

        @Override
        protected List<Feature> unwantedFeatures()
        {
            // Lists the use-buttons accessibility feature as unwanted, the reverse of the
            // setting-buttons movie test, so this test covers the radio-group layout.
            return TiCollectionsUtils.listOf(Feature.ACCESSIBILITY_RECORDING_SETTINGS_USE_BUTTONS);
        }

        /**
         * Follows the same given/when order as the setting-buttons movie test; only the checks
         * made on the resulting card differ.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given a partner with MROA PVR type
            given(fixtures.currentUserFixtures.currentUser().hasPvrType(pvrType));

            // Given a new epg schedule item of a movie recordable
            StateValue epgScheduleItemStateValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                            .showTypeOf(ShowType.MOVIE)
                            .playingInTheFuture()
                            .recordable().isAlreadyRecording(false)
            );

            // When creating a recording card
            StateValue recordingCardStateValue = when(fixtures.recordingCardFixtures.creatingARecordingsCardFor(epgScheduleItemStateValue));

            // Then recording card should be visible
            RecordingsCardFixtures.RecordingCardValidator recordingCardValidator = fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue);

            // Exactly three groups must be visible: series-or-episode, plus the MROA-specific
            // keep-until and stop-recording groups.
            then(recordingCardValidator
                    .areOnlyGroupVisible(
                            RecordingsCardFixtures.RecordingCardRadioGroups.SERIES_OR_EPISODE,
                            RecordingsCardFixtures.RecordingCardRadioGroups.KEEP_UNTIL_MROA,
                            RecordingsCardFixtures.RecordingCardRadioGroups.STOP_RECORDING_MROA
                    )
            );

            // Then "series or episode" group should be visible with "episode" selected
            RecordingsCardFixtures.RecordingCardGroupValidator seriesOrEpisodeGroupValidator = fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue).isGroupVisible(RecordingsCardFixtures.RecordingCardRadioGroups.SERIES_OR_EPISODE);

            // For a movie, the series-or-episode group offers only the episode choice, which is
            // also selected. The TV-show tests also expect a series choice here.
            then(seriesOrEpisodeGroupValidator.availableChoices(RecordingsCardFixtures.RecordingCardGroupChoice.SERIES_OR_EPISODE__EPISODE)
                    .isSelected(RecordingsCardFixtures.RecordingCardGroupChoice.SERIES_OR_EPISODE__EPISODE));

            // Then "keep until" group should be visible with "space needed" selected
            RecordingsCardFixtures.RecordingCardGroupValidator keepUntilGroupValidator = fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue).isGroupVisible(RecordingsCardFixtures.RecordingCardRadioGroups.KEEP_UNTIL_MROA);

            // Keep-until offers two choices, and space-is-needed is selected by default, which
            // matches the button subtitle checked in the setting-buttons tests.
            then(keepUntilGroupValidator.availableChoices(
                            RecordingsCardFixtures.RecordingCardGroupChoice.KEEP_UNTIL__SPACE_IS_NEEDED,
                            RecordingsCardFixtures.RecordingCardGroupChoice.KEEP_UNTIL__I_ERASE_OR_ONE_YEAR)
                    .isSelected(RecordingsCardFixtures.RecordingCardGroupChoice.KEEP_UNTIL__SPACE_IS_NEEDED));

            // Then "stop recording" group should be visible with "at scheduled time" selected
            RecordingsCardFixtures.RecordingCardGroupValidator stopRecordingGroupValidator = fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue).isGroupVisible(RecordingsCardFixtures.RecordingCardRadioGroups.STOP_RECORDING_MROA);

            // Stop-recording offers four padding choices, and at-scheduled-time is selected by
            // default. This corresponds to the 0-minute subtitle expected on the stop-recording
            // setting button.
            then(stopRecordingGroupValidator.availableChoices(
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__AT_SCHEDULED_TIME,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__5_MINUTES_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__15_MINUTES_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__30_MINUTES_AFTER)
                    .isSelected(RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__AT_SCHEDULED_TIME));
        }

        /**
         * Gives this test a fixed identifier, distinct from those of the other three card tests.
         */
        @Override
        public String uniqueId()
        {
            // A constant literal, so the identifier does not change between runs.
            return "3258c2a4925e6ee6f2e42faf348b151b";
        }
    }

    /**
     * Checks a new TV-show recording card through setting buttons. It matches the movie
     * setting-buttons test except for the show type and the series-or-episode dialog, which here
     * also lists series.
     */
    private class NewScheduleEpisodeRecordingCardOptionsWithSettingButtons extends BaseRecordingCardTest
    {

        public NewScheduleEpisodeRecordingCardOptionsWithSettingButtons()
        {
            // Uses the MROA PVR type, like the other card tests in this suite.
            super(PvrType.MROA);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            // Lists the same use-buttons feature as required; the TV-show radio-group test lists
            // it as unwanted.
            return TiCollectionsUtils.listOf(Feature.ACCESSIBILITY_RECORDING_SETTINGS_USE_BUTTONS);
        }

        /**
         * The schedule item is given with the TV_SHOW show type. Everything that differs from the
         * movie setting-buttons test follows from that one value.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given a partner with MROA PVR type
            given(fixtures.currentUserFixtures.currentUser().hasPvrType(pvrType));

            // Given a new epg schedule item of a TV show recordable
            StateValue epgScheduleItemStateValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                            .showTypeOf(ShowType.TV_SHOW)
                            .playingInTheFuture()
                            .recordable().isAlreadyRecording(false)
            );

            // When creating a recording card
            StateValue recordingCardStateValue = when(fixtures.recordingCardFixtures.creatingARecordingsCardFor(epgScheduleItemStateValue));

            // Then recording card should be visible
            RecordingsCardFixtures.RecordingCardValidator recordingCardValidator = fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue);

            // The visible buttons and default subtitles are the same as for a movie, so the show
            // type changes the dialog contents but not these defaults.
            then(recordingCardValidator
                    .areOnlySettingButtonsVisible(
                            RecordingsCardFixtures.RecordingSettingButton.SERIES_OR_EPISODE,
                            RecordingsCardFixtures.RecordingSettingButton.KEEP_UNTIL,
                            RecordingsCardFixtures.RecordingSettingButton.STOP_RECORDING_TIME
                    )
                    .settingButtonSubtitleEquals(RecordingsCardFixtures.RecordingSettingButton.SERIES_OR_EPISODE, CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_EPISODE.get())
                    .settingButtonSubtitleEquals(RecordingsCardFixtures.RecordingSettingButton.KEEP_UNTIL, CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_SPACE_IS_NEEDED.get())
                    .settingButtonSubtitleEquals(RecordingsCardFixtures.RecordingSettingButton.STOP_RECORDING_TIME, CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_0_MINUTES.get())
            );

            /* SERIES OR EPISODE SETTING BUTTON VALIDATION */

            //  User triggers series or episode setting button "execute" action
            then(fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue).settingButtonValidator(RecordingsCardFixtures.RecordingSettingButton.SERIES_OR_EPISODE).executeSettingButton());

            // Then, a dialog should be show allowing the user to change the setting
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogWithTitleIsShown(CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_GROUP_TITLE)
                    .dialogHasButtonsWithExpectedLabels(TiCollectionsUtils.listOf(
                            CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_EPISODE.get(),
                            CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_SERIES.get())
                    )
                    .closeDialog());

            /* KEEP UNTIL SETTING BUTTON VALIDATION */

            //  User triggers keep until setting button "execute" action
            then(fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue).settingButtonValidator(RecordingsCardFixtures.RecordingSettingButton.KEEP_UNTIL).executeSettingButton());

            // Then, a dialog should be show allowing the user to change the setting
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogWithTitleIsShown(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_GROUP_TITLE)
                    .dialogHasButtonsWithExpectedLabels(TiCollectionsUtils.listOf(
                            CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_SPACE_IS_NEEDED.get(),
                            CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_FOREVER_OR_ONE_YEAR.get())
                    )
                    .closeDialog());

            /* STOP RECORDING SETTING BUTTON VALIDATION */

            //  User triggers stop recording setting button "execute" action
            then(fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue).settingButtonValidator(RecordingsCardFixtures.RecordingSettingButton.STOP_RECORDING_TIME).executeSettingButton());

            // Then, a dialog should be show allowing the user to change the setting
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogWithTitleIsShown(CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_GROUP_TITLE)
                    .dialogHasButtonsWithExpectedLabels(TiCollectionsUtils.listOf(
                            CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_0_MINUTES.get(),
                            CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_5_MINUTES.get(),
                            CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_15_MINUTES.get(),
                            CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_30_MINUTES.get())
                    )
                    .closeDialog());
        }

        /**
         * Gives this test a fixed identifier, distinct from those of the other three card tests.
         */
        @Override
        public String uniqueId()
        {
            // A constant literal, so the identifier does not change between runs.
            return "b174672b8072316eb0b629a8ad111817";
        }
    }

    /**
     * Checks a new TV-show recording card laid out as radio groups. It matches the movie
     * radio-group test except that the series-or-episode group also offers series.
     */
    private class NewScheduleEpisodeRecordingCardOptionsWithRadioGroups extends BaseRecordingCardTest
    {

        public NewScheduleEpisodeRecordingCardOptionsWithRadioGroups()
        {
            // Uses the MROA PVR type, like the other card tests in this suite.
            super(PvrType.MROA);
        }

        @Override
        protected List<Feature> unwantedFeatures()
        {
            // Lists the use-buttons feature as unwanted, so this test covers the radio-group
            // layout for TV shows.
            return TiCollectionsUtils.listOf(Feature.ACCESSIBILITY_RECORDING_SETTINGS_USE_BUTTONS);
        }

        /**
         * Same given/when sequence as the other card tests, with the schedule item set to TV_SHOW.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given a partner with MROA PVR type
            given(fixtures.currentUserFixtures.currentUser().hasPvrType(pvrType));

            // Given a new epg schedule item of a TV show recordable
            StateValue epgScheduleItemStateValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                            .showTypeOf(ShowType.TV_SHOW)
                            .playingInTheFuture()
                            .recordable().isAlreadyRecording(false)
            );

            // When creating a recording card
            StateValue recordingCardStateValue = when(fixtures.recordingCardFixtures.creatingARecordingsCardFor(epgScheduleItemStateValue));

            // Then recording card should be visible
            RecordingsCardFixtures.RecordingCardValidator recordingCardValidator = fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue);

            // The same three groups are expected as for a movie, so the show type changes the
            // choices offered but not which groups appear.
            then(recordingCardValidator
                    .areOnlyGroupVisible(
                            RecordingsCardFixtures.RecordingCardRadioGroups.SERIES_OR_EPISODE,
                            RecordingsCardFixtures.RecordingCardRadioGroups.KEEP_UNTIL_MROA,
                            RecordingsCardFixtures.RecordingCardRadioGroups.STOP_RECORDING_MROA
                    )
            );

            // Then "series or episode" group should be visible with "episode" selected
            RecordingsCardFixtures.RecordingCardGroupValidator seriesOrEpisodeGroupValidator = fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue).isGroupVisible(RecordingsCardFixtures.RecordingCardRadioGroups.SERIES_OR_EPISODE);

            // For a TV show, both episode and series are offered, and episode is still selected by
            // default. In the movie radio-group test, only episode is offered.
            then(seriesOrEpisodeGroupValidator.availableChoices(
                            RecordingsCardFixtures.RecordingCardGroupChoice.SERIES_OR_EPISODE__EPISODE,
                            RecordingsCardFixtures.RecordingCardGroupChoice.SERIES_OR_EPISODE__SERIES)
                    .isSelected(RecordingsCardFixtures.RecordingCardGroupChoice.SERIES_OR_EPISODE__EPISODE));

            // Then "keep until" group should be visible with "space needed" selected
            RecordingsCardFixtures.RecordingCardGroupValidator keepUntilGroupValidator = fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue).isGroupVisible(RecordingsCardFixtures.RecordingCardRadioGroups.KEEP_UNTIL_MROA);

            // Keep-until is the same for TV shows as for movies: two choices, with space-is-needed
            // selected.
            then(keepUntilGroupValidator.availableChoices(
                            RecordingsCardFixtures.RecordingCardGroupChoice.KEEP_UNTIL__SPACE_IS_NEEDED,
                            RecordingsCardFixtures.RecordingCardGroupChoice.KEEP_UNTIL__I_ERASE_OR_ONE_YEAR)
                    .isSelected(RecordingsCardFixtures.RecordingCardGroupChoice.KEEP_UNTIL__SPACE_IS_NEEDED));

            // Then "stop recording" group should be visible with "at scheduled time" selected
            RecordingsCardFixtures.RecordingCardGroupValidator stopRecordingGroupValidator = fixtures.recordingCardFixtures.theRecordingCard(recordingCardStateValue).isGroupVisible(RecordingsCardFixtures.RecordingCardRadioGroups.STOP_RECORDING_MROA);

            // Stop-recording is the same as in the movie radio-group test: four padding choices,
            // with at-scheduled-time selected.
            then(stopRecordingGroupValidator.availableChoices(
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__AT_SCHEDULED_TIME,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__5_MINUTES_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__15_MINUTES_AFTER,
                            RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__30_MINUTES_AFTER)
                    .isSelected(RecordingsCardFixtures.RecordingCardGroupChoice.STOP_RECORDING_MROA__AT_SCHEDULED_TIME));
        }

        /**
         * Gives this test a fixed identifier, distinct from those of the other three card tests.
         */
        @Override
        public String uniqueId()
        {
            // A constant literal, so the identifier does not change between runs.
            return "2a1e464e40eab866d344139776251300";
        }
    }
}
