/*
 * Builds the NPVR Download and Go integration tests: createAllTests creates one private inner test
 * per scenario, sorts them into themed groups and joins the groups into one flat list for the
 * inherited suite. Every scenario extends BaseDownloadAndGoNpvrIntegrationTest and mostly just
 * fills setupSteps, registering given, when and then steps against the fixtures in the order they
 * must happen. Values made by earlier steps reach later steps as StateValue handles, such as a
 * recording that becomes a download asset, then a show card or a status inspector. Most scenarios
 * pick the shortest recorded recording, queue its download, drive it with network, storage,
 * preference or PVR fixtures, and then check download statuses, card buttons and labels, dialogs
 * or analytics events. The logger field and createStartPlaybackExpectedParameters are reached by
 * the inner tests through the enclosing instance.
 */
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
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.core.clean.domain.playback.DelegatedRightsRegulated;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadsVideoQuality;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestGivenWhenFixture;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;
import ca.evtara.fiberemote.core.downloadandgo.service.AddToQueueError$UserFacingError;
import ca.evtara.fiberemote.ticore.SpecialPrivilege;
import ca.evtara.fiberemote.core.integrationtest.fixture.download.DownloadFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.preferences.ApplicationPreferencesFixtures;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.utils.Range;
import ca.evtara.fiberemote.core.navigation.NavigationSection;

/*
 * Covers NPVR download and NPVR queue functional tests
 */
