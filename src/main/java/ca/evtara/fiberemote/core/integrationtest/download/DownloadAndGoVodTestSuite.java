package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * VOD download-and-go integration tests, run against the fixtures, service and download observable
 * factory passed to the constructor.
 */
public class DownloadAndGoVodTestSuite extends DownloadAndGoTestSuite {
    
    /**
     * Passed to the status label inspectors so their output goes through the download-and-go
     * logger.
     */
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAndGoVodTestSuite.class);
    
    public DownloadAndGoVodTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service, DownloadAssetObservableFactory downloadAssetObservableFactory) {
        super(fixtures, service, downloadAssetObservableFactory);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        
        // Each test instance is created once here. Every test in this suite reads the outer
        // class's fixtures and logger fields.
        List<RunnableIntegrationTest> playbackTests = Arrays.asList(new DownloadAndPlayVodAsset(),
                                                                    new SmartPlayPrioritizeDownloadedAssets(),
                                                                    new PlayingDownloadedVodAssetUseLocalBookmark(),
                                                                    new PlayingDownloadedVodAssetThatCannotSkipForward(),
                                                                    new PlayingDownloadedVodAssetThatCannotSeek(),
                                                                    new PlayingDownloadedVodAssetWithoutTrickPlays(),
                                                                    new PlayingDownloadedVodAssetUsingClosedCaption(),
                                                                    new PlayingDownloadedVodAssetUsingLowDownloadQualitySettingOnAndroid(),
                                                                    new PlayingDownloadedVodAssetUsingLowDownloadQualitySettingOnIos(),
                                                                    new PlayingDownloadedVodAssetUsingHighDownloadQualitySettingOnAndroid(),
                                                                    new PlayingDownloadedVodAssetUsingHighDownloadQualitySettingOnIos(),
                                                                    new PlayingDownloadedAssetEvenWithParentalControl()
        );
        
        List<RunnableIntegrationTest> addToQueueTests = Arrays.asList(new AddingToQueueTriggerAnErrorWhenTheMaximumOfDownloadedVodAssetsIsReached(),
                                                                      new AddingToQueueShowsProperDialogWhenTheMaximumOfDownloadedVodAssetsIsReached(),
                                                                      new AddingToQueueShowsProperDialogWhenDownloadOverMobileNetworkSettingsIsDeactivated(),
                                                                      new AddingToQueueShowsProperDialogWhenOutsideCanada(),
                                                                      new AddingToQueueShowsProperDialogWhenRenewOutsideCanada(),
                                                                      new AddingToQueueShowsProperDialogWhenNoMoreDiskSpaceIsAvailable(),
                                                                      new AddingToQueueWorksCorrectlyWhenNoMoreDiskSpaceIsAvailableAndUserIgnoreTheWarning()
        );
        // Groups with a single test use listOf; adding a second test to one of them means adding
        // it inside this call.
        List<RunnableIntegrationTest> diskSpaceTests = TiCollectionsUtils.listOf(new NoMoreDiskSpaceIsAvailableDialogCanNavigateToDownloadsSection());
        
        List<RunnableIntegrationTest> connectionAndStorageTests = Arrays.asList(new LosingInternetConnectionDoesNotPauseDownloadingAssetOnIos(),
                                                                                new LosingInternetConnectionPauseDownloadingAssetOnAndroid(),
                                                                                new RetrievingInternetConnectionResumePausedDownloadAssetOnAndroid(),
                                                                                new FillingDiskSpacePauseDownloadingAsset(),
                                                                                new FillingDiskSpaceDuringDownloadShowsProperStickToast(),
                                                                                new FreeingDiskSpaceResumePausedDownloadAsset(),
                                                                                new WhenDownloadAssetsAreNotFoundStatusIsNotFound(),
                                                                                new DownloadOutOfHomeShowsProperDialogWhenNotAllowed(),
                                                                                new DownloadShowsProperDialogWhenNotAllowed(),
                                                                                new DownloadInHomeShowsProperDialogWhenNotAllowed()

        );
        
        List<RunnableIntegrationTest> buttonTests = Arrays.asList(new DownloadButtonInCardIsEnabledForVodAssetThatIsNotBlockedByParentalControl(),
                                                                  new DownloadButtonInCardIsEnabledForVodAssetThatRightIsEnabled(),
                                                                  new DownloadButtonInCardIsHiddenForVodAssetThatRightIsDisabled(),
                                                                  new DownloadButtonInCardIsHiddenForDownloadedAsset(),
                                                                  new DownloadButtonInCardIsHiddenForExpiredAsset(),
                                                                  new DownloadButtonInCardIsHiddenForVodAssetThatIsBlockedByParentalControl(),
                                                                  new DownloadButtonInCardIsHiddenWhenDeletingAndMultipleDownloadsAvailable(),
                                                                  new PlayButtonInCardIsHiddenForExpiredAsset(),
                                                                  new RenewAndDeleteButtonsAreEnabledForExpiredAsset(),
                                                                  new PlayButtonInCardIsEnabledForNotFoundAsset(),
                                                                  new PlayButtonInCardForNotFoundAssetShowsDialogOnAndroid(),
                                                                  new PlayButtonInCardForNotFoundAssetShowsDialogOnIos(),
                                                                  new PlayButtonInCardIsDisabledForDeletingAsset(),
                                                                  new PlayButtonInCardIsDisabledForInErrorDeletingAsset(),

                                                                  new CancelButtonActionInCardForDownloadingVodAsset(),
                                                                  new DeleteButtonActionInCardForDownloadedVodAsset(),
                                                                  new DeleteButtonActionInCardForDownloadedVodAssetDialogCanBeCanceled(),
                                                                  new DeleteButtonInCardIsEnabledForNotFoundAsset(),
                                                                  new DeleteButtonInCardIsDisabledForDeletingAsset(),
                                                                  new DeleteButtonInCardIsEnabledForInErrorDeletingAsset(),
                                                                  new RenewAndDeleteButtonsAreDisabledForPlayingExpiredAsset()
        );
        List<RunnableIntegrationTest> statusLabelTests = Arrays.asList(new StatusLabelInCardForDownloadingAsset(),
                                                                       new StatusLabelInCardForCancellingDownloadAsset(),
                                                                       new StatusLabelInCardForExpiredAsset(),
                                                                       new StatusLabelInCardForNotFoundAsset(),
                                                                       new StatusLabelInCardForDeletingAsset(),
                                                                       new StatusLabelInCardForInErrorDeletingAsset()

        );
        List<RunnableIntegrationTest> parentalControlTests = TiCollectionsUtils.listOf(new CardParentalControlUnlockedForDownloadedAsset());

        List<RunnableIntegrationTest> bannerTests = Arrays.asList(new AvailabilityBannerInCardForDownloadedAsset(),
                                                                  new AvailabilityBannerInCardForLicenseExpiredAsset(),
                                                                  new AvailabilityBannerInCardForWatchWindowExpiredAsset(),
                                                                  new AvailabilityBannerInCardForNotFoundAssetOnAndroid(),
                                                                  new AvailabilityBannerInCardForDeletedAssetOnIos(),
                                                                  new AvailabilityBannerInCardForInErrorDeletingAsset()

        );
        List<RunnableIntegrationTest> analyticTests = TiCollectionsUtils.listOf(new DownloadEventsAnalyticReport());
        // Groups are appended in a fixed order, so the returned list runs playback tests first and
        // the analytics report last. Moving a group here changes the run order.
        final List<RunnableIntegrationTest> allTests = new ArrayList<>();
        allTests.addAll(playbackTests);
        allTests.addAll(addToQueueTests);
        allTests.addAll(diskSpaceTests);
        allTests.addAll(connectionAndStorageTests);
        allTests.addAll(buttonTests);
        allTests.addAll(statusLabelTests);
        allTests.addAll(parentalControlTests);
        allTests.addAll(bannerTests);
        allTests.addAll(analyticTests);
        return allTests;
    }

    /**
     * Checks that a completed download moves to NOT_FOUND once its storage location changes.
     */
    private class WhenDownloadAssetsAreNotFoundStatusIsNotFound extends BaseDownloadAndGoVodIntegrationTest {
        
        public WhenDownloadAssetsAreNotFoundStatusIsNotFound() {
            // Uses the enclosing suite's fixtures field, so each test shares the suite's fixtures.
            super(fixtures);
        }
        
        @Override
        protected void setupSteps(IntegrationTestInternalContext environment) {
            // given
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true));
            // given
            final StateValue download = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            // and
            final StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(download));
            // when
            when(fixtures.downloadFixtures.addToQueue(download));
            // The storage location must change only after the download reaches DOWNLOADED.
            // Otherwise the sequence below would not contain DOWNLOADED before NOT_FOUND.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            // A one second pause separates the completed download from the location change.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // The download was written under the previous location, so after this switch the asset
            // can no longer be found where the app now looks.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            // then
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            // Expected statuses, in order, from creation to NOT_FOUND. These include the metadata
            // and queue stages that come before DOWNLOADING.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(
                DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD,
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
        public String uniqueId() {
            // Each test in this suite returns a different constant here.
            return "4aa8ba15a15963ac865d0ac8fed6b615";
        }
    }

    /**
     * Card status label counterpart of the NOT_FOUND status test above, with the download started
     * from the card's button.
     */
    private class StatusLabelInCardForNotFoundAsset extends BaseDownloadAndGoVodIntegrationTest {
        
        public StatusLabelInCardForNotFoundAsset() {
            super(fixtures);
        }
        
        @Override
        protected void setupSteps(IntegrationTestInternalContext environment) {
            // given
            final StateValue vodAssetId = new StateValue<>();
            // The generated VOD asset's id is captured into vodAssetId while the universal asset
            // is built. The aVodAssetWithId lookup that follows depends on it, so it must come
            // after this line.
            final StateValue universalAssetBuilder = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true).fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            // and
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            // when
            final StateValue page = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetBuilder));
            // and
            final StateValue statusLabelInspector = given(fixtures.cardDecoratorFixtures.aStatusLabelInspector(page, logger));
            // and
            final StateValue download = given(fixtures.cardDecoratorFixtures.theCardDecorator2(page).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            // Same steps as the status test: wait for completion, pause, then change the storage
            // location so the card shows NOT_FOUND.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            // Each label corresponds to a status step. IN_DOWNLOAD_QUEUE appears here because the
            // download was started from the card button.
            then(fixtures.cardDecoratorFixtures.theStatusLabelInspector(statusLabelInspector, logger).validStatusLabelSequence(
                //Initial state
                CardStatusLabel.NONE,
                //Pressed on Download
                CardStatusLabel.IN_DOWNLOAD_QUEUE,
                //In Downloading
                CardStatusLabel.DOWNLOADING,
                //Successful downloads
                CardStatusLabel.DOWNLOADED,
                //File is no longer found
                CardStatusLabel.NOT_FOUND)
            );
            
        }
        
        @Override
        public String uniqueId() {
            return "337220fad6c80d09b23f1eda1947dd36";
        }
    }

    /**
     * Checks that a failed deletion leaves the card on IN_ERROR_DELETING after DELETING.
     */
    private class StatusLabelInCardForInErrorDeletingAsset extends BaseDownloadAndGoVodIntegrationTest {
        
        public StatusLabelInCardForInErrorDeletingAsset() {
            super(fixtures);
        }
        
        @Override
        protected void setupSteps(IntegrationTestInternalContext environment) {
            // given
            final StateValue vodAssetId = new StateValue<>();
            final StateValue universalAssetBuilder = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true).fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            // and
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            // when
            final StateValue page = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetBuilder));
            // and
            final StateValue statusLabelInspector = given(fixtures.cardDecoratorFixtures.aStatusLabelInspector(page, logger));
            // and
            final StateValue download = given(fixtures.cardDecoratorFixtures.theCardDecorator2(page).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            // This preference is turned on only after the download has completed. The forced
            // deletion error therefore applies to the delete step below, not to the download.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, true));
            // when
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(page).executeButton(AutomationId.CARD_BUTTON_DELETE_VOD).withDialogButtonHandling(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // Waits twenty seconds so the failed deletion can reach its error label before the
            // sequence is checked.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20)));
            // Unlike the deleting test, the sequence must end on IN_ERROR_DELETING rather than
            // return to NONE.
            then(fixtures.cardDecoratorFixtures.theStatusLabelInspector(statusLabelInspector, logger).validStatusLabelSequence(
                //Initial state
                CardStatusLabel.NONE,
                //Pressed on Download
                CardStatusLabel.IN_DOWNLOAD_QUEUE,
                //In Downloading
                CardStatusLabel.DOWNLOADING,
                //Successful downloads
                CardStatusLabel.DOWNLOADED,
                //Pressed on DELETING
                CardStatusLabel.DELETING,
                //Deletion status label state failed
                CardStatusLabel.IN_ERROR_DELETING)
            );
            
        }
        
        @Override
        public String uniqueId() {
            return "f8491c37676dc290280706ec2579c793";
        }
    }

    /**
     * Checks that the card label reaches EXPIRED after a downloaded asset passes its expiration.
     */
    private class StatusLabelInCardForExpiredAsset extends BaseDownloadAndGoVodIntegrationTest {
        
        public StatusLabelInCardForExpiredAsset() {
            super(fixtures);
        }
        
        @Override
        protected void setupSteps(IntegrationTestInternalContext environment) {
            // given
            final StateValue vodAssetId = new StateValue<>();
            final StateValue universalAssetBuilder = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true).fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            // and
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            // when
            final StateValue page = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetBuilder));
            // and
            final StateValue statusLabelInspector = given(fixtures.cardDecoratorFixtures.aStatusLabelInspector(page, logger));
            // and
            given(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofSeconds(5)));

            final StateValue download = given(fixtures.cardDecoratorFixtures.theCardDecorator2(page).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            // There is no fixed wait after completion here. The time allowed for EXPIRED comes
            // from the duration given to the sequence check.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));

            // This overload takes the labels as a list plus a three minute limit. That leaves room
            // for the download to finish and for the five second expiration to pass.
            then(fixtures.cardDecoratorFixtures.theStatusLabelInspector(statusLabelInspector, logger).validStatusLabelSequence(
                    Arrays.asList(
                            //Initial state
                            CardStatusLabel.NONE,
                            //Pressed on Download
                            CardStatusLabel.IN_DOWNLOAD_QUEUE,
                            //In Downloading
                            CardStatusLabel.DOWNLOADING,
                            //Successful downloads
                            CardStatusLabel.DOWNLOADED,
                            //Is Expired
                            CardStatusLabel.EXPIRED
                    ), SCRATCHDuration.ofMinutes(3)));

        }
        
        @Override
        public String uniqueId() {
            return "76b71ed16a268fe4b92a4316b5882b59";
        }
    }

    /**
     * Covers the full card label cycle for a download that is completed and then deleted.
     */
    private class StatusLabelInCardForDownloadingAsset extends BaseDownloadAndGoVodIntegrationTest {
        
        public StatusLabelInCardForDownloadingAsset() {
            super(fixtures);
        }
        
        @Override
        protected void setupSteps(IntegrationTestInternalContext environment) {
            // given
            final StateValue vodAssetId = new StateValue<>();
            final StateValue universalAssetBuilder = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true).fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            // and
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            // when
            final StateValue page = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetBuilder));
            // and
            final StateValue statusLabelInspector = given(fixtures.cardDecoratorFixtures.aStatusLabelInspector(page, logger));
            // and
            final StateValue download = given(fixtures.cardDecoratorFixtures.theCardDecorator2(page).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            // and
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            // when
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(page).executeButton(AutomationId.CARD_BUTTON_DELETE_VOD).withDialogButtonHandling(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // then
            then(fixtures.downloadFixtures.theDownloadValidator(download).validThatAssetIsNotInDownloads());
            // The sequence must start and end with NONE: the card returns to no label once the
            // deletion finishes. The asset's absence from downloads is checked on the line just
            // before this one.
            then(fixtures.cardDecoratorFixtures.theStatusLabelInspector(statusLabelInspector, logger).validStatusLabelSequence(
                //Initial state
                CardStatusLabel.NONE,
                //Pressed on Download
                CardStatusLabel.IN_DOWNLOAD_QUEUE,
                //In Downloading
                CardStatusLabel.DOWNLOADING,
                //Successful downloads
                CardStatusLabel.DOWNLOADED,
                //Deleting
                CardStatusLabel.DELETING,
                //Successfully Deleted
                CardStatusLabel.NONE));
            
        }
        
        @Override
        public String uniqueId() {
            return "c2c5cb082dadb6ca2162dfac09a654fd";
        }
    }
}
