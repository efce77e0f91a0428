package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;
import ca.evtara.fiberemote.core.downloadandgo.service.AddToQueueError;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.SpecialPrivilege;

import com.dralanor.scratch.core.date.SCRATCHDuration;

/**
 * Integration test cases for download-and-go scenarios involving NPVR recordings,
 * such as removal from the PVR, disk space limits, network changes and retry.
 */
public class DownloadAndGoNpvrTestSuite extends DownloadAndGoTestSuite
{
    /**
     * Verifies that a downloaded NPVR asset becomes unplayable and is labelled as removed once its
     * recording is deleted from the PVR.
     */
    private class CannotPlayDownloadedAssetWhenItIsRemovedFromPvr extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            // The shortest recording is chosen to keep download time, and therefore the test's run
            // time, short.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.pvrFixtures.fakeDeleteRecording(recording)); // Deleting recording remotely
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            // A completed download still reports REMOVED_FROM_PVR once its recording is deleted
            // remotely.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadStatus.REMOVED_FROM_PVR));
            // After the deletion, play-on-device is disabled even though the file was fully
            // downloaded.
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsDisabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get()));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withStatusLabel(CardStatusLabel.REMOVED_FROM_PVR));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withAnyAvailabilityMessage(CoreLocalizedStrings.AVAILABILITY_SHOWCARD_NOT_AVAILABLE_PVR_DELETED.get()));
        }

        @Override
        public String uniqueId()
        {
            return "330746653b8dcdb542edc0107ca234cc";
        }
    }

    private class CannotDownloadAssetWhenNoMoreDiskSpaceIsAvailableDuringDownload extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue toastInspector = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());

            // If the free-up-space dialog appears, it is answered by going to downloads, so the
            // add-to-queue step does not block on the dialog.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).navigateToDownloadsWhenFreeUpSpaceDialog());
            // 0.05 is a fraction of the download, meaning 5% complete.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            // The storage limit is raised only after the download reaches 5%. The check therefore
            // happens mid-download, and the asset is expected to go to PAUSED rather than be
            // refused at queue time.
            when(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));

            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadStatus.PAUSED));
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspector).stickyToastWithMessageIsShown(CoreLocalizedStrings.STICKY_TOAST_NOT_ENOUGH_STORAGE_WHEN_DOWNLOADING));
        }

        @Override
        public String uniqueId()
        {
            return "05f6fe0487c700c09aa91cd0ff2abf3e";
        }
    }

    private class CannotDownloadAssetWhenNoMoreDiskSpaceIsAvailable extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {

            // Here the limit is set before anything is queued, so the free-up-space dialog appears
            // as soon as the asset is added.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset).cancelFreeUpSpaceToDownloadAssetDialog());

            // Cancelling the dialog leaves the asset in READY_TO_DOWNLOAD, which means it is not
            // queued.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadStatus.READY_TO_DOWNLOAD));
        }

        @Override
        public String uniqueId()
        {
            return "b6dd50bb735a045396efb25da3632a2f";
        }
    }

    private class CannotDownloadAssetWhenItIsRemovedFromPvrDuringWaitingInQueue extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // notEqualsTo guarantees two distinct recordings. The first one keeps the download
            // slot while the second waits in the queue.
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recording));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue otherDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherRecording));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(otherDownloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(otherDownloadAsset));
            when(fixtures.pvrFixtures.fakeDeleteRecording(otherRecording));              // Deleting other recording remotely while it is waiting in queue

            // The expected sequence for the second asset goes from IN_QUEUE straight to
            // REMOVED_FROM_PVR. It never reaches DOWNLOAD_INITIALIZING, because the deletion
            // happens while the asset is still waiting.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(
                    DownloadStatus.READY_TO_DOWNLOAD, DownloadStatus.FETCHING_META_DATA, DownloadStatus.READY_TO_QUEUE, DownloadStatus.IN_QUEUE, DownloadStatus.REMOVED_FROM_PVR));
        }

        @Override
        public String uniqueId()
        {
            return "4cce273bcb092777e482b912601f2d3e";
        }
    }

    private class CannotDownloadAssetWhenItIsRemovedFromPvrDuringDownload extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            when(fixtures.pvrFixtures.fakeDeleteRecording(recording));              // Deleting recording remotely

            // Unlike the queued case, this sequence includes DOWNLOAD_INITIALIZING and DOWNLOADING
            // before REMOVED_FROM_PVR, because the deletion happens after the download reaches 5%.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(
                    DownloadStatus.READY_TO_DOWNLOAD, DownloadStatus.FETCHING_META_DATA, DownloadStatus.READY_TO_QUEUE, DownloadStatus.IN_QUEUE,
                    DownloadStatus.DOWNLOAD_INITIALIZING, DownloadStatus.DOWNLOADING, DownloadStatus.REMOVED_FROM_PVR));
        }

        @Override
        public String uniqueId()
        {
            return "3c68723e28524fa528aa13b13d56415b";
        }
    }

    private class CannotDownloadAssetThatIsAlreadyDownloaded extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            // Without this privilege the NPVR download concurrency rule applies, and the
            // already-downloaded-on-another-device error is expected.
            given(fixtures.currentUserFixtures.currentUser().doesNotHavePrivileges(SpecialPrivilege.BYPASS_NPVR_DOWNLOAD_CONCURRENCY));

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // The second recording must differ from the first and be marked as downloaded on
            // another device. This is what makes the later add-to-queue call fail.
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recording).alreadyDownloadedOnAnotherDevice());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue otherDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherRecording));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // The first download must have started before the second asset is added, so the
            // concurrency check sees a download in progress.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadAsset));
            StateValue addToQueueError = when(fixtures.downloadFixtures.addToQueue(otherDownloadAsset).captureAlreadyDownloadedOnAnotherDeviceError());

            // The captured error must be a UserFacingError that carries
            // ALREADY_DOWNLOADED_ON_ANOTHER_DEVICE, not any other AddToQueueError.
            then(fixtures.downloadFixtures.theAddToQueueValidator(addToQueueError).validThatErrorIs(new AddToQueueError.UserFacingError(FetchMetaDataErrorConstant.ALREADY_DOWNLOADED_ON_ANOTHER_DEVICE)));
        }

        @Override
        public String uniqueId()
        {
            return "81e2e2c42748635eb62b019f837d6adf";
        }
    }

    private class CannotDownloadAssetOverMobileNetworkWhenSettingsDeactivatedDuringDownload extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            // Fake connectivity is set up first so the network changes that follow can be driven
            // by the test.
            given(fixtures.networkFixtures.setupFakeConnectivity());
            // Starting on Wi-Fi lets the download begin even though mobile downloads are
            // forbidden. The switch to mobile at 5% is what should pause it.
            given(fixtures.networkFixtures.changingConnectivityToWifi());
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(false));                     // Forbid download over mobile network

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            when(fixtures.networkFixtures.changingConnectivityToMobile());

            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadStatus.PAUSED));
        }

        @Override
        public String uniqueId()
        {
            return "fc67f2f9135c768b88328a2698c254e3";
        }
    }

    private class CannotDownloadAssetOverMobileNetworkWhenSettingsDeactivated extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToMobile());
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(false));                     // Forbid download over mobile network

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            // The allow-over-mobile dialog is cancelled, so the asset is expected to stay in
            // READY_TO_DOWNLOAD.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).cancelAllowDownloadOverMobileNetworkDialog());

            // Only READY_TO_DOWNLOAD is expected, so metadata must not be fetched after the dialog
            // is cancelled.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadStatus.READY_TO_DOWNLOAD));
        }

        @Override
        public String uniqueId()
        {
            return "4d9d2abf9d23f471ffb5c64c7b606d69";
        }
    }

    private class CanUseRetryButtonInShowCardWhenDownloadIsInError extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            // The malformed streaming URL override makes the first attempt fail during
            // DOWNLOAD_INITIALIZING, so the expected sequence reaches IN_ERROR without ever
            // passing through DOWNLOADING.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE,
                  "htp:\\invali d=url?te st/"));

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            // The test waits for IN_ERROR before replacing the override. Changing it earlier could
            // let the first attempt succeed, and then there would be no error state for the retry
            // button to act on.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).waitToReachStatus(DownloadAsset.DownloadStatus.IN_ERROR));
            when(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE, ""));
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.BUTTON_DOWNLOAD_RETRY));

            // After a retry, the sequence runs FETCHING_META_DATA, RETRYING, IN_QUEUE and
            // DOWNLOAD_INITIALIZING, and only then DOWNLOADING. A recording's retry is expected to
            // fetch metadata again before it is queued.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(
                    DownloadStatus.READY_TO_DOWNLOAD, DownloadStatus.FETCHING_META_DATA, DownloadStatus.READY_TO_QUEUE, DownloadStatus.IN_QUEUE,
                    DownloadStatus.DOWNLOAD_INITIALIZING, DownloadStatus.IN_ERROR, DownloadStatus.FETCHING_META_DATA, DownloadStatus.RETRYING, DownloadStatus.IN_QUEUE, DownloadStatus.DOWNLOAD_INITIALIZING, DownloadStatus.DOWNLOADING));
        }

        @Override
        public String uniqueId()
        {
            return "697fd92abe34bb337f96d7828f09b0ba";
        }
    }

    private class CanTrackDownloadProgressionInShowCardWhenAssetIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            // The 20-second minimum keeps the chosen recording long enough that the download is
            // still running when the show card is checked for a progress bar.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20L)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadAsset));
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            then(fixtures.cardFixtures.theShowCardValidator(showCard).withProgressBarVisible());
        }

        @Override
        public String uniqueId()
        {
            return "faf63a488c95b144404d912ae9ec4493";
        }
    }
}
