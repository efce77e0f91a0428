package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import java.util.List;

public class DownloadAndGoNpvrTestSuite extends DownloadAndGoTestSuite {

    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAndGoNpvrTestSuite.class);

    private class StatusLabelInCardForDeletingAsset extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            // Picks the shortest recording; the step that waits for the download waits for the
            // whole recording.
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            // The inspector is created before any action so it records every label change,
            // starting from the first one.
            StateValue statusLabelInspector = given(fixtures.cardFixtures.aStatusLabelInspector(showCard, logger));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset, false));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // This test finds the delete button by its icon label; the tests below use the plain
            // DELETE label.
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON));
            // Picks the remove-download choice, then confirms it. The confirm button exists only
            // after the first press, so these two steps cannot be swapped.
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // Either sequence passes. They differ only in the first and last label: RECORDED for a
            // single recording, RECORDING_SERIES for one in a series. After the delete, the card
            // must return to its starting label.
            then(fixtures.cardFixtures.theStatusLabelInspector(statusLabelInspector, logger)
                    .validStatusLabelSequence(
                            TiCollectionsUtils.listOf(CardStatusLabel.RECORDED, CardStatusLabel.IN_DOWNLOAD_QUEUE, CardStatusLabel.DOWNLOADING, CardStatusLabel.DOWNLOADED, CardStatusLabel.DELETING, CardStatusLabel.RECORDED),
                            TiCollectionsUtils.listOf(CardStatusLabel.RECORDING_SERIES, CardStatusLabel.IN_DOWNLOAD_QUEUE, CardStatusLabel.DOWNLOADING, CardStatusLabel.DOWNLOADED, CardStatusLabel.DELETING, CardStatusLabel.RECORDING_SERIES)
                    ));
        }

        @Override
        public String uniqueId() {
            // Each test in this suite returns a different id.
            return "9e2ab9f94e12fb850ec3226c8c2cd8cb";
        }
    }

    /**
     * After the finished download's storage location is switched, the card no longer finds the
     * file. Play must still be enabled, so that pressing it can show the dialogs checked in the
     * iOS and Android tests.
     */
    private class PlayButtonInCardIsEnabledForNotFoundAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // The one-second pauses come before and after the storage switch, so the card is
            // checked only after the switch has been applied.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_PLAY.get()));
        }

        @Override
        public String uniqueId() {
            return "bf178d1f872ec58b69de99737eb96dbf";
        }
    }

    private class PlayButtonInCardIsDisabledForInErrorDeletingAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // The fake deletion error is switched on only after the download completes, so it
            // affects the delete steps and not the download.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, true));
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // Twenty seconds gives the faked deletion failure time to surface on the card before
            // Play is checked.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20)));

            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsDisabled(CoreLocalizedStrings.BUTTON_PLAY.get()));
        }

        @Override
        public String uniqueId() {
            return "c4d34e0d9428f37425c0ef803a8a80b0";
        }
    }

    private class PlayButtonInCardIsDisabledForDeletingAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            // The fake five-second deletion delay is set before anything else and no wait follows
            // the confirm, so the Play check below runs while the deletion is still in progress.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_DELAY_IN_SECONDS, 5));

            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset, false));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsDisabled(CoreLocalizedStrings.BUTTON_PLAY.get()));
        }

        @Override
        public String uniqueId() {
            return "249d286a182ee89601f650a4af106ad1";
        }
    }

    /**
     * Same steps as the Android test, but iOS must show the files-deleted message instead of the
     * not-found message.
     */
    private class PlayButtonInCardForNotFoundAssetShowsDialogOnIos extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.BUTTON_PLAY));

            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithMessageIsShown(CoreLocalizedStrings.SHOWCARD_DOWNLOAD_FILES_DELETED_DIALOG_MESSAGE));
            // Closes the dialog after its message is checked, so no dialog is left open when the
            // test ends.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId() {
            return "d8662f1b1b0345319b00fd2f7060c60c";
        }
    }

    /**
     * Android must show the not-found message for the same situation as the iOS test.
     */
    private class PlayButtonInCardForNotFoundAssetShowsDialogOnAndroid extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.BUTTON_PLAY));

            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithMessageIsShown(CoreLocalizedStrings.SHOWCARD_DOWNLOAD_NOT_FOUND_DIALOG_MESSAGE));
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId() {
            return "85f633382ac54e6ac55f3f24dcca2022";
        }
    }

    /**
     * Runs only on DTH. The download is made while one receiver is selected and deleted while the
     * other is selected.
     */
    private class DthCanDeleteDownloadFromOtherReceiver extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected List<TvService> requiredTvServices() {
            return TiCollectionsUtils.listOf(TvService.DTH);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            // 0. Select receiver #1
            StateValue receivers = given(fixtures.currentUserFixtures.currentUser().hasOnlineReceivers(2));
            when(fixtures.receiversFixtures.selectOnlineReceiver(receivers, 0));

            // 1. Add to download queue then wait until it completes
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // 2. Select Receiver #2
            when(fixtures.receiversFixtures.selectOnlineReceiver(receivers, 1));

            // 3. Find the downloaded card, click on the delete button then check the available choices
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));
            // The delete button is found by its image, not its label.
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DELETE));
            // Deleting from the other receiver must offer three choices: remove the download,
            // remove the recording and the download, or cancel.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogHasButtonWithLabel(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogHasButtonWithLabel(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_RECORDING_AND_DOWNLOAD_BUTTON_TEXT));
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogHasButtonWithLabel(CoreLocalizedStrings.CANCEL));

            // 4. Now remove the download, confirm, then check that it has been deleted
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // Once the download is removed, the card offers to start a download again and the
            // asset is CHECKED_IN.
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get()));
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.CHECKED_IN));
        }

        @Override
        public String uniqueId() {
            return "3aaef8e24cf7618ec4deac3f2e958374";
        }
    }

}
