package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.download.DownloadFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.preferences.ApplicationPreferencesFixtures;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.List;

/**
 * NPVR variants of the download-and-go tests. Each inner class is one given/when/then scenario
 * checked against the status sequence or dialog it expects.
 */
public class DownloadAndGoNpvrTestSuite extends DownloadAndGoTestSuite {

    private class CanSeeErrorAndNextAssetStartDownloadWhenDownloaderFailWithInvalidStreamingUrl extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            ApplicationPreferencesFixtures applicationPreferencesFixtures = fixtures.applicationPreferencesFixtures;
            StringApplicationPreferenceKey key = FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE;
            // The override is a malformed URL, so the first download fails after
            // DOWNLOAD_INITIALIZING and its expected sequence ends in IN_ERROR.
            given(applicationPreferencesFixtures.withStringPrefKey(key, "htp:\\invali d=url?te st/"));

            StateValue recordingAsset1 = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // notEqualsTo keeps the two downloads on distinct recordings, so each inspector
            // follows its own asset.
            StateValue recordingAsset2 = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recordingAsset1));
            StateValue downloadAction1 = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset1));
            StateValue downloadAction2 = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset2));
            StateValue inspector1 = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAction1));
            StateValue inspector2 = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAction2));

            DownloadFixtures.AddToQueueDownloadFixture addToQueueFixture = fixtures.downloadFixtures.addToQueue(downloadAction1);
            // This must finish before the override is replaced on the next line; otherwise the
            // first asset might not fail, or the second might fail too.
            when(addToQueueFixture.waitToReachStatus(DownloadAsset.DownloadStatus.IN_ERROR));
            // The override is replaced only after the first asset reached IN_ERROR, and before the
            // second asset is queued, so the second one is expected to reach DOWNLOADING.
            when(fixtures.applicationPreferencesFixtures.withStringPrefKey(key, ""));
            when(fixtures.downloadFixtures.addToQueue(downloadAction2));
            // Waiting for the start makes DOWNLOADING, the last expected status for the second
            // asset, appear in its inspector.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadAction2));

            DownloadFixtures.DownloadInspectorThenFixture inspectorFixture1 = fixtures.downloadFixtures.theDownloadStatusInspector(inspector1);
            then(inspectorFixture1.validStatusSequence(
                DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE, DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                DownloadAsset.DownloadStatus.IN_ERROR));
            then(fixtures.downloadFixtures.theDownloadStatusInspector(inspector2).validStatusSequence(
                DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE, DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                DownloadAsset.DownloadStatus.DOWNLOADING));
        }

        @Override
        public String uniqueId() {
            return "3edc4c4b69ab8a51cda0917796cb7a39";
        }

    }

    private class CanResumePausedDownloadAssetThatCannotBeDownloadOverMobileNetworkWhenConnectivityIsBecomeWifi
        extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToWifi());
            // With mobile downloads disallowed, the later switch to mobile connectivity is what
            // pauses the download.
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(false));

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAction = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            StateValue inspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAction));

            when(fixtures.downloadFixtures.addToQueue(downloadAction));
            // Reaching 5% first guarantees DOWNLOADING is recorded before the pause.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAction, 0.05d));
            when(fixtures.networkFixtures.changingConnectivityToMobile());
            // The 5-second wait gives the asset time to pass through PAUSING to PAUSED, which the
            // expected sequence requires, before Wi-Fi returns.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5L)));
            when(fixtures.networkFixtures.changingConnectivityToWifi());
            // Reaching 10%, past the 5% mark where it paused, shows the download actually resumed.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAction, 0.10d));

            // A resumed download goes through DOWNLOAD_INITIALIZING again rather than straight
            // back to DOWNLOADING.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(inspector).validStatusSequence(
                DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD,
                DownloadAsset.DownloadStatus.FETCHING_META_DATA,
                DownloadAsset.DownloadStatus.READY_TO_QUEUE,
                DownloadAsset.DownloadStatus.IN_QUEUE,
                DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                DownloadAsset.DownloadStatus.DOWNLOADING,
                DownloadAsset.DownloadStatus.PAUSING,
                DownloadAsset.DownloadStatus.PAUSED,
                DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                DownloadAsset.DownloadStatus.DOWNLOADING));
        }

        @Override
        public String uniqueId() {
            return "88bc0719b8dd896409dfc3be85e54f7f";
        }

    }

    private class CanResumePausedDownloadAssetWhenDiskSpaceBecomeAvailable extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAction = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            StateValue inspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAction));

            when(fixtures.downloadFixtures.addToQueue(downloadAction));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAction, 0.05d));
            // Running out of disk space is what drives PAUSING and PAUSED in the expected
            // sequence.
            when(fixtures.deviceSpaceFixtures.noSpaceOnDisk());
            when(fixtures.deviceSpaceFixtures.spaceAvailableOnDisk());
            // Reaching 80%, well past the 5% mark where it paused, shows the download resumed
            // after space returned.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAction, 0.80d));

            then(fixtures.downloadFixtures.theDownloadStatusInspector(inspector).validStatusSequence(
                DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE, DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.PAUSING, DownloadAsset.DownloadStatus.PAUSED, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING, DownloadAsset.DownloadStatus.DOWNLOADING));
        }

        @Override
        public String uniqueId() {
            return "8891f74fbe39d7ada6c22d4c5a5791e1";
        }

    }

    private class CanResumeDownloadAssetWhenWifiIsLostThenRecoveredOnAndroid extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            // This scenario runs only on Android.
            return TiCollectionsUtils.listOf(new MobilePlatform[]{MobilePlatform.ANDROID});
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToWifi());

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAction = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            StateValue inspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAction));

            when(fixtures.downloadFixtures.addToQueue(downloadAction));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAction, 0.50d));
            // Connectivity is lost at 50% and then restored to Wi-Fi; the download must pause and
            // then resume by itself.
            when(fixtures.networkFixtures.losingConnectivity());
            when(fixtures.networkFixtures.changingConnectivityToWifi());
            // Waiting for completion puts DOWNLOADED at the end of the recorded sequence.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAction));

            then(fixtures.downloadFixtures.theDownloadStatusInspector(inspector).validStatusSequence(
                DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD,
                DownloadAsset.DownloadStatus.FETCHING_META_DATA,
                DownloadAsset.DownloadStatus.READY_TO_QUEUE,
                DownloadAsset.DownloadStatus.IN_QUEUE,
                DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                DownloadAsset.DownloadStatus.DOWNLOADING,
                DownloadAsset.DownloadStatus.PAUSING,
                DownloadAsset.DownloadStatus.PAUSED,
                DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                DownloadAsset.DownloadStatus.DOWNLOADING,
                DownloadAsset.DownloadStatus.DOWNLOADED));
        }

        @Override
        public String uniqueId() {
            return "579a0037a40e663af465894e8d737d5f";
        }

    }

    private class CanSeeDialogWhenDownloadAssetIsAlreadyDownloaded extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recordingAsset1 = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // The second recording is already downloaded on another device, which is what triggers
            // the dialog checked below.
            StateValue recordingAsset2 = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recordingAsset1).alreadyDownloadedOnAnotherDevice());
            StateValue downloadAction1 = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset1));
            StateValue downloadAction2 = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset2));

            when(fixtures.downloadFixtures.addToQueue(downloadAction1));
            // The first download is started before the card is used, so the dialog is checked
            // while another download is active.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadAction1));

            StateValue card2 = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAction2));
            // The button is found by its image, not by its label.
            when(fixtures.cardFixtures.executingCardButtonWithImage(card2, MetaButtonEx.Image.DOWNLOAD_START));

            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                      .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_ALREADY_DOWNLOADED_ON_ANOTHER_DEVICE)
                      .closeDialog());
        }

        @Override
        public String uniqueId() {
            return "e6f51db4ab8f7e534763a598be286f93";
        }

    }

    private class CanSeeProperDialogWhenContentIsBlackout extends BaseDownloadAndGoNpvrIntegrationTest {

        /**
         * Responses for this path are rewritten to a 403 whose body carries the
         * CONTENT_IS_BLACKOUT code, so fetching metadata fails with the blackout error.
         */
        private static final String DOWNLOAD_PATH = "/api/download/v3/devices";

        private static final int DOWNLOAD_STATUS_CODE = 403;

        private static final String DOWNLOAD_BODY = "{\"code\":\"CONTENT_IS_BLACKOUT\"}";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAction = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            StateValue downloadCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAction));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.httpFixtures.rewriteResponseForUrl(DOWNLOAD_PATH).withStatusCode(DOWNLOAD_STATUS_CODE).withBody(DOWNLOAD_BODY));

            // The queued attempt captures the blackout error and closes its own dialog first, so
            // the dialog validated below comes only from the card button.
            when(fixtures.downloadFixtures.addToQueue(downloadAction).captureContentIsBlackoutError().closeFetchMetaDataErrorDialog());
            when(fixtures.cardFixtures.executingCardButtonWithLabel(downloadCard, CoreLocalizedStrings.BUTTON_DOWNLOAD_START));

            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                             .dialogWithTitleIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_CONTENT_IS_BLACKOUT_TITLE)
                             .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_CONTENT_IS_BLACKOUT)
                             .dialogHasButtonWithLabel(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_CLOSE));
            // The dialog is closed in a separate step after its title, message and button were
            // checked.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId() {
            return "28b1dccbf6ce6af55c418ae8b343adaa";
        }

    }

    private class CanSeeTagInPlaybackOverlayWithDownloadStatus extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            // The parent's list is copied and then extended, so the list it returned is never
            // modified here.
            List<Feature> requiredFeatures = new ArrayList<Feature>(super.requiredFeatures());
            requiredFeatures.add(Feature.CAN_DOWNLOAD);
            return requiredFeatures;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The recording must last over 20 seconds so the three 3-second playback segments (9
            // seconds in total) fit inside it.
            StateValue asset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20L)));
            StateValue downloadAction = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(asset));

            // This preference is set before playback starts so it applies to the played download.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            when(fixtures.downloadFixtures.addToQueue(downloadAction));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAction));
            // Fullscreen and the card section are each toggled twice, so playback ends in the same
            // layout it started in before the status labels are checked.
            StateValue playback = when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAction)
                                                            .during(SCRATCHDuration.ofSeconds(3L))
                                                            .toggleFullscreen().toggleCardSection().during(SCRATCHDuration.ofSeconds(3L))
                                                            .toggleFullscreen().toggleCardSection().during(SCRATCHDuration.ofSeconds(3L)));

            then(fixtures.playbackFixtures.thePlaybackValidator(playback).statusLabelsContains(CardStatusLabel.DOWNLOADED));
        }

        @Override
        public String uniqueId() {
            return "9b3344139dfe90a21b0968c6b1d64fb3";
        }

    }

}
