package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;

import com.dralanor.scratch.core.date.SCRATCHDuration;

// Each inner class sets up its steps (given, when, then) and gives a unique identifier.
public class DownloadAndGoNpvrTestSuite extends DownloadAndGoTestSuite {

    /**
     * Checks that a completed nPVR download can be deleted from its show card while offline.
     */
    private class CanDeleteNpvrAssetWithoutInternetConnection extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.networkFixtures.setupFakeConnectivity());
            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // Connectivity is cut only after the download has finished. This way the delete runs
            // offline against a file that is already complete.
            when(fixtures.networkFixtures.losingConnectivity());

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DELETE));

            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // After an offline delete, the asset keeps DELETED status but still appears in the
            // downloads list. The card still shows the recording as recorded, with play-on-device
            // and download disabled.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.DELETED));
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatAssetIsPresentInDownloads());
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withStatusLabel(CardStatusLabel.RECORDED, CardStatusLabel.RECORDING_SERIES));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsDisabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get()));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsDisabled(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get()));
        }

        @Override
        public String uniqueId() {
            return "e54b88a3a9b6c743d86f526c435141a6";
        }
    }

    /**
     * Checks that a download started over mobile finishes after the connection changes to Wi-Fi.
     */
    private class CanDownloadAssetOverMobileNetworkAndContinueOnWifiWhenConnectivityChange extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToMobile());
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(true));

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // The switch to Wi-Fi happens halfway through the download (0.5 of it). The expected
            // sequence below goes straight from DOWNLOADING to DOWNLOADED, so changing networks
            // must not add, repeat or drop a status.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.5));
            when(fixtures.networkFixtures.changingConnectivityToWifi());
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // The statuses must be seen in exactly this order, from READY_TO_DOWNLOAD through
            // DOWNLOADED.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE,
                    DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                    DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.DOWNLOADED));
        }

        @Override
        public String uniqueId() {
            return "29f961dd3e6e83635f72a33f54be11ff";
        }
    }

    /**
     * Checks that a download over mobile completes when the mobile-download setting is on.
     */
    private class CanDownloadAssetOverMobileNetworkWhenSettingsIsActivated extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToMobile());
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(true));

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.DOWNLOADED));
        }

        @Override
        public String uniqueId() {
            return "7b70bc3663b887b110041f13d8c17390";
        }
    }

    /**
     * Checks that the free-up-space dialog can still start the download.
     */
    private class CanDownloadAssetWhenNoMoreDiskSpaceIsAvailableUsingDialog extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The same storage limit in megabytes is used by the navigate-to-downloads test; keep
            // the two values in step. The value must stay within int range for this literal to
            // compile.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).startDownloadFreeUpSpaceToDownloadAssetDialog());
            // No wait step follows the dialog choice, so the asset is expected to be IN_QUEUE
            // only, not DOWNLOADED.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.IN_QUEUE));
        }

        @Override
        public String uniqueId() {
            return "8cad1dfd22ba10b315c003be3e1b67c7";
        }
    }

    /**
     * Checks that a failed download does not block the next asset in the queue.
     */
    private class CanDownloadNextAssetInQueueWhenPreviousDownloadFail extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue npvrAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // notEqualsTo keeps the two recordings distinct, so two separate downloads run in the
            // queue.
            StateValue otherNpvrAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                    .shortestInDuration()
                    .notEqualsTo(npvrAsset));
            StateValue firstDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(npvrAsset));
            StateValue secondDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherNpvrAsset));
            StateValue secondStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(secondDownloadAsset));

            // The first download is made to fail 5 seconds after it starts. Because it is queued
            // before the second one, the second asset can only start once that failure has freed
            // the queue.
            given(fixtures.downloadFixtures.makeDownloaderFailFor(firstDownloadAsset).after(SCRATCHDuration.ofSeconds(5)));

            when(fixtures.downloadFixtures.addToQueue(firstDownloadAsset));
            when(fixtures.downloadFixtures.addToQueue(secondDownloadAsset));
            // Waiting only until 1% of the second asset is done. That is why its expected sequence
            // below stops at DOWNLOADING rather than DOWNLOADED.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(secondDownloadAsset, 0.01));

            then(fixtures.downloadFixtures.theDownloadValidator(firstDownloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.IN_ERROR));
            then(fixtures.downloadFixtures.theDownloadStatusInspector(secondStatusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD,
                    DownloadAsset.DownloadStatus.FETCHING_META_DATA,
                    DownloadAsset.DownloadStatus.READY_TO_QUEUE,
                    DownloadAsset.DownloadStatus.IN_QUEUE,
                    DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                    DownloadAsset.DownloadStatus.DOWNLOADING));
        }

        @Override
        public String uniqueId() {
            return "78f5e76c2f39a46602714d122f605726";
        }
    }

    /**
     * Checks that two nPVR recordings download and their cards offer play and delete.
     */
    private class CanDownloadNpvrAssets extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue firstNpvrAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // notEqualsTo keeps the second recording distinct from the first, so the two cards and
            // downloads are independent.
            StateValue secondNpvrAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                    .shortestInDuration()
                    .notEqualsTo(firstNpvrAsset));
            StateValue firstDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(firstNpvrAsset));
            StateValue secondDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(secondNpvrAsset));
            when(fixtures.downloadFixtures.addToQueue(firstDownloadAsset));
            when(fixtures.downloadFixtures.addToQueue(secondDownloadAsset));
            // Both downloads must finish before any card is built, since the cards are checked for
            // DOWNLOADED status.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(firstDownloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(secondDownloadAsset));

            StateValue firstShowCard = when(fixtures.cardFixtures.creatingAShowCardFor(firstDownloadAsset));
            StateValue secondShowCard = when(fixtures.cardFixtures.creatingAShowCardFor(secondDownloadAsset));

            then(fixtures.cardFixtures.theShowCardValidator(firstShowCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_PLAY.get()));
            then(fixtures.cardFixtures.theShowCardValidator(firstShowCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_DELETE_RECORDED.get()));
            then(fixtures.cardFixtures.theShowCardValidator(firstShowCard).withStatusLabel(CardStatusLabel.DOWNLOADED));
            then(fixtures.cardFixtures.theShowCardValidator(secondShowCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_PLAY.get()));
            then(fixtures.cardFixtures.theShowCardValidator(secondShowCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_DELETE_RECORDED.get()));
            then(fixtures.cardFixtures.theShowCardValidator(secondShowCard).withStatusLabel(CardStatusLabel.DOWNLOADED));
        }

        @Override
        public String uniqueId() {
            return "6b9ced56aaae6093ddc868a7953b15ca";
        }
    }

    /**
     * Checks that the free-up-space dialog can send the user to the downloads section.
     */
    private class CanNavigateToDownloadsWhenNoMoreDiskSpaceIsAvailableUsingDialog extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            StateValue downloadAssetStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).navigateToDownloadsWhenFreeUpSpaceDialog());
            // Choosing to navigate from the dialog must leave the asset unqueued. Its status
            // sequence must contain READY_TO_DOWNLOAD and nothing after it.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(downloadAssetStatusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.DOWNLOADS));
        }

        @Override
        public String uniqueId() {
            return "8b3290ea4e9482f550dfeefe862faf05";
        }
    }

    /**
     * Checks that the mobile-download dialog can send the user to the settings section.
     */
    private class CanNavigateToVideoQualitySettingsWhenTryingToDownloadOverMobileNetworkAndSettingsDeactivatedUsingDialog extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The user is given the SETTINGS feature, because this test expects the router to end
            // in that section.
            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.SETTINGS));
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToMobile());
            // Mobile downloads are turned off while the device is on mobile. This combination is
            // what the dialog used in the when step below relies on.
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(false));

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            StateValue downloadAssetStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).navigateToVideoQualitySettingsToAllowDownloadOverMobileNetworkDialog());
            // Choosing the settings route from the dialog must not queue the asset. It stays at
            // READY_TO_DOWNLOAD while the router moves to SETTINGS.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(downloadAssetStatusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.SETTINGS));
        }

        @Override
        public String uniqueId() {
            return "b22513f44df2afb0b23bc03552b5791c";
        }
    }

    /**
     * Plays a downloaded recording, downloading one first if none exists, then checks the playback
     * analytics events.
     */
    private class CanPlayAlreadyDownloadedNpvrAssetOrDownloadOneIfNoneIsPresent extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue downloadedAsset = given(fixtures.downloadFixtures.aDownloadedRecordingAsset());
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // The recording must be longer than 20 seconds, so the 10 seconds of playback below
            // fit inside it.
            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));

            // This preference is set before playback starts.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));

            // Either an already downloaded asset or the newly queued one is returned. Later steps
            // must use this result, not downloadAsset.
            StateValue addedToQueueDownloadAsset = when(fixtures.downloadFixtures.addToQueueIfNoDownloadedAssetIsFound(downloadedAsset, downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(addedToQueueDownloadAsset));
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(addedToQueueDownloadAsset).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            // Exactly one PLAYBACK_START must be recorded, followed by exactly one PLAYBACK_STOP
            // from the close button.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "0f506c5f5487f5bbcd44e176c9f11e86";
        }
    }

}
