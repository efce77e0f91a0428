/*
 * Builds a suite of integration tests that check which enabled buttons a show card offers for
 * programme-guide schedule items and for recorded-item (PVR) fixtures. Each test writes its
 * scenario as given, when and then steps: the given steps set up the current user's subscription
 * and features plus an item state, and they return a StateValue. That value feeds the when step,
 * which creates the show card. The card's StateValue then feeds a validator that checks one button
 * label is enabled. createAllTests is the single place that lists the tests the suite runs.
 */
package ca.evtara.fiberemote.core.integrationtest.card.showcard;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.pvr.BasePvrSingleItemFixture;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; the fixtures factory and supported service passed to the constructor
 * are all the inner tests need.
 */
public class ShowcardCardTestSuite extends BaseIntegrationTestSuite {

    public ShowcardCardTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService) {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Every test class must be instantiated here, or it is never run; the two comment markers
        // split the list by item kind, schedule items first and then PVR items.
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
                // EpgScheduleItem
                new EpgScheduleCurrentlyPlayingHaveAPlayOnDeviceButtonInTheShowcard(),
                new EpgScheduleCurrentlyPlayingHaveWatchOnTvButtonInTheShowcard(),
                new RecordableEpgScheduleHaveARecordButtonInTheShowcard(),
                new RecordableEpgScheduleAlreadyRecordingHaveARecordSettingsButtonInTheShowcard(),
                new EpgScheduleInTheFutureHaveAReminderButtonInTheShowcard(),
                new UnsubscribedEpgScheduleHaveSubscribeButtonThatRedirectToMyBellMobileInTheShowcard(),
                // BasePvrItem
                new PlayableOnDevicePvrItemHavePlayOnDeviceButtonInTheShowcard(),
                new PlayableOnTvPvrItemHaveWatchOnTvButtonInTheShowcard(),
                new PvrItemHaveASettingsAndADeleteButtonInTheShowcard(),
                new RecordedPlayableOnDevicePvrItemHaveDownloadButtonInTheShowcard()
        );
    }

    /**
     * The user only needs a TV subscription; the item must be airing now and playable on the
     * device for the current network state.
     */
    private class EpgScheduleCurrentlyPlayingHaveAPlayOnDeviceButtonInTheShowcard extends BaseIntegrationTest {

        @Override
        public String uniqueId() {
            // Each test returns a fixed literal as its identifier, so the value stays the same
            // from run to run; copying it into another test would give two tests the same
            // identifier.
            return "7dd90690d753a50d271c48df3a2db40c";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The user state is set before the item is built, so the card is created for a
            // subscribed user.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue playableOnDeviceForCurrentNetworkState = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // The card is built from the StateValue returned by the item's given step, which ties
            // the card to that exact item state rather than to a new one.
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(playableOnDeviceForCurrentNetworkState));
            // The expected label is read through the localized string accessor, so the check
            // compares against the text shown in the current locale.
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get()));
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            // Only some tests override groups; the rest keep whatever BaseIntegrationTest returns
            // by default.
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

    }

    /**
     * Needs more setup than the on-device case: the user must have the receiver-pairing feature,
     * and the current output target must be a set-top box.
     */
    private class EpgScheduleCurrentlyPlayingHaveWatchOnTvButtonInTheShowcard extends BaseIntegrationTest {

        @Override
        public String uniqueId() {
            return "0a8f4afea2c1abf45691c7821db4a14a";
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            // Limited to the mobile core platform through requiredCorePlatforms.
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.CAN_PAIR_WITH_A_RECEIVER));
            // Sets the output target to STB before the card is created, so the card reflects
            // playback on the receiver; the expected label is the play-on-TV one.
            given(fixtures.outputTargetFixtures.currentOutputTargetIs(MediaOutputTarget.Type.STB));
            StateValue playableOnTvForCurrentNetworkState = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnTvForCurrentNetworkState());
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(playableOnTvForCurrentNetworkState));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_TV_LABEL.get()));
        }

    }

    /**
     * Checks the record button for a future airing that is recordable and not already being
     * recorded.
     */
    private class RecordableEpgScheduleHaveARecordButtonInTheShowcard extends BaseIntegrationTest {

        @Override
        public String uniqueId() {
            return "67ab8bb657f2f26563b1d620be386f36";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The recordings feature is granted in a second given call on a fresh currentUser()
            // builder rather than chained onto the subscription call.
            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.RECORDINGS));
            // isAlreadyRecording(false) sets the case that sets this test apart from the
            // record-settings test that follows.
            StateValue playingInTheFuture = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().playingInTheFuture().recordable().isAlreadyRecording(false));
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(playingInTheFuture));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_RECORD.get()));
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

    }

    /**
     * Same user setup as the record-button test, but the item is already being recorded, so the
     * expected button is record settings.
     */
    private class RecordableEpgScheduleAlreadyRecordingHaveARecordSettingsButtonInTheShowcard extends BaseIntegrationTest {

        @Override
        public String uniqueId() {
            return "ef5ea2164ce535650c807223b524a117";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.RECORDINGS));
            // Only recordable and isAlreadyRecording(true) are set on this item; no playing time
            // is chosen.
            StateValue recordable = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().recordable().isAlreadyRecording(true));
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(recordable));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_RECORD_SETTINGS.get()));
        }

    }

    /**
     * PVR items come from a static factory on BasePvrSingleItemFixture rather than from the
     * fixtures factory the schedule-item tests use.
     */
    private class PlayableOnDevicePvrItemHavePlayOnDeviceButtonInTheShowcard extends BaseIntegrationTest {

        @Override
        public String uniqueId() {
            return "859b53138b67c0877b500f37058aaa54";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.RECORDINGS));
            // currentlyPlayableOnDevice marks the recorded item as playable on the device right
            // now, which is the condition for the play-on-device button.
            StateValue currentlyPlayableOnDevice = given(BasePvrSingleItemFixture.aBasePvrSingleItem().currentlyPlayableOnDevice());
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(currentlyPlayableOnDevice));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get()));
        }

    }

    /**
     * The PVR version of the play-on-TV check: it is limited to mobile, needs the STB output
     * target, and adds the recordings feature to the receiver-pairing setup.
     */
    private class PlayableOnTvPvrItemHaveWatchOnTvButtonInTheShowcard extends BaseIntegrationTest {

        @Override
        public String uniqueId() {
            return "09e11cc995dc7598c23ffc920febe520";
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Features are chained with repeated hasFeatures calls, one feature per call.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.RECORDINGS).hasFeatures(Feature.CAN_PAIR_WITH_A_RECEIVER));
            given(fixtures.outputTargetFixtures.currentOutputTargetIs(MediaOutputTarget.Type.STB));
            StateValue currentlyPlayableOnTv = given(BasePvrSingleItemFixture.aBasePvrSingleItem().currentlyPlayableOnTv());
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(currentlyPlayableOnTv));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_TV_LABEL.get()));
        }

    }

    /**
     * Uses a plain PVR item with no state modifiers and expects both the record-settings and the
     * delete buttons.
     */
    private class PvrItemHaveASettingsAndADeleteButtonInTheShowcard extends BaseIntegrationTest {

        @Override
        public String uniqueId() {
            return "17b83ae5d238f289d13d2e6b7418687b";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.RECORDINGS));
            StateValue basePvrSingleItem = given(BasePvrSingleItemFixture.aBasePvrSingleItem());
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(basePvrSingleItem));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_RECORD_SETTINGS.get()));
            // A second validator is built on the same card StateValue, so both then steps check
            // the single card created by the when step.
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.DELETE.get()));
        }

    }

    /**
     * Needs only the reminders feature and an item airing in the future.
     */
    private class EpgScheduleInTheFutureHaveAReminderButtonInTheShowcard extends BaseIntegrationTest {

        @Override
        public String uniqueId() {
            return "eb8d1206e09244048d099c6b2c1525a3";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.REMINDERS));
            StateValue playingInTheFuture = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().playingInTheFuture());
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(playingInTheFuture));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_REMINDER.get()));
        }

    }

    /**
     * Covers an item the user is not subscribed to on the device, even though the user does have a
     * TV service, and expects the add button.
     */
    private class UnsubscribedEpgScheduleHaveSubscribeButtonThatRedirectToMyBellMobileInTheShowcard extends BaseIntegrationTest {

        @Override
        public String uniqueId() {
            return "588989dd8f535adb9537f8625f77a679";
        }

        @Override
        protected List<Feature> requiredFeatures() {
            // Copies the base class's required features into a new list and appends the redirect
            // feature, so the base requirements stay in force.
            ArrayList<Feature> result = new ArrayList<>(super.requiredFeatures());
            result.add(Feature.CAN_REDIRECT_TO_MY_BELL_MOBILE);
            return result;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // playableNotSubscribedOnDeviceForCurrentNetworkState sets up the case where the item
            // could be played on the device on this network but is not part of the user's
            // subscription.
            StateValue playableNotSubscribedOnDeviceForCurrentNetworkState = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().playableNotSubscribedOnDeviceForCurrentNetworkState());
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(playableNotSubscribedOnDeviceForCurrentNetworkState));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.CARD_BUTTON_ADD_LABEL.get()));
        }

    }

    /**
     * Combines two modifiers on a PVR item, recorded and currently playable on the device, and
     * expects the download-start button.
     */
    private class RecordedPlayableOnDevicePvrItemHaveDownloadButtonInTheShowcard extends BaseIntegrationTest {

        @Override
        public String uniqueId() {
            return "f0bbaba3eb4293a9178380a3261ef7e1";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.RECORDINGS));
            // isRecorded is applied before currentlyPlayableOnDevice on the same builder, so the
            // resulting StateValue carries both conditions into the card.
            StateValue recordedPvrItem = given(BasePvrSingleItemFixture.aBasePvrSingleItem().isRecorded().currentlyPlayableOnDevice());
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(recordedPvrItem));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get()));
        }

    }

}
