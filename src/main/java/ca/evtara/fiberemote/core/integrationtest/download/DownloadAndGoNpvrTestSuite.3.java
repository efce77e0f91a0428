package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.clean.domain.playback.DelegatedRightsRegulated;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadsVideoQuality;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestGivenWhenFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import java.util.List;

/**
 * Integration tests for downloading network PVR recordings. Each nested test gives a fixed
 * uniqueId and lays out its steps in given/when/then order.
 */
public class DownloadAndGoNpvrTestSuite extends DownloadAndGoTestSuite {

    /**
     * Checks the download right on a UHD recording that is not part of a series and can currently
     * be played on this device.
     */
    private class DownloadRightWillBeDisabledOnUhdNpvrAssets extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "RG93bmxvYWRSaWdodFdpbGxCZURpc2FibGVkT25VaGROcHZyQXNzZXRz";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            final StateValue pvrRecordedRecording = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                    .inUhd()
                    .isNotSeries()
                    .currentlyPlayableOnDevice());

            // The step passes only while the rights service still grants the download right. Once
            // the backend blocks that right, this step fails with the message below.
            when(IntegrationTestGivenWhenFixture.forPromiseFunction("FONM16061DisableDownloadRightOnUhdBasedOnAssociatedChannel", integrationTestContext -> {

                // The cast throws ClassCastException if the fixture gives back anything other than
                // a PvrRecordedRecording.
                RightsOwner recording = (PvrRecordedRecording) pvrRecordedRecording.getValue();
                // Only delegated rights expose the underlying RightsRegulated that the rights
                // service is asked about.
                if (recording.getRights() instanceof DelegatedRightsRegulated) {
                    RightsRegulated rightsRegulated = ((DelegatedRightsRegulated) recording.getRights()).getDelegate();

                    // The observable is turned into a promise, so the check runs once rather than
                    // following later changes to the right.
                    return EnvironmentFactory.currentEnvironment.provideRightsService().hasRightObservable(Right.DOWNLOADABLE, rightsRegulated)
                            .convert(SCRATCHPromise.<Boolean>fromFirst())
                            .onSuccessReturn(isNotBlocked -> {
                                if (isNotBlocked) {
                                    return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
                                } else {
                                    return SCRATCHPromise.rejected(new SCRATCHError(1, "Download right is now blocked by the backend, you can delete this test and FONM16061DisableDownloadRightOnUhdBasedOnAssociatedChannel"));
                                }
                            });
                }
                // Rights of any other kind end the step with an error, because the right cannot be
                // checked.
                return SCRATCHPromise.rejected(new SCRATCHError(1, "Recording rights isn't a DelegatedRightsRegulated"));
            }));
        }

    }

    /**
     * Checks that a download whose fetch fails ends in IN_ERROR rather than hanging or being
     * retried.
     */
    private class DownloadIsStoppedWhenDownloaderFail extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "d43e9207997d7661696e605c425ff68d";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The streaming URL override is set to a malformed value so the downloader fails. It
            // is set before anything is queued, so the download picks it up.
            given(DownloadAndGoNpvrTestSuite.this.fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE, "htp:\\invali d=url?te st/"));
            final StateValue pvrRecordRecording = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                    .shortestInDuration());

            final StateValue downloadAssetPvrRecordRecording = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadAssetFromNpvr(pvrRecordRecording));
            // The inspector is created before addToQueue so that it records every status change
            // from the very first one.
            final StateValue downloadStatusInspector = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadStatusInspector(downloadAssetPvrRecordRecording));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.addToQueue(downloadAssetPvrRecordRecording));

            // The statuses must appear in exactly this order. IN_ERROR comes straight after
            // DOWNLOAD_INITIALIZING, with no progress state in between.
            then(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.theDownloadStatusInspector(downloadStatusInspector).validStatusSequence(
                    DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD,
                    DownloadAsset.DownloadStatus.FETCHING_META_DATA,
                    DownloadAsset.DownloadStatus.READY_TO_QUEUE,
                    DownloadAsset.DownloadStatus.IN_QUEUE,
                    DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                    DownloadAsset.DownloadStatus.IN_ERROR
            ));
        }

    }

    /**
     * The four quality tests below repeat one flow: set the preference, download, play back, then
     * check the bitrate. Only the quality level, the platform and the validator differ.
     */
    private class DownloadedAssetMatchTheDownloadQualitySettingWhenHighQualityOnAndroid extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "67ad8f6477760b13c5e2712a00373149";
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            // Runs only on Android, where the validator checks the bitrate directly.
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The preference is set before queuing, because the quality must already be chosen
            // when the download starts.
            given(DownloadAndGoNpvrTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.HIGH));

            StateValue recording = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.addToQueue(downloadAsset));
            // Playback of the local file waits until the download has completed.
            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // Plays for 5 seconds and then closes through the close button, so the session holds
            // played content for the validator.
            StateValue playbackSession = when(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset)
                    .during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            then(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playbackSession).bitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.HIGH));
        }

    }

    private class DownloadedAssetMatchTheDownloadQualitySettingWhenHighQualityOnIos extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "9911233f3d38e21568d70c07cb3c3961";
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            // Runs only on iOS, where the check is on the maximum bitrate for the
            // DOWNLOAD_AND_GO_NPVR feature instead of the bitrate itself.
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(DownloadAndGoNpvrTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.HIGH));

            StateValue recording = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            StateValue playbackSession = when(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset)
                    .during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            // The feature argument tells the validator which feature's quality mapping to compare
            // against.
            then(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playbackSession).maxBitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.HIGH, Feature.DOWNLOAD_AND_GO_NPVR));
        }

    }

    private class DownloadedAssetMatchTheDownloadQualitySettingWhenLowQualityOnAndroid extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "f3925b6b42183da79c77bb66f4c11bf3";
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(DownloadAndGoNpvrTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.LOW));

            StateValue recording = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            StateValue playbackSession = when(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset)
                    .during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            then(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playbackSession).bitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.LOW));
        }

    }

    private class DownloadedAssetMatchTheDownloadQualitySettingWhenLowQualityOnIos extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "0b2b564a6937fa4ef01e1d4ebdd12bd9";
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(DownloadAndGoNpvrTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.LOW));

            StateValue recording = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            StateValue playbackSession = when(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset)
                    .during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            then(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playbackSession).maxBitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.LOW, Feature.DOWNLOAD_AND_GO_NPVR));
        }

    }

    /**
     * On satellite (DTH) service, deleting from a second receiver must remove both the recording
     * and its download.
     */
    private class DthCanDeleteDownloadAndRecordingFromAnotherReceiver extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "6d1988f5657d5e0c7348062026e2b871";
        }

        @Override
        protected List<TvService> requiredTvServices() {
            return TiCollectionsUtils.listOf(TvService.DTH);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            // Two online receivers are required, so indexes 0 and 1 below are always valid.
            final StateValue given = given(DownloadAndGoNpvrTestSuite.this.fixtures.currentUserFixtures.currentUser()
                    .isSubscribedToTvService(TvService.DTH)
                    .hasOnlineReceivers(2));

            // The download is made while receiver 0 is selected. Receiver 1 is selected only
            // afterwards, so the deletion happens from a different receiver than the one the
            // download came from.
            when(DownloadAndGoNpvrTestSuite.this.fixtures.receiversFixtures.selectOnlineReceiver(given, 0));
            final StateValue pvrRecordedRecordingState = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice().shortestInDuration());
            final StateValue downloadAssetState = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadAssetFromNpvr(pvrRecordedRecordingState));
            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.addToQueue(downloadAssetState));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetState));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.receiversFixtures.selectOnlineReceiver(given, 1));

            // The show card is built after switching receivers, so its buttons reflect receiver 1.
            final StateValue showCardState = when(DownloadAndGoNpvrTestSuite.this.fixtures.cardFixtures.creatingAShowCardFor(downloadAssetState));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.cardFixtures.executingCardButtonWithImage(showCardState, MetaButtonEx.Image.DELETE));

            // The delete dialog must offer three choices: remove only the download, remove the
            // recording and the download, or cancel.
            then(DownloadAndGoNpvrTestSuite.this.fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogHasButtonWithLabel(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            // This label is kept in a local so that the button checked for and the button executed
            // are the same one.
            final CoreLocalizedStrings dialogDeleteRecordingRemoveRecordingAndDownloadButtonText = CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_RECORDING_AND_DOWNLOAD_BUTTON_TEXT;
            then(DownloadAndGoNpvrTestSuite.this.fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogHasButtonWithLabel(dialogDeleteRecordingRemoveRecordingAndDownloadButtonText));
            then(DownloadAndGoNpvrTestSuite.this.fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogHasButtonWithLabel(CoreLocalizedStrings.CANCEL));
            // Picking the combined option opens a confirmation, which has its own button that must
            // also be executed.
            when(DownloadAndGoNpvrTestSuite.this.fixtures.userInterfaceServiceFixture.executeButton(dialogDeleteRecordingRemoveRecordingAndDownloadButtonText));
            when(DownloadAndGoNpvrTestSuite.this.fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_RECORDING_AND_DOWNLOAD_CONFIRMATION_BUTTON_TEXT));
            // After both are deleted, the card must no longer offer to start a download.
            then(DownloadAndGoNpvrTestSuite.this.fixtures.cardFixtures.theShowCardValidator(showCardState)
                    .withButtonIsHidden(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get()));
        }

    }

}
