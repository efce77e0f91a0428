package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import java.util.List;

/**
 * VOD download-and-go integration tests. Each inner class builds its steps from the enclosing
 * suite's fixtures.
 */
public class DownloadAndGoVodTestSuite extends DownloadAndGoTestSuite
{

    /**
     * On iOS, playing from the card after the downloaded asset is no longer found shows a dialog.
     */
    private class PlayButtonInCardForNotFoundAssetShowsDialogOnIos extends BaseDownloadAndGoVodIntegrationTest
    {
        public PlayButtonInCardForNotFoundAssetShowsDialogOnIos()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            // Runs on iOS only; the Android variant expects a different dialog message.
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue vodAssetId = new StateValue<>();
            // Building the universal asset fills vodAssetId through captureProperty. The lookup on
            // the next line reads that id, so it must stay after this step.
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            // Fetches the VOD asset by the id captured above. The download button step needs this
            // asset as well as the card.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            StateValue downloadStarted = when(fixtures.cardDecoratorFixtures.theCardDecorator2(universalAssetCard)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadStarted));
            // One-second pauses surround the storage change, so it happens apart from download
            // completion and from the play step.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // The storage location changes only after the download has completed. The play step
            // that follows then expects a dialog about the downloaded files instead of playback.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.playbackFixtures.playingFromCardDecoratorButton(universalAssetCard, false));
            // iOS expects the "files deleted" message, while the Android variant of this test
            // expects the "not found" message for the same steps. Keep the two tests apart when
            // changing either message.
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogWithMessageIsShown(CoreLocalizedStrings.SHOWCARD_DOWNLOAD_FILES_DELETED_DIALOG_MESSAGE));
            // Dismisses the dialog so the test ends with no dialog open.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId()
        {
            // Fixed identifier for this test; every test in the suite returns a different one.
            return "763cf21b3894de64036414a0a372ffd0";
        }
    }

    private class PlayButtonInCardForNotFoundAssetShowsDialogOnAndroid extends BaseDownloadAndGoVodIntegrationTest
    {
        public PlayButtonInCardForNotFoundAssetShowsDialogOnAndroid()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue vodAssetId = new StateValue<>();
            // Fills vodAssetId for the lookup on the next line, so these two steps must stay in
            // this order.
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            StateValue downloadStarted = when(fixtures.cardDecoratorFixtures.theCardDecorator2(universalAssetCard)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            // Unlike the iOS variant, Android also passes the started download through addToQueue
            // before waiting for it to complete.
            when(fixtures.downloadFixtures.addToQueue(downloadStarted));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadStarted));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.playbackFixtures.playingFromCardDecoratorButton(universalAssetCard, false));
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogWithMessageIsShown(CoreLocalizedStrings.SHOWCARD_DOWNLOAD_NOT_FOUND_DIALOG_MESSAGE));
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId()
        {
            return "d913a6e1baf22f03114181fe78048a9b";
        }
    }

    /**
     * When space runs out before the download starts, the dialog can take the user to the
     * Downloads section.
     */
    private class NoMoreDiskSpaceIsAvailableDialogCanNavigateToDownloadsSection extends BaseDownloadAndGoVodIntegrationTest
    {
        public NoMoreDiskSpaceIsAvailableDialogCanNavigateToDownloadsSection()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The limit is set before queueing, so the space check already fails when the asset is
            // added. 999999999 MB is close to 10^9 megabytes, roughly a petabyte.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                    .withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).navigateToDownloadsWhenFreeUpSpaceDialog());
            // Only READY_TO_DOWNLOAD is expected, because the download must never start once the
            // free-up-space dialog appears.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.DOWNLOADS));
        }

        @Override
        public String uniqueId()
        {
            return "e6d1c37a9350436686ff9af4b47ad491";
        }
    }

    /**
     * On Android, losing the connection pauses a running download.
     */
    private class LosingInternetConnectionPauseDownloadingAssetOnAndroid extends BaseDownloadAndGoVodIntegrationTest
    {
        public LosingInternetConnectionPauseDownloadingAssetOnAndroid()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Fake connectivity is set up first so the steps that switch to Wi-Fi and later drop
            // the connection act on it.
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToWifi());
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // Waiting for 5% (0.05 is a fraction, not a percent) puts the download in DOWNLOADING
            // before the network drops. The expected sequence relies on that status being reached
            // first.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            when(fixtures.networkFixtures.losingConnectivity());
            // On Android, losing connectivity adds PAUSING then PAUSED after DOWNLOADING.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE, DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING, DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.PAUSING, DownloadAsset.DownloadStatus.PAUSED));
        }

        @Override
        public String uniqueId()
        {
            return "3216be61376e5c7803e7a21921de4fb6";
        }
    }

    /**
     * On iOS, losing the connection does not pause a running download.
     */
    private class LosingInternetConnectionDoesNotPauseDownloadingAssetOnIos extends BaseDownloadAndGoVodIntegrationTest
    {
        public LosingInternetConnectionDoesNotPauseDownloadingAssetOnIos()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToWifi());
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            when(fixtures.networkFixtures.losingConnectivity());
            // On iOS the same steps leave the sequence ending at DOWNLOADING, with no pause
            // states.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE, DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING, DownloadAsset.DownloadStatus.DOWNLOADING));
        }

        @Override
        public String uniqueId()
        {
            return "ce052a887954bc56b10aab0f2b2aa967";
        }
    }

    /**
     * A download paused for lack of disk space resumes once space is available again.
     */
    private class FreeingDiskSpaceResumePausedDownloadAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public FreeingDiskSpaceResumePausedDownloadAsset()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            // Space runs out and then comes back, both after the download has reached 5%.
            when(fixtures.deviceSpaceFixtures.noSpaceOnDisk());
            when(fixtures.deviceSpaceFixtures.spaceAvailableOnDisk());
            // Waiting for 10% proves the download made progress after space was restored, not just
            // that it changed status.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.1));
            // The resume goes through DOWNLOAD_INITIALIZING again after PAUSED, not straight back
            // to DOWNLOADING.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE, DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING, DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.PAUSING, DownloadAsset.DownloadStatus.PAUSED, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING, DownloadAsset.DownloadStatus.DOWNLOADING));
        }

        @Override
        public String uniqueId()
        {
            return "1c3f8e41ed7966b4d742d1dc1758dbd8";
        }
    }

    /**
     * Filling the disk during a download pauses it.
     */
    private class FillingDiskSpacePauseDownloadingAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public FillingDiskSpacePauseDownloadingAsset()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            // Raising the storage limit while the download is running is how this test fills the
            // disk. It comes after the 5% wait so the pause interrupts an active download.
            when(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE, DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING, DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.PAUSING, DownloadAsset.DownloadStatus.PAUSED));
        }

        @Override
        public String uniqueId()
        {
            return "ca2309ea1643ff7836852df2a7f2c8b6";
        }
    }

    /**
     * Filling the disk during a download shows the not-enough-storage sticky toast.
     */
    private class FillingDiskSpaceDuringDownloadShowsProperStickToast extends BaseDownloadAndGoVodIntegrationTest
    {
        public FillingDiskSpaceDuringDownloadShowsProperStickToast()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue toastInspector = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            // The same mid-download limit change as the pause test, checked here through the
            // sticky toast instead of the status sequence.
            when(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspector).stickyToastWithMessageIsShown(CoreLocalizedStrings.STICKY_TOAST_NOT_ENOUGH_STORAGE_WHEN_DOWNLOADING));
        }

        @Override
        public String uniqueId()
        {
            return "8987c45020c0a09ad859c6c984ca51d9";
        }
    }
}