public class DownloadAndGoNpvrTestSuite extends DownloadAndGoTestSuite
{
    /**
     * Logger created for this suite class and passed to the card status label inspectors, so their
     * given step and their then check log under the same suite.
     */
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAndGoNpvrTestSuite.class);

    /**
     * Hands all three collaborators to DownloadAndGoTestSuite. The download asset observable
     * factory is later read by DownloadEventsAnalyticReport under the name
     * downloadAssetObservableFactory, which this class does not declare itself.
     */
    public DownloadAndGoNpvrTestSuite(FixturesFactory fixturesFactory,
                                      IntegrationTestSupportedService service,
                                      DownloadAssetObservableFactory downloadAssetObservableFactory)
    {
        super(fixturesFactory, service, downloadAssetObservableFactory);
    }

    /**
     * Creates new test instances and a new list on every call. Group sizes are 11 playback, 3
     * queue, 2 dialog, 19 download, 22 card, 5 status, 1 banner, 4 quality, 1 analytics, 1
     * initializing and 1 UHD, which makes 70 tests. The order of the addAll calls, not the order
     * in which the groups are declared, decides the order of the returned list: queue and dialog
     * tests come before download tests even though they are declared after them.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Playback group. It also holds the three resume-after-pause scenarios, which end with a
        // download status sequence check instead of playing anything.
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
        // Download group: queueing, duplicates, mobile network rules, disk space, PVR removal,
        // downloader failures and the blackout dialog.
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
        // Queue group: one asset downloads while another waits, and cancelling either of them.
        List<RunnableIntegrationTest> queueTests = TiCollectionsUtils.listOf(new CanQueueAnNpvrItemWhenOneIsDownloading(),
                                                                             new CanCancelQueuedDownloadWhenOneIsDownloading(),
                                                                             new CanCancelDownloadingAssetAndNextItemInQueueIsStarted());
        // Card group: Play, Delete, Retry and Download buttons, availability banners, and the two
        // receiver-switching scenarios that declare DTH as their required TV service.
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
        // One analytics scenario, which checks the download started and download completed events.
        List<RunnableIntegrationTest> analyticsTests = TiCollectionsUtils.listOf(new DownloadEventsAnalyticReport());
        // Dialog scenarios in which a dialog button leads to a navigation section instead of to a
        // download.
        List<RunnableIntegrationTest> downloadAndGoDialogTests = TiCollectionsUtils.listOf(new CanNavigateToVideoQualitySettingsWhenTryingToDownloadOverMobileNetworkAndSettingsDeactivatedUsingDialog(),
                                                                                           new CanNavigateToDownloadsWhenNoMoreDiskSpaceIsAvailableUsingDialog());

        // Status scenarios, checked either on the download status itself, on card labels or on the
        // playback overlay tags.
        List<RunnableIntegrationTest> statusTests = TiCollectionsUtils.listOf(new CanSeeTagInPlaybackOverlayWithDownloadStatus(),
                                                                              new WhenDownloadAssetsAreNotFoundStatusIsNotFound(),
                                                                              new StatusLabelInCardForNotFoundAsset(),
                                                                              new StatusLabelInCardForDeletingAsset(),
                                                                              new StatusLabelInCardForInErrorDeletingAsset());

        // Availability banner check for an asset whose deletion fails.
        List<RunnableIntegrationTest> bannerTests = TiCollectionsUtils.listOf(new AvailabilityBannerInCardForInErrorDeletingAsset());


        // Download quality checks, one per quality level and platform. Each test limits itself to
        // one platform through requiredMobilePlatforms.
        List<RunnableIntegrationTest> downloadQualityTests =
                TiCollectionsUtils.listOf(new DownloadedAssetMatchTheDownloadQualitySettingWhenLowQualityOnAndroid(),
                                          new DownloadedAssetMatchTheDownloadQualitySettingWhenHighQualityOnAndroid(),
                                          new DownloadedAssetMatchTheDownloadQualitySettingWhenLowQualityOnIos(),
                                          new DownloadedAssetMatchTheDownloadQualitySettingWhenHighQualityOnIos());
        // Cancelling a download while it is still initializing.
        List<RunnableIntegrationTest> initializingTests = TiCollectionsUtils.listOf(new CanCancelDownloadWhileDownloadInitializing());
        // Promise-based check of the DOWNLOADABLE right on a UHD recording.
        List<RunnableIntegrationTest> uhdTests = TiCollectionsUtils.listOf(new DownloadRightWillBeDisabledOnUhdNpvrAssets());

        // A mutable ArrayList that receives every group. The lists built by
        // TiCollectionsUtils.listOf are only read here, never changed.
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
     * Expected parameters for the PLAYBACK_START event of a downloaded-asset playback. The asset
     * type must equal the DOWNLOADED session type code, while the CDN URL and the CDN provider
     * only need to be non-null. A new map is built on each call, and DownloadAndPlayNpvrAsset is
     * its only caller in this file.
     */
    private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters()
    {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> startPlaybackExpectedParameters = new HashMap<>();
        // The explicit Object type argument makes the matcher compare the recorded parameter as a
        // plain Object instead of using the static type of getTypeCode().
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
        /**
         * Finishes a download, then changes the download storage location and expects the asset to
         * end in NOT_FOUND. The whole status history is checked, not just the final status.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            // The inspector is set up before the queue step, so the sequence it records can begin
            // at READY_TO_DOWNLOAD, as the check below expects.
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // One-second pauses separate the completed download from the storage change, and the
            // storage change from the status check.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // The same arguments, "Tests" and true, are used in every not-found scenario in this
            // suite. Only the iOS banner test passes false, and it expects a files-deleted banner
            // instead.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            // Eight statuses: READY_TO_DOWNLOAD through DOWNLOADING along the usual path, then
            // DOWNLOADED, then NOT_FOUND after the storage change.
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
            // Same download-then-relocate path as WhenDownloadAssetsAreNotFoundStatusIsNotFound,
            // but checked through the card's status labels instead of the asset's status.
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));
            // The label inspector is attached to the card built in the previous given step, before
            // the download is queued, so it sees the first label the card shows.
            StateValue statusLabelInspector = given(fixtures.cardFixtures.aStatusLabelInspector(showCard, logger));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            // The then fixture is built into a local variable first and used in the single then
            // step below.
            CardFixtures.StatusLabelInspectorThenFixture statusLabelThenFixture = fixtures.cardFixtures.theStatusLabelInspector(statusLabelInspector, logger);

            // Two alternative label sequences are passed. They differ only in the first label,
            // RECORDED or RECORDING_SERIES. Compared with the eight-status check, no separate
            // labels are expected for metadata fetching, ready to queue or initializing: the card
            // goes from the recording label to IN_DOWNLOAD_QUEUE, DOWNLOADING, DOWNLOADED and
            // NOT_FOUND.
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
            // Completes a download, turns on the fake deletion error preference, deletes through
            // the card and its dialog, and expects the card to end at IN_ERROR_DELETING.
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAssetA = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAssetA));
            StateValue statusLabelInspector = given(fixtures.cardFixtures.aStatusLabelInspector(showCard, logger));

            when(fixtures.downloadFixtures.addToQueue(downloadAssetA));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetA));

            // Fake deletion error must be enabled before deleting asset A.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, Boolean.TRUE));
            // The card's delete button is found by its icon label. The dialog that opens offers to
            // remove only the download, and that choice asks for a second confirmation on the next
            // line.
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // A 20-second wait gives the failing deletion time to move past DELETING before the
            // label history is read.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20)));

            CardFixtures.StatusLabelInspectorThenFixture statusLabelThenFixture = fixtures.cardFixtures.theStatusLabelInspector(statusLabelInspector, logger);
            // Six labels per alternative. After DELETING the card reaches IN_ERROR_DELETING
            // instead of going back to the recording label as in the successful deletion scenario.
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
            return "e9aca21dd7e3be05103434641a12f8d7";
        }

    }

    /**
     * Deletion without the fake error preference: the card label goes through DELETING and then
     * back to the recording label it started with.
     */
    private class StatusLabelInCardForDeletingAsset extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            StateValue statusLabelInspector = given(fixtures.cardFixtures.aStatusLabelInspector(showCard, logger));

            // This scenario and the two that check Play and Delete buttons on a deleting asset use
            // the two-argument addToQueue with false. All other scenarios here use the
            // one-argument form.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset, false));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // Deletes from the card, then chooses the download-only removal and confirms it.
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // The last label returns to RECORDED or RECORDING_SERIES, the same as the first,
            // because the dialog choice removed only the download and not the recording.
            then(fixtures.cardFixtures.theStatusLabelInspector(statusLabelInspector, logger)
                    .validStatusLabelSequence(
                            TiCollectionsUtils.listOf(CardStatusLabel.RECORDED, CardStatusLabel.IN_DOWNLOAD_QUEUE, CardStatusLabel.DOWNLOADING, CardStatusLabel.DOWNLOADED, CardStatusLabel.DELETING, CardStatusLabel.RECORDED),
                            TiCollectionsUtils.listOf(CardStatusLabel.RECORDING_SERIES, CardStatusLabel.IN_DOWNLOAD_QUEUE, CardStatusLabel.DOWNLOADING, CardStatusLabel.DOWNLOADED, CardStatusLabel.DELETING, CardStatusLabel.RECORDING_SERIES)
                    ));
        }

        @Override
        public String uniqueId() {
            return "9e2ab9f94e12fb850ec3226c8c2cd8cb";
        }
    }

    /**
     * A download whose files are not found still leaves the card's Play button enabled. What
     * pressing it does is covered by the platform-specific dialog tests below.
     */
    private class PlayButtonInCardIsEnabledForNotFoundAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            // Same finish-then-relocate steps as the other not-found scenarios. Here both pauses
            // are when steps, and the button check is the only then step.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // BUTTON_PLAY.get() gives the localized label text that the validator looks for on the
            // card.
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_PLAY.get()));
        }

        @Override
        public String uniqueId() {
            return "bf178d1f872ec58b69de99737eb96dbf";
        }
    }

    /**
     * Same delete path as the in-error-deleting label test, but the card button is found by the
     * DELETE label and the check is that Play is disabled.
     */
    private class PlayButtonInCardIsDisabledForInErrorDeletingAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // The failing-deletion preference is turned on only after the download has completed
            // and before the delete button is pressed.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, true));
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // 20 seconds, the same as the other in-error-deleting scenarios, before the Play
            // button state is read.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20)));

            // While the asset is in the failed-deletion state, the Play button must be shown
            // disabled, not hidden.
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
            // Sets the fake deletion delay preference to 5 before any asset is picked. The Play
            // button is then checked right after the confirmation, with no waiting step, while the
            // deletion is expected to still be underway.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_DELAY_IN_SECONDS, 5));

            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            // Two-argument queueing with false, the same as the other deleting-state scenarios.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset, false));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // No wait comes before this check, unlike the in-error variant with its 20-second
            // wait, so the button is read during the deleting state.
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsDisabled(CoreLocalizedStrings.BUTTON_PLAY.get()));
        }

        @Override
        public String uniqueId() {
            return "249d286a182ee89601f650a4af106ad1";
        }
    }

    /**
     * iOS only. Pressing Play on a not-found download must show the files-deleted message. The
     * Android scenario runs identical steps but expects the not-found message.
     */
    private class PlayButtonInCardForNotFoundAssetShowsDialogOnIos extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            // Limits this scenario to iOS. On other platforms it is not run.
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
            // Presses the card's Play button by label after the asset has become not found.
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.BUTTON_PLAY));

            // The dialog is identified by its message text,
            // SHOWCARD_DOWNLOAD_FILES_DELETED_DIALOG_MESSAGE.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithMessageIsShown(CoreLocalizedStrings.SHOWCARD_DOWNLOAD_FILES_DELETED_DIALOG_MESSAGE));
            // Closing the dialog is a separate then step that follows the message check.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId() {
            return "d8662f1b1b0345319b00fd2f7060c60c";
        }
    }

    /**
     * Android counterpart of the iOS dialog scenario, with identical steps and a different
     * expected message.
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

            // Android expects SHOWCARD_DOWNLOAD_NOT_FOUND_DIALOG_MESSAGE for the same situation.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithMessageIsShown(CoreLocalizedStrings.SHOWCARD_DOWNLOAD_NOT_FOUND_DIALOG_MESSAGE));
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId() {
            return "85f633382ac54e6ac55f3f24dcca2022";
        }
    }

    private class DthCanDeleteDownloadFromOtherReceiver extends BaseDownloadAndGoNpvrIntegrationTest {

        /**
         * Runs only for DTH accounts. Both receiver-switching scenarios in this suite declare the
         * same requirement.
         */
        @Override
        protected List<TvService> requiredTvServices() {
            return TiCollectionsUtils.listOf(TvService.DTH);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            // 0. Select receiver #1
            StateValue receivers = given(fixtures.currentUserFixtures.currentUser().hasOnlineReceivers(2));
            // Picks index 0 of the two online receivers from the given step, so the download is
            // made while the first receiver is selected.
            when(fixtures.receiversFixtures.selectOnlineReceiver(receivers, 0));

            // 1. Add to download queue then wait until it completes
            StateValue recordedRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice().shortestInDuration());
            // The recording must be currently playable on the device, a filter that most other
            // scenarios do not use.
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordedRecording));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // 2. Select Receiver #2
            when(fixtures.receiversFixtures.selectOnlineReceiver(receivers, 1));

            // 3. Find the downloaded card, click on the delete button then check the available choices
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));
            // The delete button is found by its image here, not by its label.
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DELETE));
            // After switching receivers, all three choices must still be offered: remove the
            // download, remove both recording and download, or cancel.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogHasButtonWithLabel(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogHasButtonWithLabel(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_RECORDING_AND_DOWNLOAD_BUTTON_TEXT));
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogHasButtonWithLabel(CoreLocalizedStrings.CANCEL));

            // 4. Now remove the download, confirm, then check that it has been deleted
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // Removing only the download leaves the recording, so the card offers the Download
            // button again, enabled, and the asset is back at CHECKED_IN.
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get()));
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.CHECKED_IN));
        }

        @Override
        public String uniqueId() {
            return "3aaef8e24cf7618ec4deac3f2e958374";
        }
    }

    private class DownloadRightWillBeDisabledOnUhdNpvrAssets extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "RG93bmxvYWRSaWdodFdpbGxCZURpc2FibGVkT25VaGROcHZyQXNzZXRz";
        }

        /**
         * Picks a non-series UHD recording that is playable on the device, then runs one promise
         * step that queries the DOWNLOADABLE right for it. No then step follows, so the outcome of
         * this scenario rests on that promise.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            // The qualified DownloadAndGoNpvrTestSuite.this names the enclosing suite instance
            // explicitly when reaching fixtures.
            final StateValue pvrRecordedRecording = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                    .inUhd()
                    .isNotSeries()
                    .currentlyPlayableOnDevice());

            // forPromiseFunction turns the lambda into a named when step. The lambda's returned
            // promise carries the step's result.
            when(IntegrationTestGivenWhenFixture.forPromiseFunction("FONM16061DisableDownloadRightOnUhdBasedOnAssociatedChannel", integrationTestContext -> {

                // The recording is read from the StateValue only when the lambda runs, after the
                // given step has resolved it. The cast assumes the resolved value is a
                // PvrRecordedRecording; any other type would throw ClassCastException.
                RightsOwner recording = (PvrRecordedRecording) pvrRecordedRecording.getValue();
                // Only delegated rights are queried. Their delegate is the rights-regulated object
                // passed to the rights service.
                if (recording.getRights() instanceof DelegatedRightsRegulated) {
                    RightsRegulated rightsRegulated = ((DelegatedRightsRegulated) recording.getRights()).getDelegate();

                    // The rights service is reached through the current environment. Its boolean
                    // observable is turned into a promise with fromFirst, and the success handler
                    // maps that boolean to the step's own promise.
                    return EnvironmentFactory.currentEnvironment.provideRightsService().hasRightObservable(Right.DOWNLOADABLE, rightsRegulated)
                            .convert(SCRATCHPromise.<Boolean>fromFirst())
                            .onSuccessReturn(isNotBlocked -> {
                                // true resolves with the shared no-content value. false rejects
                                // with error code 1 and a message saying that the backend now
                                // blocks the download right.
                                if (isNotBlocked) {
                                    return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
                                } else {
                                    return SCRATCHPromise.rejected(new SCRATCHError(1, "Download right is now blocked by the backend, you can delete this test and FONM16061DisableDownloadRightOnUhdBasedOnAssociatedChannel"));
                                }
                            });
                }
                // Reached when the rights object is not DelegatedRightsRegulated. It also uses
                // code 1, so this failure and the blocked-right failure can be told apart only by
                // their messages.
                return SCRATCHPromise.rejected(new SCRATCHError(1, "Recording rights isn't a DelegatedRightsRegulated"));
            }));
        }

    }

    private class DownloadIsStoppedWhenDownloaderFail extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "d43e9207997d7661696e605c425ff68d";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Overrides the streaming URL with a malformed value before anything else is set up.
            // The expected status sequence then stops right after initializing.
            given(DownloadAndGoNpvrTestSuite.this.fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE, "htp:\\invali d=url?te st/"));
            final StateValue pvrRecordRecording = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                    .shortestInDuration());

            final StateValue downloadAssetPvrRecordRecording = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadAssetFromNpvr(pvrRecordRecording));
            // The status inspector is created before queueing, so it records the sequence from
            // READY_TO_DOWNLOAD.
            final StateValue downloadStatusInspector = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadStatusInspector(downloadAssetPvrRecordRecording));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.addToQueue(downloadAssetPvrRecordRecording));

            // Six statuses ending in IN_ERROR straight after DOWNLOAD_INITIALIZING. DOWNLOADING
            // must not appear.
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

    private class DownloadedAssetMatchTheDownloadQualitySettingWhenHighQualityOnAndroid extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "67ad8f6477760b13c5e2712a00373149";
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The quality preference is a given step set before the download is queued, so HIGH is
            // in effect when the file is fetched.
            given(DownloadAndGoNpvrTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.HIGH));

            StateValue recording = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // Plays the finished download for 5 seconds, closes it with the close button, and
            // keeps the session for the bitrate check.
            StateValue playbackSession = when(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset)
                    .during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            // On Android the observed bitrate is compared with the HIGH setting. The iOS variants
            // check only the maximum bitrate, scoped by the DOWNLOAD_AND_GO_NPVR feature.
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
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Same as the Android HIGH scenario up to playback. Only the validation method
            // differs.
            given(DownloadAndGoNpvrTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.HIGH));

            StateValue recording = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            StateValue playbackSession = when(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset)
                    .during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            // maxBitrateMatchesDownloadVideoQualitySetting also takes
            // Feature.DOWNLOAD_AND_GO_NPVR, unlike the Android check.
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
            // LOW quality preference, set before queueing.
            given(DownloadAndGoNpvrTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.LOW));

            StateValue recording = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            StateValue playbackSession = when(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset)
                    .during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            // Android compares the played bitrate against LOW.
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
            // LOW quality preference for the iOS variant.
            given(DownloadAndGoNpvrTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.LOW));

            StateValue recording = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            StateValue playbackSession = when(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset)
                    .during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            // iOS checks the maximum bitrate against LOW for the NPVR download feature.
            then(DownloadAndGoNpvrTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playbackSession).maxBitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.LOW, Feature.DOWNLOAD_AND_GO_NPVR));
        }

    }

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

            // A local variable named given does not hide the given(...) method, because Java keeps
            // variable names and method names apart. It holds a user subscribed to DTH with two
            // online receivers.
            final StateValue given = given(DownloadAndGoNpvrTestSuite.this.fixtures.currentUserFixtures.currentUser()
                    .isSubscribedToTvService(TvService.DTH)
                    .hasOnlineReceivers(2));

            // First receiver selected. The download below is made while it is selected.
            when(DownloadAndGoNpvrTestSuite.this.fixtures.receiversFixtures.selectOnlineReceiver(given, 0));
            final StateValue pvrRecordedRecordingState = given(DownloadAndGoNpvrTestSuite.this.fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice().shortestInDuration());
            final StateValue downloadAssetState = given(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.aDownloadAssetFromNpvr(pvrRecordedRecordingState));
            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.addToQueue(downloadAssetState));

            when(DownloadAndGoNpvrTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetState));

            // Switches to the second receiver before the card is opened.
            when(DownloadAndGoNpvrTestSuite.this.fixtures.receiversFixtures.selectOnlineReceiver(given, 1));

            // The card is created as a when step, after the receiver switch, so it reflects the
            // second receiver.
            final StateValue showCardState = when(DownloadAndGoNpvrTestSuite.this.fixtures.cardFixtures.creatingAShowCardFor(downloadAssetState));

            // The delete button is found by its image, as in the download-only DTH scenario.
            when(DownloadAndGoNpvrTestSuite.this.fixtures.cardFixtures.executingCardButtonWithImage(showCardState, MetaButtonEx.Image.DELETE));

            then(DownloadAndGoNpvrTestSuite.this.fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogHasButtonWithLabel(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            // Kept in a local because the same label is first checked for and then pressed.
            final CoreLocalizedStrings dialogDeleteRecordingRemoveRecordingAndDownloadButtonText = CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_RECORDING_AND_DOWNLOAD_BUTTON_TEXT;
            then(DownloadAndGoNpvrTestSuite.this.fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogHasButtonWithLabel(dialogDeleteRecordingRemoveRecordingAndDownloadButtonText));
            then(DownloadAndGoNpvrTestSuite.this.fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogHasButtonWithLabel(CoreLocalizedStrings.CANCEL));
            // Picks removal of both the recording and the download, then confirms with that
            // choice's own confirmation text, not the download-only one.
            when(DownloadAndGoNpvrTestSuite.this.fixtures.userInterfaceServiceFixture.executeButton(dialogDeleteRecordingRemoveRecordingAndDownloadButtonText));
            when(DownloadAndGoNpvrTestSuite.this.fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_RECORDING_AND_DOWNLOAD_CONFIRMATION_BUTTON_TEXT));
            // With the recording removed as well, the Download button is expected to be hidden,
            // whereas the download-only scenario expects it enabled.
            then(DownloadAndGoNpvrTestSuite.this.fixtures.cardFixtures.theShowCardValidator(showCardState)
                    .withButtonIsHidden(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get()));
        }

    }

    private class DownloadEventsAnalyticReport extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "2054a90bdc0dd3279487aadd193eaba2";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Fetches the observable of the downloaded-assets count for the current TV account
            // while steps are being set up. It is compared later as an asynchronous event
            // parameter.
            SCRATCHObservable<Integer> downloadedAssetsCount = downloadAssetObservableFactory.downloadedAssetsCountForCurrentTvAccount();

            // The analytics inspector is a given step placed before any download, so it sees both
            // download events.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue shortestRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // A second recording, distinct from the first, so that a second download can be queued
            // behind the first.
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(shortestRecording));
            StateValue firstDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(shortestRecording));
            StateValue secondDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherRecording));

            when(fixtures.downloadFixtures.addToQueue(firstDownloadAsset));
            // The second asset is queued only after the first has started.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(firstDownloadAsset));
            when(fixtures.downloadFixtures.addToQueue(secondDownloadAsset));
            // Waits for the first download to finish, then one more second before the events are
            // read.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(firstDownloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Expects DOWNLOAD_STARTED followed by DOWNLOAD_COMPLETED, each with a queue item
            // count of 1 and a non-null CDN provider. The completed event's downloaded-items count
            // is matched against the observable, and that subscription is tied to the test-scope
            // subscription manager from the context.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).then()
                    .recordedAnEventOfType(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_STARTED, createParameters()).then()
                    .recordedAnEventOfType(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_COMPLETED, createParameters()).withAsynchronousParam(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOADED_ITEMS_COUNT, downloadedAssetsCount, context.currentTestScopeSubscriptionManager()));
        }

        /**
         * Builds a new map on each call, so the started and completed expectations each get their
         * own instance.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createParameters() {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> map = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            // EqualMatcher compares against the integer 1.
            map.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOAD_QUEUE_ITEMS_COUNT, EqualMatcher.isEqualTo(1));
            map.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_CDN_PROVIDER, NotNullMatcher.isNotNull());
            return map;
        }
    }

    private class DownloadButtonInCardIsHiddenForPvrAssetThatIsBlockedByParentalControl extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "2900ac2dfebddc06a62c7d48e7b3ce3c";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Blocked ratings level 6. The enabled counterpart uses level 0 with the same
            // BCTV-PG-13 rated recording, so only the level differs between the two scenarios.
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(6));

            // The recording is chosen by rating, not by duration, because nothing is downloaded in
            // this scenario.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().withRating("BCTV-PG-13"));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            // The card is created as a when step, after the parental control level is set.
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            // The Download button must be hidden and Unlock visible in its place.
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsHidden(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get())
                    .withButtonIsVisible(CoreLocalizedStrings.SHOWCARD_BUTTON_LABEL_UNLOCK.get()));
        }
    }

    private class DownloadButtonInCardIsEnabledForPvrAssetThatIsNotBlockedByParentalControl extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "8ef3370f7f1aaaf21253f4fd00c50cfb";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Level 0, against the level 6 of the hidden-button scenario.
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(0));

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().withRating("BCTV-PG-13"));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            // Unlock is hidden and Download is both visible and enabled.
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsHidden(CoreLocalizedStrings.SHOWCARD_BUTTON_LABEL_UNLOCK.get())
                    .withButtonIsVisible(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get())
                    .withButtonIsEnabled(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get()));
        }
    }

    private class DownloadAndPlayNpvrAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "6b9ced56aaae6093ddc868a7954b15ca";
        }

        /**
         * The only scenario in this suite that overrides groups, tagging itself STABLE and SMOKE.
         */
        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // Shortest recording longer than 20 seconds, which leaves room for the 10-second
            // playback below.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            // The ignore-bookmark preference is set here and in the other playback scenarios, but
            // not in the bookmark scenario, which relies on a saved position.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // Plays the finished download for 10 seconds and closes it, which is what produces the
            // start and stop events.
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());
            // Exactly one PLAYBACK_START matching the downloaded-asset parameters, followed by
            // exactly one PLAYBACK_STOP.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createStartPlaybackExpectedParameters())
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }
    }

    private class DeleteButtonInCardIsEnabledForNotFoundAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "ff7df4c289074723036d6227cddc51a6";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Finish, wait a second, then relocate the storage, as in the other not-found
            // scenarios.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue showCardObj = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));

            // The second pause is a then step here, as in the status scenarios.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));

            // A not-found download keeps the Delete button, found by its icon label, enabled.
            then(fixtures.cardFixtures.theShowCardValidator(showCardObj)
                    .withButtonIsEnabled(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get())
            );
        }

    }

    private class DeleteButtonInCardIsEnabledForInErrorDeletingAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "98718407be466f89ed94a556d5a5b15f";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue showCardObj = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            // The download completes normally before the failing-deletion preference is turned on.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // Turned on between completion and the delete button press, like the other
            // in-error-deleting scenarios.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, Boolean.TRUE));
            // The card's delete button is found by the DELETE label here.
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCardObj, CoreLocalizedStrings.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // The same 20-second wait as the other in-error-deleting scenarios.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20)));
            // After a failed deletion the Delete button is enabled again, so deletion can be
            // retried from the card.
            then(fixtures.cardFixtures.theShowCardValidator(showCardObj)
                    .withButtonIsEnabled(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get())
            );
        }

    }

    private class DeleteButtonInCardIsDisabledForDeletingAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "d15413861f452454a4a4e4278e98bc3a";
        }


        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Fake deletion delay of 5, set first, as in the Play-button deleting scenario.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_DELAY_IN_SECONDS, 5));
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue showCardObj = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            // Two-argument queueing with false, like the other deleting-state scenarios.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset, false));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCardObj, CoreLocalizedStrings.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // Read right after confirming, with no wait, while the asset is still deleting. The
            // Delete button must be disabled.
            then(fixtures.cardFixtures.theShowCardValidator(showCardObj)
                    .withButtonIsDisabled(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get())
            );

        }

    }


    private class CannotUsePlayButtonInShowCardWhenAssetIsInQueue extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "c2fdde9c3963a040cb6dc2019e8b383b";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // A second, different recording, used for the asset that waits in the queue.
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recording));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue otherDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherRecording));

            // Both assets are queued back to back. Waiting for the first to start leaves the
            // second still waiting when its card is built.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(otherDownloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadAsset));

            // The card is for the queued asset, not the one that is downloading.
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(otherDownloadAsset));

            // The play-on-device button, not BUTTON_PLAY, is checked for queued and downloading
            // assets.
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsDisabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get())
            );
        }
    }

    private class CannotUsePlayButtonInShowCardWhenAssetIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "683c50ada8274db6802b9de4ecb7d177";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The asset has to be long enough to still be downloading when the card is checked.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // The card is built as soon as downloading has started, not at a percentage.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadAsset));

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            // The play-on-device button is disabled while the asset is downloading.
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsDisabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get())
            );
        }
    }

    private class CannotTrackDownloadProgressionInShowCardWhenAssetIsDownloaded extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "6bda4e05f412ee9cccf160315cacd4e7";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The same 20-second minimum as the downloading-progress scenario, although this one
            // waits for completion.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            // A finished download hides the progress bar. The downloading counterpart expects it
            // visible.
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withProgressBarInvisible()
            );
        }
    }
    private class CannotPlayDownloadedAssetWhenItIsRemovedFromPvr extends BaseDownloadAndGoNpvrIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            // A completed download is needed before the recording is removed from the PVR.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.pvrFixtures.fakeDeleteRecording(recording)); // Deleting recording remotely
            // The card is built after the remote deletion, so it reflects the removed state.
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            // The local download becomes REMOVED_FROM_PVR even though its files were fully
            // downloaded.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadStatus.REMOVED_FROM_PVR));
            // Play on device is disabled, the label is REMOVED_FROM_PVR, and one availability
            // message must be the PVR-deleted text.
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

            // The free-up-space dialog answer, navigating to Downloads, is chained onto the queue
            // step. The storage limit is raised only after downloading has begun.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).navigateToDownloadsWhenFreeUpSpaceDialog());
            // Percentages in this suite range from 0.01 to 0.80, so they read as fractions of the
            // download: 0.05 is 5 percent.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            // The 999999999-megabyte storage limit is applied as a when step, partway through the
            // download, unlike the at-queue scenarios where it is a given.
            when(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));

            // The expected outcome is a pause plus a sticky not-enough-storage toast, not
            // IN_ERROR.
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

            // The same 999999999-megabyte limit, but set before queueing, so the problem shows up
            // when the asset is added.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            // The free-up-space dialog shown on queueing is answered with cancel.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).cancelFreeUpSpaceToDownloadAssetDialog());

            // After the cancel the asset is still READY_TO_DOWNLOAD and never entered the queue.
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
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recording));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue otherDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherRecording));
            // The inspector watches the second asset, the one that waits behind the first.
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(otherDownloadAsset));

            // The first asset keeps the downloader busy, so the second stays IN_QUEUE while it is
            // deleted.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(otherDownloadAsset));
            when(fixtures.pvrFixtures.fakeDeleteRecording(otherRecording));              // Deleting other recording remotely while it is waiting in queue

            // Five statuses ending with REMOVED_FROM_PVR directly after IN_QUEUE, with no
            // initializing or downloading step.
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
            // 5 percent, so the removal happens while the download is in progress.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            when(fixtures.pvrFixtures.fakeDeleteRecording(recording));              // Deleting recording remotely

            // Seven statuses: the normal path up to DOWNLOADING, then REMOVED_FROM_PVR without
            // reaching DOWNLOADED.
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
            // The current user must lack BYPASS_NPVR_DOWNLOAD_CONCURRENCY for this scenario.
            given(fixtures.currentUserFixtures.currentUser().doesNotHavePrivileges(SpecialPrivilege.BYPASS_NPVR_DOWNLOAD_CONCURRENCY));

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // The second recording must differ from the first and already be downloaded on another
            // device.
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recording).alreadyDownloadedOnAnotherDevice());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue otherDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherRecording));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // The first asset starts downloading before the second is tried.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadAsset));
            // captureAlreadyDownloadedOnAnotherDeviceError makes this step yield the error from
            // the queue attempt as a StateValue, instead of a queued download.
            StateValue addToQueueError = when(fixtures.downloadFixtures.addToQueue(otherDownloadAsset).captureAlreadyDownloadedOnAnotherDeviceError());

            // The captured error is checked against a newly built UserFacingError that carries
            // ALREADY_DOWNLOADED_ON_ANOTHER_DEVICE.
            then(fixtures.downloadFixtures.theAddToQueueValidator(addToQueueError).validThatErrorIs(new AddToQueueError$UserFacingError(FetchMetaDataErrorConstant.ALREADY_DOWNLOADED_ON_ANOTHER_DEVICE)));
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
            // Fake connectivity is set up before any connectivity change, here and in the other
            // network scenarios. This download begins on Wi-Fi with mobile downloads forbidden.
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToWifi());
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(false));                     // Forbid download over mobile network

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // 5 percent on Wi-Fi, so the switch to mobile happens mid-download.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            // Switching to mobile while mobile downloads are forbidden is the trigger under test.
            when(fixtures.networkFixtures.changingConnectivityToMobile());

            // The download is expected to be PAUSED, not IN_ERROR or CHECKED_IN.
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
            // Mobile from the start, with mobile downloads forbidden.
            given(fixtures.networkFixtures.changingConnectivityToMobile());
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(false));                     // Forbid download over mobile network

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            // Queueing raises the allow-over-mobile dialog, which this step answers with cancel.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).cancelAllowDownloadOverMobileNetworkDialog());

            // A single-status sequence: the asset never leaves READY_TO_DOWNLOAD.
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
            // The malformed streaming URL makes the first attempt fail during initializing, as in
            // DownloadIsStoppedWhenDownloaderFail.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE,
                  "htp:\\invali d=url?te st/"));

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            // waitToReachStatus holds this queue step until the asset reaches IN_ERROR.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).waitToReachStatus(DownloadAsset.DownloadStatus.IN_ERROR));
            // The override is changed away from the malformed value before the retry, so the
            // retried attempt can get as far as DOWNLOADING.
            when(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE, ""));
            // The card is built only after the failure, so it offers the Retry button.
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));
            // Pressing Retry by label restarts the download.
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.BUTTON_DOWNLOAD_RETRY));

            // Eleven statuses. After IN_ERROR the retry goes FETCHING_META_DATA, RETRYING,
            // IN_QUEUE, DOWNLOAD_INITIALIZING, DOWNLOADING, skipping READY_TO_QUEUE, which only
            // the first pass shows.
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
            // Longer than 20 seconds, so the asset is still downloading when the card is checked.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20L)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // The card is built as soon as downloading has started.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadAsset));
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            // The progress bar is visible while downloading.
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withProgressBarVisible());
        }

        @Override
        public String uniqueId()
        {
            return "faf63a488c95b144404d912ae9ec4493";
        }
    }

    private class CanSeeErrorAndNextAssetStartDownloadWhenDownloaderFailWithInvalidStreamingUrl extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The preferences fixture and the key are kept in locals so the same key can be set to
            // the malformed URL now and changed later.
            ApplicationPreferencesFixtures applicationPreferencesFixtures = fixtures.applicationPreferencesFixtures;
            StringApplicationPreferenceKey key = FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE;
            given(applicationPreferencesFixtures.withStringPrefKey(key, "htp:\\invali d=url?te st/"));

            StateValue recordingAsset1 = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue recordingAsset2 = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recordingAsset1));
            StateValue downloadAction1 = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset1));
            StateValue downloadAction2 = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset2));
            // One inspector per asset, both created before anything is queued.
            StateValue inspector1 = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAction1));
            StateValue inspector2 = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAction2));

            DownloadFixtures.AddToQueueDownloadFixture addToQueueFixture = fixtures.downloadFixtures.addToQueue(downloadAction1);
            // The first asset must reach IN_ERROR before the override is changed and the second
            // asset is queued.
            when(addToQueueFixture.waitToReachStatus(DownloadAsset.DownloadStatus.IN_ERROR));
            // Changes the override away from the malformed value, so the second download can
            // proceed.
            when(fixtures.applicationPreferencesFixtures.withStringPrefKey(key, ""));
            when(fixtures.downloadFixtures.addToQueue(downloadAction2));
            // Waits only until the second download has started, which is enough for its
            // DOWNLOADING check.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadAction2));

            DownloadFixtures.DownloadInspectorThenFixture inspectorFixture1 = fixtures.downloadFixtures.theDownloadStatusInspector(inspector1);
            // The first asset stops at IN_ERROR after DOWNLOAD_INITIALIZING.
            then(inspectorFixture1.validStatusSequence(
                DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE, DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                DownloadAsset.DownloadStatus.IN_ERROR));
            // The second asset follows the normal path as far as DOWNLOADING.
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
            // The download begins on Wi-Fi with mobile downloads forbidden.
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(false));

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAction = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            StateValue inspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAction));

            when(fixtures.downloadFixtures.addToQueue(downloadAction));
            // 5 percent on Wi-Fi before the switch to mobile.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAction, 0.05d));
            // The switch to mobile pauses the download.
            when(fixtures.networkFixtures.changingConnectivityToMobile());
            // Stays on mobile for 5 seconds before Wi-Fi returns.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5L)));
            when(fixtures.networkFixtures.changingConnectivityToWifi());
            // 10 percent is past the 5 percent pause point, so reaching it shows the download
            // continued after Wi-Fi came back.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAction, 0.10d));

            // Ten statuses: the normal path to DOWNLOADING, then PAUSING and PAUSED, then
            // DOWNLOAD_INITIALIZING and DOWNLOADING again on resume.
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
            // 5 percent before disk space is taken away.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAction, 0.05d));
            // Disk space is removed and then given back while the download is in progress.
            when(fixtures.deviceSpaceFixtures.noSpaceOnDisk());
            when(fixtures.deviceSpaceFixtures.spaceAvailableOnDisk());
            // 80 percent is well past the 5 percent pause point, so reaching it shows progress
            // resumed.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAction, 0.80d));

            // The same ten-status pause-and-resume shape as the connectivity scenario.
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
            // Passing an explicit array to the varargs listOf gives the same one-element list as
            // listOf(MobilePlatform.ANDROID).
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
            // Halfway through the download before connectivity is lost.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAction, 0.50d));
            when(fixtures.networkFixtures.losingConnectivity());
            // Wi-Fi comes back right after the loss, with no wait step between them.
            when(fixtures.networkFixtures.changingConnectivityToWifi());
            // The download must complete after resuming.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAction));

            // Eleven statuses: the pause-and-resume shape, then DOWNLOADED.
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
            // The second recording must differ from the first and already be downloaded on another
            // device.
            StateValue recordingAsset2 = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recordingAsset1).alreadyDownloadedOnAnotherDevice());
            StateValue downloadAction1 = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset1));
            StateValue downloadAction2 = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset2));

            when(fixtures.downloadFixtures.addToQueue(downloadAction1));
            // The first asset starts downloading before the second asset's card is used.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadAction1));

            StateValue card2 = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAction2));
            // Pressing the card's download start button, found by image, is what shows the dialog.
            when(fixtures.cardFixtures.executingCardButtonWithImage(card2, MetaButtonEx.Image.DOWNLOAD_START));

            // The dialog's message must be the already-downloaded-on-another-device text, and the
            // dialog is then closed.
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
         * Path whose responses are rewritten for this scenario. As compile-time constants, these
         * static fields are allowed in the non-static inner class.
         */
        private static final String DOWNLOAD_PATH = "/api/download/v3/devices";

        /**
         * HTTP 403 Forbidden.
         */
        private static final int DOWNLOAD_STATUS_CODE = 403;

        /**
         * JSON body whose code field is CONTENT_IS_BLACKOUT.
         */
        private static final String DOWNLOAD_BODY = "{\"code\":\"CONTENT_IS_BLACKOUT\"}";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAction = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            StateValue downloadCard = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAction));
            // The current user must be subscribed to a TV service.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Every response for this path gets the 403 status and the blackout body.
            given(fixtures.httpFixtures.rewriteResponseForUrl(DOWNLOAD_PATH).withStatusCode(DOWNLOAD_STATUS_CODE).withBody(DOWNLOAD_BODY));

            // The first attempt goes through the download fixture, which captures the blackout
            // error and closes its metadata error dialog.
            when(fixtures.downloadFixtures.addToQueue(downloadAction).captureContentIsBlackoutError().closeFetchMetaDataErrorDialog());
            // The second attempt starts from the card's download start button, and the dialog
            // checked below comes from that attempt.
            when(fixtures.cardFixtures.executingCardButtonWithLabel(downloadCard, CoreLocalizedStrings.BUTTON_DOWNLOAD_START));

            // The dialog must show the blackout title and message and a close button labelled with
            // the metadata error close text.
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                             .dialogWithTitleIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_CONTENT_IS_BLACKOUT_TITLE)
                             .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_CONTENT_IS_BLACKOUT)
                             .dialogHasButtonWithLabel(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_CLOSE));
            // Closing the dialog is its own then step.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId() {
            return "28b1dccbf6ce6af55c418ae8b343adaa";
        }

    }

    private class CanSeeTagInPlaybackOverlayWithDownloadStatus extends BaseDownloadAndGoNpvrIntegrationTest {

        /**
         * Adds CAN_DOWNLOAD to a new list built from the inherited requirements, so the inherited
         * list itself is never changed by this override.
         */
        @Override
        protected List<Feature> requiredFeatures() {
            List<Feature> requiredFeatures = new ArrayList<Feature>(super.requiredFeatures());
            requiredFeatures.add(Feature.CAN_DOWNLOAD);
            return requiredFeatures;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Longer than 20 seconds, as in the other downloaded-playback scenarios.
            StateValue asset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20L)));
            StateValue downloadAction = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(asset));

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            when(fixtures.downloadFixtures.addToQueue(downloadAction));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAction));
            // About 9 seconds of playback in three 3-second parts: full screen and the card
            // section are toggled after the first part and toggled again after the second.
            StateValue playback = when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAction)
                                                            .during(SCRATCHDuration.ofSeconds(3L))
                                                            .toggleFullscreen().toggleCardSection().during(SCRATCHDuration.ofSeconds(3L))
                                                            .toggleFullscreen().toggleCardSection().during(SCRATCHDuration.ofSeconds(3L)));

            // The playback overlay's status labels must include DOWNLOADED.
            then(fixtures.playbackFixtures.thePlaybackValidator(playback).statusLabelsContains(CardStatusLabel.DOWNLOADED));
        }

        @Override
        public String uniqueId() {
            return "9b3344139dfe90a21b0968c6b1d64fb3";
        }

    }

    private class CanRecoverRemovedFromPvrDownloadedAssetWhenItIsFoundAgainOnPvr extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "25c6954151df0d4b535d5cf671bb1521";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            final StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            final StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            final StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // Removes the recording from the PVR after the download has completed.
            when(fixtures.pvrFixtures.fakeDeleteRecording(recording));
            // Brings the same recording back.
            when(fixtures.pvrFixtures.fakeRecoverDeletedRecording(recording));

            // Nine statuses: the normal path to DOWNLOADED, then REMOVED_FROM_PVR, then DOWNLOADED
            // again once the recording is found.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(
                    DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD,
                    DownloadAsset.DownloadStatus.FETCHING_META_DATA,
                    DownloadAsset.DownloadStatus.READY_TO_QUEUE,
                    DownloadAsset.DownloadStatus.IN_QUEUE,
                    DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                    DownloadAsset.DownloadStatus.DOWNLOADING,
                    DownloadAsset.DownloadStatus.DOWNLOADED,
                    DownloadAsset.DownloadStatus.REMOVED_FROM_PVR,
                    DownloadAsset.DownloadStatus.DOWNLOADED)
            );
        }
    }

    private class CanQueueAnNpvrItemWhenOneIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "af2a9d25745425a7dba59c157086e431";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recording));
            StateValue firstDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue secondDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherRecording));
            // The first asset is queued alone.
            when(fixtures.downloadFixtures.addToQueue(firstDownloadAsset));

            //We need to make sure the download is currently started
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(firstDownloadAsset));

            when(fixtures.downloadFixtures.addToQueue(secondDownloadAsset));

            // One asset downloads at a time: the first is DOWNLOADING while the second is
            // IN_QUEUE.
            then(fixtures.downloadFixtures.theDownloadValidator(firstDownloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.DOWNLOADING));
            then(fixtures.downloadFixtures.theDownloadValidator(secondDownloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.IN_QUEUE));
        }
    }

    private class CanPlayVodWhenAnotherAssetIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "26a8f24e939f8040f64ee6bad724b495";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Longer than 20 seconds, so the download can still be running during playback.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            // A VOD asset, played while the recording downloads.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // Bookmarks are ignored for this playback, as in the other playback scenarios.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // 5 percent before the VOD playback starts.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            // 10 seconds of VOD playback, closed with the close button.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            // Either DOWNLOADING or DOWNLOADED is accepted, since the download may finish during
            // the 10-second playback.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIsOneOf(DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.DOWNLOADED));

            // Exactly one start event and one stop event, from the VOD playback.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }
    }

    private class CanPlayNpvrWhenAnotherAssetIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "8407b2f259e11195c1d99e2940200486";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            // The played recording only has to differ from the downloading one. It has no duration
            // filter.
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().notEqualsTo(recording));
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            // Plays the other recording from the PVR while the first downloads.
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(otherRecording).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            // Either DOWNLOADING or DOWNLOADED is accepted, as in the VOD scenario.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIsOneOf(DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.DOWNLOADED));

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }
    }

    private class CanPlayLiveWhenAnotherAssetIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "9dac7d04a2ec33a63f1900c665291396";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            // A live schedule item currently airing and playable on the device for the current
            // network state.
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            // 10 seconds of live playback while the recording downloads.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            // The same accepted pair of statuses as the other concurrent-playback scenarios.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIsOneOf(DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.DOWNLOADED));

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }
    }

    private class CanPlayDownloadedAssetWhenAnotherAssetIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "e3d295ef55b0c3c051277975d6f9771d";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Only the first recording needs to be longer than 20 seconds, because it is the one
            // played.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recording));
            StateValue firstDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue secondDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherRecording));
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            when(fixtures.downloadFixtures.addToQueue(firstDownloadAsset));
            // Both assets are queued together, so the second downloads after the first.
            when(fixtures.downloadFixtures.addToQueue(secondDownloadAsset));

            // The first download must complete and the second reach 5 percent before the first is
            // played.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(firstDownloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(secondDownloadAsset, 0.05));
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(firstDownloadAsset).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            // The played asset stays DOWNLOADED.
            then(fixtures.downloadFixtures.theDownloadValidator(firstDownloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.DOWNLOADED));
            // The second asset is DOWNLOADING or, if it has already finished, DOWNLOADED.
            then(fixtures.downloadFixtures.theDownloadValidator(secondDownloadAsset).validThatStatusIsOneOf(DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.DOWNLOADED));

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }
    }

    private class CanPlayDownloadedAssetUsingPersistedLocalBookmark extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "06039892a181cdec5b2c91772bb6abda";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Longer than 20 seconds, so a 10-second seek lands inside the recording.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // The ignore-bookmark preference is not set here, unlike the other playback scenarios,
            // because the check below depends on the saved position.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // Seeks to 10 seconds with the progress bar, then closes, leaving a local bookmark.
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).seekUsingProgressBar(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            // Waiting a second between the two playbacks
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // The second playback lasts 2 seconds and keeps its session for the position check.
            StateValue playbackState = when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(2)).stopActivePlaybackByUsingCloseButton());

            // Worked check: after seeking to 10 seconds, the second playback's first position must
            // fall in the range from 9 to 11, which allows about one second either side of the
            // bookmark.
            then(fixtures.playbackFixtures.thePlaybackValidator(playbackState).firstPositionIsInRange(Range.range(9, 11)));
        }
    }

    private class CanPlayDownloadedAssetEvenWithParentalControl extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "8c96f41de96ed2ed329e1dbb765c64f6";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            // A BCTV-PG-13 rated recording, the same rating as in the download-button parental
            // scenarios.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().withRating("BCTV-PG-13"));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            // Level 6 is set after the recording is picked and before it is downloaded.
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(6));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // The card is built after the download has completed.
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));
            // Plays from the card's own button for 3 seconds and closes.
            when(fixtures.playbackFixtures.playingFromCardButton(showCard).during(SCRATCHDuration.ofSeconds(3)).stopActivePlaybackByUsingCloseButton());

            // Even with level 6 blocking, the card hides Unlock and shows Play and Delete, both
            // visible and enabled.
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsHidden(CoreLocalizedStrings.SHOWCARD_BUTTON_LABEL_UNLOCK.get())
                    .withButtonIsVisible(CoreLocalizedStrings.BUTTON_PLAY.get()).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_PLAY.get())
                    .withButtonIsVisible(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get()).withButtonIsEnabled(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get()));
        }
    }

    private class CanDeleteNpvrAssetWithoutInternetConnection extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Fake connectivity is needed so the connection can be dropped later.
            given(fixtures.networkFixtures.setupFakeConnectivity());
            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // The connection is lost after the download has completed and before the delete.
            when(fixtures.networkFixtures.losingConnectivity());

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));
            // Delete by image, then the download-only removal and its confirmation.
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DELETE));

            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // Offline deletion leaves the asset DELETED and still listed in downloads. The
            // recovery scenario expects CHECKED_IN and removal once Wi-Fi returns.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.DELETED));
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatAssetIsPresentInDownloads());
            // The card falls back to the recording label.
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withStatusLabel(CardStatusLabel.RECORDED, CardStatusLabel.RECORDING_SERIES));
            // With no connection, both play on device and download start are disabled.
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsDisabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get()));
            then(fixtures.cardFixtures.theShowCardValidator(showCard).withButtonIsDisabled(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get()));
        }

        @Override
        public String uniqueId() {
            return "e54b88a3a9b6c743d86f526c435141a6";
        }
    }

    private class CanDownloadAssetOverMobileNetworkAndContinueOnWifiWhenConnectivityChange extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.networkFixtures.setupFakeConnectivity());
            // Starts on mobile with mobile downloads allowed.
            given(fixtures.networkFixtures.changingConnectivityToMobile());
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(true));

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // Switches to Wi-Fi halfway through.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.5));
            when(fixtures.networkFixtures.changingConnectivityToWifi());
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // Seven statuses with no PAUSING or PAUSED, unlike the scenarios where mobile
            // downloads are forbidden.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE,
                    DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                    DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.DOWNLOADED));
        }

        @Override
        public String uniqueId() {
            return "29f961dd3e6e83635f72a33f54be11ff";
        }
    }

    private class CanDownloadAssetOverMobileNetworkWhenSettingsIsActivated extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.networkFixtures.setupFakeConnectivity());
            // Mobile connectivity with mobile downloads allowed, so no dialog is expected on
            // queueing.
            given(fixtures.networkFixtures.changingConnectivityToMobile());
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(true));

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // The download completes on mobile.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.DOWNLOADED));
        }

        @Override
        public String uniqueId() {
            return "7b70bc3663b887b110041f13d8c17390";
        }
    }

    private class CanDownloadAssetWhenNoMoreDiskSpaceIsAvailableUsingDialog extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Limit of 999999999 megabytes set before queueing.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            // This time the free-up-space dialog is answered with its start-download choice.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).startDownloadFreeUpSpaceToDownloadAssetDialog());
            // The asset is queued despite the space warning. Only IN_QUEUE is checked, not
            // progress.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.IN_QUEUE));
        }

        @Override
        public String uniqueId() {
            return "8cad1dfd22ba10b315c003be3e1b67c7";
        }
    }

    private class CanDownloadNextAssetInQueueWhenPreviousDownloadFail extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue npvrAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue otherNpvrAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                    .shortestInDuration()
                    .notEqualsTo(npvrAsset));
            StateValue firstDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(npvrAsset));
            StateValue secondDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherNpvrAsset));
            // The inspector follows the second asset, the one expected to take over.
            StateValue secondStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(secondDownloadAsset));

            // A downloader failure for the first asset is scheduled as a given step, set to happen
            // after 5 seconds.
            given(fixtures.downloadFixtures.makeDownloaderFailFor(firstDownloadAsset).after(SCRATCHDuration.ofSeconds(5)));

            when(fixtures.downloadFixtures.addToQueue(firstDownloadAsset));
            // The second asset is queued right behind the first.
            when(fixtures.downloadFixtures.addToQueue(secondDownloadAsset));
            // 1 percent of the second download is enough to show it started after the first
            // failed.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(secondDownloadAsset, 0.01));

            // The first asset ends IN_ERROR instead of blocking the queue.
            then(fixtures.downloadFixtures.theDownloadValidator(firstDownloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.IN_ERROR));
            // The second asset follows the normal path as far as DOWNLOADING.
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

    private class CanDownloadNpvrAssets extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue firstNpvrAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue secondNpvrAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                    .shortestInDuration()
                    .notEqualsTo(firstNpvrAsset));
            StateValue firstDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(firstNpvrAsset));
            StateValue secondDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(secondNpvrAsset));
            when(fixtures.downloadFixtures.addToQueue(firstDownloadAsset));
            when(fixtures.downloadFixtures.addToQueue(secondDownloadAsset));
            // Both downloads must complete before any card is built.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(firstDownloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(secondDownloadAsset));

            StateValue firstShowCard = when(fixtures.cardFixtures.creatingAShowCardFor(firstDownloadAsset));
            StateValue secondShowCard = when(fixtures.cardFixtures.creatingAShowCardFor(secondDownloadAsset));

            // Each card has Play and the BUTTON_DELETE_RECORDED delete label enabled, and shows
            // DOWNLOADED. This delete label differs from the icon label used by the delete-button
            // scenarios.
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

    private class CanNavigateToDownloadsWhenNoMoreDiskSpaceIsAvailableUsingDialog extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Limit of 999999999 megabytes set before queueing, as in the other at-queue space
            // scenarios.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            // The inspector records the statuses, to show the asset never moved on.
            StateValue downloadAssetStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            // The free-up-space dialog is answered by navigating to Downloads.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).navigateToDownloadsWhenFreeUpSpaceDialog());
            // Only READY_TO_DOWNLOAD is recorded: nothing was queued.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(downloadAssetStatusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD));
            // Navigation must have landed on the Downloads section.
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.DOWNLOADS));
        }

        @Override
        public String uniqueId() {
            return "8b3290ea4e9482f550dfeefe862faf05";
        }
    }

    private class CanNavigateToVideoQualitySettingsWhenTryingToDownloadOverMobileNetworkAndSettingsDeactivatedUsingDialog extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The user must have the SETTINGS feature for this navigation scenario.
            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.SETTINGS));
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToMobile());
            // Mobile connectivity with mobile downloads forbidden, so queueing raises the
            // allow-over-mobile dialog.
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(false));

            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));
            StateValue downloadAssetStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            // The dialog is answered with its choice leading to video quality settings.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).navigateToVideoQualitySettingsToAllowDownloadOverMobileNetworkDialog());
            // The asset stays READY_TO_DOWNLOAD.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(downloadAssetStatusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD));
            // Navigation must have landed on the Settings section.
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.SETTINGS));
        }

        @Override
        public String uniqueId() {
            return "b22513f44df2afb0b23bc03552b5791c";
        }
    }

    private class CanPlayAlreadyDownloadedNpvrAssetOrDownloadOneIfNoneIsPresent extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Resolves a recording asset that is already downloaded, if there is one.
            StateValue downloadedAsset = given(fixtures.downloadFixtures.aDownloadedRecordingAsset());
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            // The fallback asset, used only when no downloaded asset is found.
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAsset));

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));

            // The returned StateValue, not downloadAsset, is waited on and played, so later steps
            // follow whichever asset this step resolves to.
            StateValue addedToQueueDownloadAsset = when(fixtures.downloadFixtures.addToQueueIfNoDownloadedAssetIsFound(downloadedAsset, downloadAsset));
            // Waiting for completion also covers an asset that is already downloaded.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(addedToQueueDownloadAsset));
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(addedToQueueDownloadAsset).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            // One start event and one stop event from the 10-second playback.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "0f506c5f5487f5bbcd44e176c9f11e86";
        }
    }

    private class CanDeleteDownloadWhileDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue download = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            when(fixtures.downloadFixtures.addToQueue(download));
            // The card is used as soon as downloading has started, so the deletion happens
            // mid-download.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(download));

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(download));
            // Delete by image, then the download-only removal and its confirmation.
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // Deleting mid-download ends in CHECKED_IN with the asset gone from downloads, the
            // same outcome as deleting a finished download.
            then(fixtures.downloadFixtures.theDownloadValidator(download)
                .validThatStatusIs(DownloadAsset.DownloadStatus.CHECKED_IN)
                .validThatAssetIsNotInDownloads());
            // The card shows the recording label again.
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
            // Deletes only after the download has completed.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(download));
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // CHECKED_IN and absence from downloads are checked in two then steps here. The
            // mid-download scenario chains them in one.
            then(fixtures.downloadFixtures.theDownloadValidator(download)
                .validThatStatusIs(DownloadAsset.DownloadStatus.CHECKED_IN));
            then(fixtures.downloadFixtures.theDownloadValidator(download)
                .validThatAssetIsNotInDownloads());
            // The card falls back to RECORDED or RECORDING_SERIES.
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
            given(fixtures.networkFixtures.setupFakeConnectivity());
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue download = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            when(fixtures.downloadFixtures.addToQueue(download));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            // The connection drops after completion and before the delete, as in the offline
            // deletion scenario.
            when(fixtures.networkFixtures.losingConnectivity());

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(download));
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // Wi-Fi comes back after the deletion was confirmed offline.
            when(fixtures.networkFixtures.changingConnectivityToWifi());

            // Once the connection returns, the asset reaches CHECKED_IN, unlike the DELETED status
            // expected while offline.
            then(fixtures.downloadFixtures.theDownloadValidator(download)
                .validThatStatusIs(DownloadAsset.DownloadStatus.CHECKED_IN));
            // It is also removed from downloads after reconnecting.
            then(fixtures.downloadFixtures.theDownloadValidator(download)
                .validThatAssetIsNotInDownloads());
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                .withStatusLabel(CardStatusLabel.RECORDED, CardStatusLabel.RECORDING_SERIES));
            // Play on device and download start are enabled again, both disabled in the offline
            // scenario.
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
            StateValue cancleableRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(downloadingRecording));
            StateValue downloadingFacade = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(downloadingRecording));
            StateValue queuedFacade = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(cancleableRecording));
            when(fixtures.downloadFixtures.addToQueue(downloadingFacade));
            // The first asset is already downloading when the second is queued, so the second
            // waits.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadingFacade));
            when(fixtures.downloadFixtures.addToQueue(queuedFacade));

            // The card belongs to the queued asset.
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(queuedFacade));
            // Cancel is found by image, and the dialog's positive button confirms it.
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DOWNLOAD_CANCEL));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_POSITIVE_BUTTON));

            // The cancelled queued asset ends CHECKED_IN and leaves downloads.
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
            StateValue cancleableRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(downloadingRecording));
            StateValue downloadingFacade = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(downloadingRecording));
            StateValue queuedFacade = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(cancleableRecording));
            when(fixtures.downloadFixtures.addToQueue(downloadingFacade));
            // Both assets are queued before the first reaches 5 percent.
            when(fixtures.downloadFixtures.addToQueue(queuedFacade));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadingFacade, 0.05D));

            // The card belongs to the downloading asset, which is cancelled at 5 percent.
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadingFacade));
            when(fixtures.cardFixtures.executingCardButtonWithImage(showCard, MetaButtonEx.Image.DOWNLOAD_CANCEL));
            // Confirms the cancel through the dialog's positive button.
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_POSITIVE_BUTTON));

            // The cancelled asset is CHECKED_IN, and the next queued asset takes over and is
            // DOWNLOADING.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadingFacade)
                .validThatStatusIs(DownloadAsset.DownloadStatus.CHECKED_IN));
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
            // waitToReachStatus holds the queue step until DOWNLOAD_INITIALIZING.
            when(fixtures.downloadFixtures.addToQueue(download).waitToReachStatus(DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING));

            // A one-second then-wait before cancelling while still in the initializing window.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1L)));

            // Cancels through the download fixture directly, not through the card.
            when(fixtures.downloadFixtures.cancelDownload(download));

            // Any of CANCELED, DELETED or CHECKED_IN is accepted after the cancel.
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
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            // Android only. iOS has its own banner scenario with a different storage change and
            // message.
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue download = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue showCard = given(fixtures.cardFixtures.creatingAShowCardFor(download));
            when(fixtures.downloadFixtures.addToQueue(download));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            // One-second pauses around the storage change, as in the other not-found scenarios.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1L)));

            // true, as in every other storage change in this suite except the iOS banner scenario.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1L)));

            // The card must show the download-not-found availability message.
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
            // The failing-deletion preference is set after the download completes and before the
            // delete button is pressed.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, Boolean.TRUE));

            // The delete button is found by its icon label, then the download-only removal is
            // confirmed.
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCard, CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // 20 seconds, as in the other in-error-deleting scenarios.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20L)));

            // The only availability check in this suite that passes a 20-second timeout along with
            // the expected in-error-deleting message.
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
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            // iOS only. The Android banner scenario checks for the not-found message instead.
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

            // false here, where every other storage change in this suite passes true.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", false));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1L)));

            // The card must show the download-files-deleted availability message.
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
