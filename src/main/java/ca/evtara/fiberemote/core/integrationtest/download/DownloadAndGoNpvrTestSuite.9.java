package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import java.util.List;

/**
 * NPVR-backed Download and Go integration tests: deleting, cancelling and offline check-in of
 * downloads, plus the availability banners shown on the show card.
 */
public class DownloadAndGoNpvrTestSuite extends DownloadAndGoTestSuite {

    private class CanDeleteDownloadWhileDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The shortest recording is picked to keep download time, and so test time, as short
            // as possible.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue download = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            when(fixtures.downloadFixtures.addToQueue(download));
            // The delete is sent while the transfer is still in progress, not after it completes.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(download));

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(download));
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DELETE));
            // Two dialogs in order: first choose to remove the download, then confirm it. Swapping
            // them would press a button that is not shown yet.
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            then(fixtures.downloadFixtures.theDownloadValidator(download)
                .validThatStatusIs(DownloadAsset.DownloadStatus.CHECKED_IN)
                .validThatAssetIsNotInDownloads());
            // The recording itself is kept. The card still shows a recorded status and only the
            // download is gone.
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                .withStatusLabel(CardStatusLabel.RECORDED, CardStatusLabel.RECORDING_SERIES));
        }

        @Override
        public String uniqueId() {
            return "51ef38b4b6a61f1f10734f3814c9a79a";
        }
    }

    private class CanDeleteDownload extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue download = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            when(fixtures.downloadFixtures.addToQueue(download));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(download));
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // Status and presence in downloads are checked as two separate validations.
            then(fixtures.downloadFixtures.theDownloadValidator(download)
                .validThatStatusIs(DownloadAsset.DownloadStatus.CHECKED_IN));
            then(fixtures.downloadFixtures.theDownloadValidator(download)
                .validThatAssetIsNotInDownloads());
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                .withStatusLabel(CardStatusLabel.RECORDED, CardStatusLabel.RECORDING_SERIES));
        }

        @Override
        public String uniqueId() {
            return "9d74aeb5c65feb926356eede4cfa2051";
        }
    }

    private class CanCheckInAutomaticallyDeletedAssetWhenInternetRecover extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Fake connectivity must be set up first, so that losing it and later switching to
            // wifi can be simulated.
            given(fixtures.networkFixtures.setupFakeConnectivity());
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue download = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            when(fixtures.downloadFixtures.addToQueue(download));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            // Connectivity is lost only after the download completes. The delete below therefore
            // runs offline, and the check-in can only happen once wifi returns.
            when(fixtures.networkFixtures.losingConnectivity());

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(download));
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // Restoring connectivity comes after the delete. The CHECKED_IN check below then
            // covers a check-in deferred until the network comes back.
            when(fixtures.networkFixtures.changingConnectivityToWifi());

            then(fixtures.downloadFixtures.theDownloadValidator(download)
                .validThatStatusIs(DownloadAsset.DownloadStatus.CHECKED_IN));
            then(fixtures.downloadFixtures.theDownloadValidator(download)
                .validThatAssetIsNotInDownloads());
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                .withStatusLabel(CardStatusLabel.RECORDED, CardStatusLabel.RECORDING_SERIES));
            // Only the local copy is removed. The recording stays playable and can be downloaded
            // again.
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                .withButtonIsEnabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get()));
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                .withButtonIsEnabled(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get()));
        }

        @Override
        public String uniqueId() {
            return "de30d2571f5416b5596542c2ca993348";
        }
    }

    private class CanCancelQueuedDownloadWhenOneIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue downloadingRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // notEqualsTo keeps the second recording distinct from the first. Otherwise both
            // downloads could point at the same asset, and cancelling one would also touch the one
            // that is downloading.
            StateValue cancleableRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(downloadingRecording));
            StateValue downloadingFacade = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(downloadingRecording));
            StateValue queuedFacade = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(cancleableRecording));
            when(fixtures.downloadFixtures.addToQueue(downloadingFacade));
            // The second download is queued only after the first has started. With one download
            // running, the second stays queued, so the cancel hits a queued item and not an active
            // one.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadingFacade));
            when(fixtures.downloadFixtures.addToQueue(queuedFacade));

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(queuedFacade));
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DOWNLOAD_CANCEL));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_POSITIVE_BUTTON));

            then(fixtures.downloadFixtures.theDownloadValidator(queuedFacade)
                .validThatStatusIs(DownloadAsset.DownloadStatus.CHECKED_IN));
            then(fixtures.downloadFixtures.theDownloadValidator(queuedFacade)
                .validThatAssetIsNotInDownloads());
        }

        @Override
        public String uniqueId() {
            return "af2a9d25745425a7dba59c157086e432";
        }
    }

    private class CanCancelDownloadingAssetAndNextItemInQueueIsStarted extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue downloadingRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // As above, the two recordings must differ, so that cancelling one download leaves a
            // separate asset in the queue to be started.
            StateValue cancleableRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(downloadingRecording));
            StateValue downloadingFacade = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(downloadingRecording));
            StateValue queuedFacade = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(cancleableRecording));
            when(fixtures.downloadFixtures.addToQueue(downloadingFacade));
            when(fixtures.downloadFixtures.addToQueue(queuedFacade));
            // Both downloads are queued before this wait, so the first one runs and the second
            // waits behind it. Waiting for 0.05 of progress makes sure the cancel hits a transfer
            // that is really running, not one still initializing.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadingFacade, 0.05D));

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadingFacade));
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DOWNLOAD_CANCEL));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_POSITIVE_BUTTON));

            then(fixtures.downloadFixtures.theDownloadValidator(downloadingFacade)
                .validThatStatusIs(DownloadAsset.DownloadStatus.CHECKED_IN));
            // The second download moving to DOWNLOADING shows that cancelling the running item
            // frees the queue for the next one.
            then(fixtures.downloadFixtures.theDownloadValidator(queuedFacade)
                .validThatStatusIs(DownloadAsset.DownloadStatus.DOWNLOADING));
        }

        @Override
        public String uniqueId() {
            return "6b9ced56aaae6093ddc868a7953b13ca";
        }
    }

    private class CanCancelDownloadWhileDownloadInitializing extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue download = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            when(fixtures.downloadFixtures.addToQueue(download).waitToReachStatus(DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING));

            // This keeps the download in DOWNLOAD_INITIALIZING for one second before the cancel is
            // sent.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1L)));

            when(fixtures.downloadFixtures.cancelDownload(download));

            // Cancelling during initialization can settle in any of these three states, so all of
            // them count as a pass.
            then(fixtures.downloadFixtures.theDownloadValidator(download)
                .validThatStatusIsOneOf(DownloadAsset.DownloadStatus.CANCELED, DownloadAsset.DownloadStatus.DELETED,
                    DownloadAsset.DownloadStatus.CHECKED_IN)
            );
        }

        @Override
        public String uniqueId() {
            return "1e4ec5c3531973656e4fde1c3c03a1a2";
        }
    }

    private class AvailabilityBannerInCardForNotFoundAssetOnAndroid extends BaseDownloadAndGoNpvrIntegrationTest {
        /**
         * This test runs only on Android.
         */
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue download = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            // The card is created before the download is queued, so it has to follow the
            // download's state changes as they happen.
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(download));
            when(fixtures.downloadFixtures.addToQueue(download));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1L)));

            // The flag passed here differs from the iOS test, and so does the expected banner:
            // NOT_FOUND here, FILES_DELETED there.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1L)));

            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                .withAnyAvailabilityMessage(CoreLocalizedStrings.AVAILABILITY_SHOWCARD_DOWNLOAD_NOT_FOUND.get())
            );
        }

        @Override
        public String uniqueId() {
            return "dbc6fd9fe564c1a488936b8ad5c96278";
        }
    }

    private class AvailabilityBannerInCardForInErrorDeletingAsset extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue download = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(download));
            when(fixtures.downloadFixtures.addToQueue(download));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            // The fake deletion error is turned on only after the download completes, so the
            // download itself is not affected and only the delete fails.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, Boolean.TRUE));

            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // The wait matches the 20 second timeout given to the validator below, which leaves
            // time for the failed deletion to show on the card.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20L)));

            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                .withAnyAvailabilityMessage(CoreLocalizedStrings.AVAILABILITY_SHOWCARD_DOWNLOAD_IN_ERROR_DELETING.get(),
                    SCRATCHDuration.ofSeconds(20L)));
        }

        @Override
        public String uniqueId() {
            return "f6d64b805a838634376f245d39eeecb7";
        }
    }

    private class AvailabilityBannerInCardForDeletedAssetOnIos extends BaseDownloadAndGoNpvrIntegrationTest {
        /**
         * This test runs only on iOS.
         */
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue download = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(download));
            when(fixtures.downloadFixtures.addToQueue(download));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1L)));

            // This uses the same storage change as the Android test but with the flag false, and
            // expects the FILES_DELETED banner.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", false));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1L)));

            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                .withAnyAvailabilityMessage(CoreLocalizedStrings.AVAILABILITY_SHOWCARD_DOWNLOAD_FILES_DELETED.get())
            );
        }

        @Override
        public String uniqueId() {
            return "44c3faaa56195855d705b47aede2f170";
        }
    }
}
