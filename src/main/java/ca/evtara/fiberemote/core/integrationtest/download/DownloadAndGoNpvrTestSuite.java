package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Covers NPVR download and NPVR queue functional tests
 */
public class DownloadAndGoNpvrTestSuite extends DownloadAndGoTestSuite
{
    /**
     * Shared by the status label inspectors in this suite so their output goes through the
     * download-and-go logger.
     */
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAndGoNpvrTestSuite.class);

    /**
     * Passes all dependencies straight to the base suite. This class holds no other state besides
     * the logger.
     */
    public DownloadAndGoNpvrTestSuite(FixturesFactory fixturesFactory,
                                      IntegrationTestSupportedService service,
                                      DownloadAssetObservableFactory downloadAssetObservableFactory)
    {
        super(fixturesFactory, service, downloadAssetObservableFactory);
    }

    /**
     * Builds the full test list from grouped sublists. The addAll order below sets the order of
     * the returned list, and it is not the order the groups are declared: queue and dialog tests
     * come before the download tests.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        List<RunnableIntegrationTest> playbackTests = TiCollectionsUtils.listOf(new DownloadAndPlayNpvrAsset(),
                                                                                new CanPlayAlreadyDownloadedNpvrAssetOrDownloadOneIfNoneIsPresent(),
                                                                                new CanPlayDownloadedAssetWhenAnotherAssetIsDownloading(),
                                                                                new CanPlayVodWhenAnotherAssetIsDownloading(),
                                                                                new CanPlayNpvrWhenAnotherAssetIsDownloading(),
                                                                                new CanPlayLiveWhenAnotherAssetIsDownloading(),
                                                                                new CanPlayDownloadedAssetUsingPersistedLocalBookmark(),
                                                                                new CanResumeDownloadAssetWhenWifiIsLostThenRecoveredOnAndroid(),
                                                                                new CanResumePausedDownloadAssetThatCannotBeDownloadOverMobileNetworkWhenConnectivityIsBecomeWifi(),
                                                                                new CanResumePausedDownloadAssetWhenDiskSpaceBecomeAvailable(),
                                                                                new CanPlayDownloadedAssetEvenWithParentalControl());
        List<RunnableIntegrationTest> downloadTests = TiCollectionsUtils.listOf(new CanDownloadNpvrAssets(),
                                                                                new CannotDownloadAssetThatIsAlreadyDownloaded(),
                                                                                new CanSeeDialogWhenDownloadAssetIsAlreadyDownloaded(),
                                                                                new CanTrackDownloadProgressionInShowCardWhenAssetIsDownloading(),
                                                                                new CannotTrackDownloadProgressionInShowCardWhenAssetIsDownloaded(),
                                                                                new CannotDownloadAssetOverMobileNetworkWhenSettingsDeactivated(),
                                                                                new CannotDownloadAssetOverMobileNetworkWhenSettingsDeactivatedDuringDownload(),
                                                                                new CanDownloadAssetOverMobileNetworkWhenSettingsIsActivated(),
                                                                                new CanDownloadAssetOverMobileNetworkAndContinueOnWifiWhenConnectivityChange(),
                                                                                new CannotDownloadAssetWhenNoMoreDiskSpaceIsAvailable(),
                                                                                new CanDownloadAssetWhenNoMoreDiskSpaceIsAvailableUsingDialog(),
                                                                                new CannotDownloadAssetWhenNoMoreDiskSpaceIsAvailableDuringDownload(),
                                                                                new CannotPlayDownloadedAssetWhenItIsRemovedFromPvr(),
                                                                                new CannotDownloadAssetWhenItIsRemovedFromPvrDuringDownload(),
                                                                                new CannotDownloadAssetWhenItIsRemovedFromPvrDuringWaitingInQueue(),
                                                                                new DownloadIsStoppedWhenDownloaderFail(),
                                                                                new CanDownloadNextAssetInQueueWhenPreviousDownloadFail(),
                                                                                new CanSeeErrorAndNextAssetStartDownloadWhenDownloaderFailWithInvalidStreamingUrl(),
                                                                                new CanSeeProperDialogWhenContentIsBlackout()
        );
        List<RunnableIntegrationTest> queueTests = TiCollectionsUtils.listOf(new CanQueueAnNpvrItemWhenOneIsDownloading(),
                                                                             new CanCancelQueuedDownloadWhenOneIsDownloading(),
                                                                             new CanCancelDownloadingAssetAndNextItemInQueueIsStarted());
        List<RunnableIntegrationTest> cardTests = TiCollectionsUtils.listOf(new CannotUsePlayButtonInShowCardWhenAssetIsDownloading(),
                                                                            new CannotUsePlayButtonInShowCardWhenAssetIsInQueue(),
                                                                            new CanDeleteDownload(),
                                                                            new CanDeleteDownloadWhileDownloading(),
                                                                            new CanDeleteNpvrAssetWithoutInternetConnection(),
                                                                            new CanCheckInAutomaticallyDeletedAssetWhenInternetRecover(),
                                                                            new DeleteButtonInCardIsEnabledForNotFoundAsset(),
                                                                            new DeleteButtonInCardIsDisabledForDeletingAsset(),
                                                                            new DeleteButtonInCardIsEnabledForInErrorDeletingAsset(),
                                                                            new CanUseRetryButtonInShowCardWhenDownloadIsInError(),
                                                                            new CanRecoverRemovedFromPvrDownloadedAssetWhenItIsFoundAgainOnPvr(),
                                                                            new DthCanDeleteDownloadFromOtherReceiver(),
                                                                            new DthCanDeleteDownloadAndRecordingFromAnotherReceiver(),
                                                                            new PlayButtonInCardIsEnabledForNotFoundAsset(),
                                                                            new PlayButtonInCardForNotFoundAssetShowsDialogOnAndroid(),
                                                                            new PlayButtonInCardForNotFoundAssetShowsDialogOnIos(),
                                                                            new AvailabilityBannerInCardForNotFoundAssetOnAndroid(),
                                                                            new AvailabilityBannerInCardForDeletedAssetOnIos(),
                                                                            new PlayButtonInCardIsDisabledForDeletingAsset(),
                                                                            new PlayButtonInCardIsDisabledForInErrorDeletingAsset(),
                                                                            new DownloadButtonInCardIsEnabledForPvrAssetThatIsNotBlockedByParentalControl(),
                                                                            new DownloadButtonInCardIsHiddenForPvrAssetThatIsBlockedByParentalControl()


        );
        // A single analytics test, kept as its own group so it is added near the end of the
        // combined list.
        List<RunnableIntegrationTest> analyticsTests = TiCollectionsUtils.listOf(new DownloadEventsAnalyticReport());
        List<RunnableIntegrationTest> downloadAndGoDialogTests = TiCollectionsUtils.listOf(new CanNavigateToVideoQualitySettingsWhenTryingToDownloadOverMobileNetworkAndSettingsDeactivatedUsingDialog(),
                                                                                           new CanNavigateToDownloadsWhenNoMoreDiskSpaceIsAvailableUsingDialog());

        List<RunnableIntegrationTest> statusTests = TiCollectionsUtils.listOf(new CanSeeTagInPlaybackOverlayWithDownloadStatus(),
                                                                              new WhenDownloadAssetsAreNotFoundStatusIsNotFound(),
                                                                              new StatusLabelInCardForNotFoundAsset(),
                                                                              new StatusLabelInCardForDeletingAsset(),
                                                                              new StatusLabelInCardForInErrorDeletingAsset());

        List<RunnableIntegrationTest> bannerTests = TiCollectionsUtils.listOf(new AvailabilityBannerInCardForInErrorDeletingAsset());


        List<RunnableIntegrationTest> downloadQualityTests =
                TiCollectionsUtils.listOf(new DownloadedAssetMatchTheDownloadQualitySettingWhenLowQualityOnAndroid(),
                                          new DownloadedAssetMatchTheDownloadQualitySettingWhenHighQualityOnAndroid(),
                                          new DownloadedAssetMatchTheDownloadQualitySettingWhenLowQualityOnIos(),
                                          new DownloadedAssetMatchTheDownloadQualitySettingWhenHighQualityOnIos());
        List<RunnableIntegrationTest> initializingTests = TiCollectionsUtils.listOf(new CanCancelDownloadWhileDownloadInitializing());
        List<RunnableIntegrationTest> uhdTests = TiCollectionsUtils.listOf(new DownloadRightWillBeDisabledOnUhdNpvrAssets());

        // A fresh ArrayList collects the groups so the combined list is built here rather than in
        // any of the sublists.
        List<RunnableIntegrationTest> allTests = new ArrayList<>();
        allTests.addAll(playbackTests);
        allTests.addAll(queueTests);
        allTests.addAll(downloadAndGoDialogTests);
        allTests.addAll(downloadTests);
        allTests.addAll(cardTests);
        allTests.addAll(statusTests);
        allTests.addAll(bannerTests);
        allTests.addAll(downloadQualityTests);
        allTests.addAll(analyticsTests);
        allTests.addAll(initializingTests);
        allTests.addAll(uhdTests);
        return allTests;
    }

    /**
     * Expected analytics parameters for starting playback of a downloaded asset. The asset type
     * must equal the DOWNLOADED session type code. The CDN URL and provider only need to be
     * non-null, and any value passes. Each call returns a new HashMap, so a caller can add entries
     * without affecting other callers.
     */
    private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters()
    {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> startPlaybackExpectedParameters = new HashMap<>();
        startPlaybackExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.<Object>isEqualTo(PlaybackSessionType.DOWNLOADED.getTypeCode()));
        startPlaybackExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL, NotNullMatcher.isNotNull());
        startPlaybackExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER, NotNullMatcher.isNotNull());
        return startPlaybackExpectedParameters;
    }

    /*
     * Status is not found if a download is not found
     */
    private class WhenDownloadAssetsAreNotFoundStatusIsNotFound extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The shortest recorded recording is picked because the test waits for the whole
            // download to complete. A longer recording only lengthens the run.
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            // The inspector is created before addToQueue so it observes the asset from
            // READY_TO_DOWNLOAD onward. Creating it later would miss the early statuses that the
            // final check expects.
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // A one-second pause after completion, before the storage change, so the DOWNLOADED
            // status is reported before the next step acts on the asset.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // The location is changed only after the download completes and a one-second pause has
            // passed. Doing it earlier would interrupt DOWNLOADING instead of turning an already
            // DOWNLOADED asset into NOT_FOUND.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            // A one-second wait lets the status change caused by the storage move arrive before
            // the sequence is checked.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            // Lists every status expected from the first inspection through the storage change, in
            // order. The sequence ends on NOT_FOUND, so the storage location change after
            // DOWNLOADED is the step this test depends on to make the asset not found.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(downloadStatusInspector).
                    validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD,
                                        DownloadAsset.DownloadStatus.FETCHING_META_DATA,
                                        DownloadAsset.DownloadStatus.READY_TO_QUEUE,
                                        DownloadAsset.DownloadStatus.IN_QUEUE,
                                        DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                                        DownloadAsset.DownloadStatus.DOWNLOADING,
                                        DownloadAsset.DownloadStatus.DOWNLOADED,
                                        DownloadAsset.DownloadStatus.NOT_FOUND)
            );
        }

        @Override
        public String uniqueId()
        {
            // A fixed identifier for this test. Each test in this file returns a different
            // constant, and two tests returning the same value would share one id.
            return "323e26e54ff346b8d63c0cda4bfe372e";
        }

    }

    /*
     * NPVR - Verify that the status label in the card translates the download state up to not found
     */
    private class StatusLabelInCardForNotFoundAsset extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            // The card and its label inspector exist before queueing, so the first recorded label
            // is the pre-download RECORDED or RECORDING_SERIES state.
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));
            StateValue statusLabelInspector = given(fixtures.cardFixtures.aStatusLabelInspector(showCard, logger));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            // Same one-second wait as in the status test, so the NOT_FOUND label can reach the
            // card before it is validated.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            // The then-fixture reads the same inspector created in the given steps, using the
            // suite logger.
            CardFixtures.StatusLabelInspectorThenFixture statusLabelThenFixture = fixtures.cardFixtures.theStatusLabelInspector(statusLabelInspector, logger);

            // Two sequences are accepted. They differ only in the first label, RECORDED or
            // RECORDING_SERIES, so the test passes whichever way the card labels the recording
            // before queueing. The labels from IN_DOWNLOAD_QUEUE to NOT_FOUND must match in both.
            then(statusLabelThenFixture.validStatusLabelSequence(TiCollectionsUtils.<CardStatusLabel>listOf(CardStatusLabel.RECORDED,
                                                                                                            CardStatusLabel.IN_DOWNLOAD_QUEUE,
                                                                                                            CardStatusLabel.DOWNLOADING,
                                                                                                            CardStatusLabel.DOWNLOADED,
                                                                                                            CardStatusLabel.NOT_FOUND),
                                                                TiCollectionsUtils.<CardStatusLabel>listOf(CardStatusLabel.RECORDING_SERIES,
                                                                                                           CardStatusLabel.IN_DOWNLOAD_QUEUE,
                                                                                                           CardStatusLabel.DOWNLOADING,
                                                                                                           CardStatusLabel.DOWNLOADED,
                                                                                                           CardStatusLabel.NOT_FOUND)
                                                               ));
        }

        @Override
        public String uniqueId()
        {
            // Fixed identifier for the not-found label test, distinct from the other two in this
            // file.
            return "86aa38edb3311145b30bcbbeb3849899";
        }

    }

    /*
     * NPVR - Verify that the status label in the card shows an in-error-deleting state when deletion fails
     */
    private class StatusLabelInCardForInErrorDeletingAsset extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Shortest recording again, since the download must finish before deletion can be
            // tried.
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAssetA = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAssetA));
            StateValue statusLabelInspector = given(fixtures.cardFixtures.aStatusLabelInspector(showCard, logger));

            // Asset A is queued and fully downloaded before the fake deletion error is switched on
            // below.
            when(fixtures.downloadFixtures.addToQueue(downloadAssetA));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetA));

            // Fake deletion error must be enabled before deleting asset A.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, Boolean.TRUE));
            // Deleting takes three steps in this order: the card's delete button, then the
            // remove-download choice in the dialog, then its confirmation. Skipping or reordering
            // them leaves the dialog open with no deletion started.
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // A fixed 20-second wait stands in for waiting on the deletion outcome. There is no
            // step that waits for DELETING to end, so a shorter wait may assert before
            // IN_ERROR_DELETING appears.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20)));

            CardFixtures.StatusLabelInspectorThenFixture statusLabelThenFixture = fixtures.cardFixtures.theStatusLabelInspector(statusLabelInspector, logger);
            // Same two accepted starting labels as the not-found test, but this path ends in
            // DELETING followed by IN_ERROR_DELETING. The deletion must be attempted and must
            // fail, not simply never happen.
            then(statusLabelThenFixture.validStatusLabelSequence(TiCollectionsUtils.<CardStatusLabel>listOf(CardStatusLabel.RECORDED,
                                                                                                            CardStatusLabel.IN_DOWNLOAD_QUEUE,
                                                                                                            CardStatusLabel.DOWNLOADING,
                                                                                                            CardStatusLabel.DOWNLOADED,
                                                                                                            CardStatusLabel.DELETING,
                                                                                                            CardStatusLabel.IN_ERROR_DELETING),
                                                                TiCollectionsUtils.<CardStatusLabel>listOf(CardStatusLabel.RECORDING_SERIES,
                                                                                                           CardStatusLabel.IN_DOWNLOAD_QUEUE,
                                                                                                           CardStatusLabel.DOWNLOADING,
                                                                                                           CardStatusLabel.DOWNLOADED,
                                                                                                           CardStatusLabel.DELETING,
                                                                                                           CardStatusLabel.IN_ERROR_DELETING)
                                                               ));
        }

        @Override
        public String uniqueId()
        {
            // Fixed identifier for the in-error-deleting label test, distinct from the other two
            // in this file.
            return "e9aca21dd7e3be05103434641a12f8d7";
        }

    }
}
