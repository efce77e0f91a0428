/*
 * Builds the integration tests that download VOD assets and check the results. createAllTests
 * creates one instance of each scenario, sorted into nine lists: playback, adding to queue, disk
 * space, connectivity and storage, card buttons, card status labels, parental control,
 * availability banners and analytics. It joins them in that order. Each scenario is a non-static
 * inner class whose setupSteps declares given, when and then steps built from the suite's
 * fixtures. StateValue holders pass a captured VOD asset id, a card, a download or an inspector
 * from the step that fills them to later steps that read them, so filling steps must be declared
 * first. Some scenarios override hooks to require a platform, feature, environment or group, and
 * each uniqueId returns its own constant string.
 */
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
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardDecorator2Validator;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.rights.Right;
import java.util.Collections;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadsVideoQuality;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting;
import ca.evtara.fiberemote.core.utils.Range;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;
import ca.evtara.fiberemote.core.integrationtest.fixture.universal.UniversalAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import java.util.HashMap;
import java.util.Map;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardDecoratorFixtures;
import static ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures.BUTTON_PROPERTY_ENABLED;
import static ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures.BUTTON_PROPERTY_VISIBILITY;
import static ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher.isFalse;
import static ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher.isTrue;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.downloadandgo.service.AddToQueueError$UserFacingError;
import ca.evtara.fiberemote.ticore.SpecialPrivilege;

/**
 * Extends DownloadAndGoTestSuite and passes its three collaborators up unchanged. The scenarios
 * below are non-static inner classes, so they reach fixtures, logger and
 * downloadAssetObservableFactory through this enclosing instance.
 */
public class DownloadAndGoVodTestSuite extends DownloadAndGoTestSuite {

    /**
     * Logger created for this class and shared by every scenario. It is passed to the card status
     * label inspectors and to aVodAssetList, so their messages come from this one logger.
     */
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAndGoVodTestSuite.class);
    
    /**
     * Stores nothing itself. The parent suite receives the fixtures factory, the supported service
     * and the download observable factory, and DownloadEventsAnalyticReport later reads the
     * factory through the enclosing instance.
     */
    public DownloadAndGoVodTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service, DownloadAssetObservableFactory downloadAssetObservableFactory) {
        super(fixtures, service, downloadAssetObservableFactory);
    }

    /**
     * Creates fresh scenario instances on every call. Each one is bound to this suite instance, so
     * it shares this suite's fixtures and logger rather than any other suite's.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        
        // Scenarios that play a downloaded file: the smart play choice, local bookmarks, overlay
        // restrictions, closed captions, download quality on each platform and playback under
        // parental control. Arrays.asList returns a fixed-size view, which is enough here because
        // the list is only read when it is copied into allTests.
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
        
        // Scenarios that try to queue a download while something should block it: the download
        // count limit, the mobile network setting, location, renewal outside the allowed area and
        // lack of disk space. Each checks the dialog, the error or the status that stops at
        // READY_TO_DOWNLOAD.
        List<RunnableIntegrationTest> addToQueueTests = Arrays.asList(new AddingToQueueTriggerAnErrorWhenTheMaximumOfDownloadedVodAssetsIsReached(),
                                                                      new AddingToQueueShowsProperDialogWhenTheMaximumOfDownloadedVodAssetsIsReached(),
                                                                      new AddingToQueueShowsProperDialogWhenDownloadOverMobileNetworkSettingsIsDeactivated(),
                                                                      new AddingToQueueShowsProperDialogWhenOutsideCanada(),
                                                                      new AddingToQueueShowsProperDialogWhenRenewOutsideCanada(),
                                                                      new AddingToQueueShowsProperDialogWhenNoMoreDiskSpaceIsAvailable(),
                                                                      new AddingToQueueWorksCorrectlyWhenNoMoreDiskSpaceIsAvailableAndUserIgnoreTheWarning()
        );
        // Single-scenario groups use listOf instead of Arrays.asList. Only the element matters,
        // since the list is copied into allTests below.
        List<RunnableIntegrationTest> diskSpaceTests = TiCollectionsUtils.listOf(new NoMoreDiskSpaceIsAvailableDialogCanNavigateToDownloadsSection());
        
        // Scenarios that change connectivity, disk space, storage location or the fetched metadata
        // before or during a download. They check the recorded status sequence, a sticky toast or
        // a dialog. Some of them run on one mobile platform only; see their
        // requiredMobilePlatforms overrides.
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
        
        // Card button checks: visibility, enabled state and the effect of pressing them. The
        // entries after the blank line concern the cancel, delete and renew buttons; the blank
        // line only groups the source.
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
        // Scenarios that record the card's status labels from the initial NONE through queueing
        // and downloading to a final label such as NOT_FOUND, EXPIRED, CANCELED or
        // IN_ERROR_DELETING.
        List<RunnableIntegrationTest> statusLabelTests = Arrays.asList(new StatusLabelInCardForDownloadingAsset(),
                                                                       new StatusLabelInCardForCancellingDownloadAsset(),
                                                                       new StatusLabelInCardForExpiredAsset(),
                                                                       new StatusLabelInCardForNotFoundAsset(),
                                                                       new StatusLabelInCardForDeletingAsset(),
                                                                       new StatusLabelInCardForInErrorDeletingAsset()

        );
        // A single scenario that checks the card title of a downloaded asset once a ratings block
        // is in place.
        List<RunnableIntegrationTest> parentalControlTests = TiCollectionsUtils.listOf(new CardParentalControlUnlockedForDownloadedAsset());

        // Scenarios that check the availability message the card shows for a downloaded asset, an
        // expired license or watch window, a missing file, deleted files or a failed deletion.
        List<RunnableIntegrationTest> bannerTests = Arrays.asList(new AvailabilityBannerInCardForDownloadedAsset(),
                                                                  new AvailabilityBannerInCardForLicenseExpiredAsset(),
                                                                  new AvailabilityBannerInCardForWatchWindowExpiredAsset(),
                                                                  new AvailabilityBannerInCardForNotFoundAssetOnAndroid(),
                                                                  new AvailabilityBannerInCardForDeletedAssetOnIos(),
                                                                  new AvailabilityBannerInCardForInErrorDeletingAsset()

        );
        // Holds the one analytics scenario, which compares recorded download events with expected
        // parameters.
        List<RunnableIntegrationTest> analyticTests = TiCollectionsUtils.listOf(new DownloadEventsAnalyticReport());
        // A new ArrayList makes the returned list resizable, unlike the fixed-size Arrays.asList
        // views. Appending the groups in this order fixes the order of the result: playback first,
        // analytics last.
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
     * Queues a downloadable VOD asset directly through the download fixtures, lets it finish, then
     * changes the download storage location. The recorded status sequence must end on NOT_FOUND
     * right after DOWNLOADED.
     */
    private class WhenDownloadAssetsAreNotFoundStatusIsNotFound extends BaseDownloadAndGoVodIntegrationTest {
        
        /**
         * super(fixtures) reads the enclosing suite's fixtures field. An inner class may do this
         * inside its explicit constructor call because the outer instance already exists at that
         * point.
         */
        public WhenDownloadAssetsAreNotFoundStatusIsNotFound() {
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
            // The expected sequence contains DOWNLOADED before NOT_FOUND, so completion is awaited
            // before anything touches the storage location.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            // One-second pause between the end of the download and the storage change.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Every not-found scenario in this suite passes true as the second argument. The iOS
            // deleted-files banner scenario passes false and expects a different card message.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            // then
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            // The inspector was attached before addToQueue, so the sequence starts at
            // READY_TO_DOWNLOAD. All eight statuses are expected in this exact order, ending with
            // NOT_FOUND.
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
            return "4aa8ba15a15963ac865d0ac8fed6b615";
        }
    }

    /**
     * Follows the same not-found path as the status scenario above, but starts the download from
     * the card's download button and checks the card status labels. The expected label sequence
     * has five entries where the download status sequence has eight.
     */
    private class StatusLabelInCardForNotFoundAsset extends BaseDownloadAndGoVodIntegrationTest {
        
        public StatusLabelInCardForNotFoundAsset() {
            super(fixtures);
        }
        
        @Override
        protected void setupSteps(IntegrationTestInternalContext environment) {
            // given
            final StateValue vodAssetId = new StateValue<>();
            // captureProperty writes the chosen asset's id into vodAssetId, and aVodAssetWithId on
            // the next line reads it. The universal asset step must therefore be declared first,
            // as it is in every card scenario here.
            final StateValue universalAssetBuilder = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true).fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            // and
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            // when
            final StateValue page = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetBuilder));
            // and
            final StateValue statusLabelInspector = given(fixtures.cardDecoratorFixtures.aStatusLabelInspector(page, logger));
            // and
            final StateValue download = given(fixtures.cardDecoratorFixtures.theCardDecorator2(page).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            // The download was started by pressing CARD_BUTTON_DOWNLOAD_START. Waiting for
            // completion lets the DOWNLOADED label be recorded before the files go missing.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Changing the storage location after a completed download is the step that leads to
            // the NOT_FOUND label expected below.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            // A timing step passed to then: the card gets one second after the storage change
            // before its label history is checked.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            // The inspector was created right after navigation and before the download started,
            // which is why NONE is the first expected label.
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
     * Downloads through the card, turns on the fake deletion error preference, confirms deletion
     * in the dialog, and expects the label to go from DELETING to IN_ERROR_DELETING instead of
     * back to NONE.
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
            // Completion is awaited before the deletion error preference is set, so the preference
            // can only affect the delete action and not the download.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));
            // With DOWNLOAD_AND_GO_FAKE_DELETION_ERROR set to true, the deletion is expected to
            // fail, giving the IN_ERROR_DELETING label at the end of the sequence.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, true));
            // when
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(page).executeButton(AutomationId.CARD_BUTTON_DELETE_VOD).withDialogButtonHandling(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // Twenty seconds pass before the label sequence is read, giving the faked failure time
            // to show.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20)));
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
     * Starts a card download with a fake expiration five seconds ahead. The expected labels run
     * through DOWNLOADED and then change to EXPIRED.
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

            // The fake expiration is declared after the card is open and just before this download
            // start. The other expiry scenarios keep the same order.
            final StateValue download = given(fixtures.cardDecoratorFixtures.theCardDecorator2(page).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            // Completion is awaited so that DOWNLOADED comes before EXPIRED in the recorded
            // labels.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(download));

            // This overload takes the labels as a list plus a three-minute duration, far longer
            // than the five-second expiration. The other label checks in this suite use the
            // varargs form, which has no duration.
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
     * Downloads through the card, then deletes with confirmation. The asset must be gone from
     * downloads, and the labels must run NONE, queued, downloading, downloaded, deleting and NONE
     * again.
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
            // Ending on NONE, the same label as the initial state, is what marks a completed
            // deletion. The fake deletion error scenario ends on IN_ERROR_DELETING instead.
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

    /**
     * Expects the same delete label sequence as the previous scenario. Here the delete button and
     * the dialog's confirm button are pressed as two separate steps instead of through
     * withDialogButtonHandling.
     */
    private class StatusLabelInCardForDeletingAsset extends BaseDownloadAndGoVodIntegrationTest {

        public StatusLabelInCardForDeletingAsset() {
            super(fixtures);
        }

        @Override
        public String uniqueId() {
            return "56640b50fb5f28893be1cba7809ea4cb";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // A typed holder for the captured VOD asset id; the untyped holders in other scenarios
            // serve the same purpose.
            final StateValue<String> vodAssetStateValue = new StateValue<String>();
            StateValue aUniversalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                        .withDownloadableRight(true)
                        .fakeData()
                        .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetStateValue)));

            // Resolves the VOD asset from the id filled in by captureProperty in the universal
            // asset step above.
            StateValue aVodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetStateValue));

            StateValue vodCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(aUniversalAsset));
            // Attached after navigation and before the download starts, so the first recorded
            // label is NONE.
            StateValue aStatusLabelInspector = given(fixtures.cardDecoratorFixtures.aStatusLabelInspector(vodCard, logger));

            StateValue aDownloadAsset = given(fixtures.cardDecoratorFixtures.theCardDecorator2(vodCard)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, aVodAsset));
            // The delete button must be pressed after completion, since DOWNLOADED is expected
            // before DELETING.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(aDownloadAsset));


            // Opens the delete confirmation dialog only. The next step confirms it through the
            // user interface fixture by the button text.
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(vodCard)
                    .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD));
            // Confirming with DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT starts the
            // deletion; the labels that follow are DELETING and then NONE.
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            then(fixtures.cardDecoratorFixtures.theStatusLabelInspector(aStatusLabelInspector, logger)
                    .validStatusLabelSequence(
                            CardStatusLabel.NONE,
                            CardStatusLabel.IN_DOWNLOAD_QUEUE,
                            CardStatusLabel.DOWNLOADING,
                            CardStatusLabel.DOWNLOADED,
                            CardStatusLabel.DELETING,
                            CardStatusLabel.NONE));
        }

    }

    /**
     * Cancels a card download once it reaches 5 percent and confirms the cancel dialog. The asset
     * must be removed and the labels must run NONE, queued, DOWNLOADING, CANCELED and NONE.
     */
    private class StatusLabelInCardForCancellingDownloadAsset extends BaseDownloadAndGoVodIntegrationTest {

        public StatusLabelInCardForCancellingDownloadAsset() {
            super(fixtures);
        }

        @Override
        public String uniqueId() {
            return "59a0d05a4ad3d687358f89ebfe1dc0b4";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            final StateValue<String> vodAssetStateValue = new StateValue<String>();
            StateValue aUniversalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetStateValue)));

            StateValue aVodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetStateValue));

            StateValue vodCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(aUniversalAsset));
            StateValue aStatusLabelInspector = given(fixtures.cardDecoratorFixtures.aStatusLabelInspector(vodCard, logger));

            StateValue aDownloadAsset = given(fixtures.cardDecoratorFixtures.theCardDecorator2(vodCard)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, aVodAsset));
            // 5d / 100d is 0.05, the value other scenarios pass as a literal. Waiting for some
            // progress puts the cancel inside DOWNLOADING rather than before the transfer starts.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(aDownloadAsset, 5d / 100d));


            // DOWNLOAD_CANCEL_DIALOG_POSITIVE_BUTTON is pressed in the dialog that the cancel
            // button opens.
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(vodCard)
                    .executeButton(AutomationId.CARD_BUTTON_DOWNLOAD_CANCEL)
                    .withDialogButtonHandling(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_POSITIVE_BUTTON));

            // After confirming, the asset must no longer be listed in downloads.
            then(fixtures.downloadFixtures.theDownloadValidator(aDownloadAsset).validThatAssetIsNotInDownloads());
            // No DOWNLOADED label is expected, because the download is cancelled before it
            // completes. The label returns to NONE after CANCELED.
            then(fixtures.cardDecoratorFixtures.theStatusLabelInspector(aStatusLabelInspector, logger)
                    .validStatusLabelSequence(
                            CardStatusLabel.NONE,
                            CardStatusLabel.IN_DOWNLOAD_QUEUE,
                            CardStatusLabel.DOWNLOADING,
                            CardStatusLabel.CANCELED,
                            CardStatusLabel.NONE));
        }
    }

    /**
     * One universal asset holds two VOD assets. With nothing downloaded, playing from the card
     * must pick the second asset; once the first has been downloaded, the same play action must
     * pick the first.
     */
    private class SmartPlayPrioritizeDownloadedAssets extends BaseDownloadAndGoVodIntegrationTest {

        public SmartPlayPrioritizeDownloadedAssets() {
            super(fixtures);
        }

        @Override
        public String uniqueId() {
            return "82a30a9bbac54632537a9d9ce0386207";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Two holders keep the ids of the two VOD assets, so each play check can name the
            // asset it expects.
            final StateValue<String> secondAssetVodId = new StateValue<String>();
            final StateValue<String> firstAssetVodId = new StateValue<String>();

            // The first asset keeps only DOWNLOADABLE and PLAYABLE. The second keeps trick-play
            // rights and PLAYABLE but not DOWNLOADABLE, so only the first carries the download
            // right.
            StateValue aUniversalAsset = given(
                    fixtures.universalAssetFixtures.aUniversalAsset()
                            .withVodAsset(
                                    getFakeVodAssetFixture(true).withOnlyThoseRights(Right.DOWNLOADABLE, Right.PLAYABLE)
                                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, firstAssetVodId)
                            )
                            .withVodAsset(
                                    getFakeVodAssetFixture().withOnlyThoseRights(Right.TRICKPLAY_FAST_FORWARD,
                                            Right.TRICKPLAY_PAUSE,
                                            Right.TRICKPLAY_SEEK,
                                            Right.PLAYABLE)
                                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, secondAssetVodId)
                            ));
            StateValue aCardDecorator = when(fixtures.routerFixtures.navigateToUniversalAssetCard(aUniversalAsset));
            // One-second pause after opening the card, before the first play attempt.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Baseline check: with no download, playback must use the second asset's id. This call
            // passes a five-second duration; the later call uses the shorter overload.
            playAssetAndExpectId(aCardDecorator, secondAssetVodId, context, SCRATCHDuration.ofSeconds(5));

            // The first asset is resolved only now, from the id captured while the universal asset
            // was built.
            StateValue aVodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(firstAssetVodId));
            // Starting the download is declared as a when step, and the returned holder is the
            // download that the next line waits on.
            StateValue aDownloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(aCardDecorator)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, aVodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(aDownloadAsset));

            // Another one-second pause between completion and the second play attempt.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // After the download, playback must switch to the first asset's id. This switch is the
            // preference for downloaded assets that the scenario checks.
            playAssetAndExpectId(aCardDecorator, firstAssetVodId, context);

        }
    }

    /**
     * Android only. Drops connectivity at 5 percent, restores Wi-Fi, then waits for 10 percent.
     * The status sequence must show a pause followed by a fresh DOWNLOAD_INITIALIZING and
     * DOWNLOADING.
     */
    private class RetrievingInternetConnectionResumePausedDownloadAssetOnAndroid
            extends BaseDownloadAndGoVodIntegrationTest {

        public RetrievingInternetConnectionResumePausedDownloadAssetOnAndroid() {
            super(fixtures);
        }

        @Override
        public String uniqueId() {
            return "7d6e23ea14cd11df6ff6e7e80ac01a22";
        }

        /**
         * Restricts the scenario to Android. The iOS scenario for lost connectivity expects no
         * pause at all.
         */
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Fake connectivity is set up first, so the Wi-Fi change and the later loss act on it.
            // Both are declared before the asset is queued.
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToWifi());

            StateValue aVodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                    .withDownloadableRight(true));
            StateValue aDownloadAsset = given(fixtures.downloadFixtures
                    .aDownloadAssetFromVod(aVodAsset));
            StateValue aDownloadStatusInspector = given(fixtures.downloadFixtures
                    .aDownloadStatusInspector(aDownloadAsset));
            when(fixtures.downloadFixtures.addToQueue(aDownloadAsset));
            // 5d / 100d is 0.05. Connectivity is dropped only after the download has made some
            // progress, so the pause interrupts an active transfer.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(aDownloadAsset, 5d / 100d));

            // Losing connectivity and returning to Wi-Fi are declared back to back, with no wait
            // between them.
            when(fixtures.networkFixtures.losingConnectivity());
            when(fixtures.networkFixtures.changingConnectivityToWifi());

            // Reaching 10 percent after the earlier 5 percent shows that progress continued after
            // Wi-Fi returned; 10d / 100d is 0.1.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(aDownloadAsset, 10d / 100d));

            // After PAUSED the sequence repeats DOWNLOAD_INITIALIZING and DOWNLOADING. The
            // scenario that frees disk space expects the same resume pattern.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(aDownloadStatusInspector).validStatusSequence(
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
    }

    /**
     * Downloads through the card with a fake expiration five seconds ahead. Once expired, both the
     * renew-license and the delete buttons must be enabled.
     */
    private class RenewAndDeleteButtonsAreEnabledForExpiredAsset extends BaseDownloadAndGoVodIntegrationTest {

        public RenewAndDeleteButtonsAreEnabledForExpiredAsset() {
            super(fixtures);
        }

        @Override
        public String uniqueId() {
            return "993962adea11e4bef5e522a3cd95993c";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            final StateValue<String> vodAssetStateValue = new StateValue<String>();
            StateValue aUniversalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetStateValue)));

            StateValue aVodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetStateValue));

            StateValue vodCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(aUniversalAsset));

            // Declared after the card is open but before the download button is pressed.
            given(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofSeconds(5)));

            StateValue aDownloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(vodCard)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, aVodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(aDownloadAsset));

            // Waits five more seconds after completion, the same span as the fake expiration,
            // before the buttons are checked.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

            // The validator is built outside any step. Both button checks are chained on it and
            // passed to then as one step.
            final CardDecorator2Validator theCardDecoratorValidator = fixtures.cardFixtures.theCardDecoratorValidator(vodCard);
            then(theCardDecoratorValidator
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DOWNLOAD_RENEW_LICENSE, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isTrue())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isTrue()));
        }
    }

    /**
     * Android with picture in picture only. A download expires while it is playing, then the card
     * must lack the play button and show renew and delete disabled.
     */
    private class RenewAndDeleteButtonsAreDisabledForPlayingExpiredAsset extends BaseDownloadAndGoVodIntegrationTest {

        public RenewAndDeleteButtonsAreDisabledForPlayingExpiredAsset() {
            super(fixtures);
        }

        @Override
        public String uniqueId() {
            return "9e105a1706b22106cbe952e827e21b61";
        }

        @Override
        protected List<Feature> requiredFeatures() {
            // Copies the base required features into a new ArrayList, adds PICTURE_IN_PICTURE and
            // returns an unmodifiable view, leaving the parent's list unchanged.
            final ArrayList<Feature> requiredFeatures = new ArrayList<Feature>(super.requiredFeatures());
            requiredFeatures.add(Feature.PICTURE_IN_PICTURE);
            return Collections.unmodifiableList(requiredFeatures);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            // Android only, on top of the picture-in-picture feature requirement above.
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            final StateValue<String> vodAssetStateValue = new StateValue<String>();
            // The asset must last more than 20 minutes, be playable on the device and be in
            // English. At over 20 minutes, it outlasts the one minute of playback below.
            StateValue aUniversalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .durationGreaterThan(SCRATCHDuration.ofMinutes(20))
                            .withDownloadableRight(true)
                            .playableOnDevice()
                            .fakeData()
                            .withLanguage(Language.ENGLISH)
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetStateValue)));

            StateValue vodCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(aUniversalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Resolved after navigation; the captured id was filled in by the universal asset
            // step.
            StateValue aVodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetStateValue));

            // A one-minute fake expiration set before the download starts. It is declared with
            // when here, where the other scenarios use given.
            when(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofMinutes(1)));
            StateValue aDownloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(vodCard)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, aVodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(aDownloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Plays the downloaded file for one minute, the same span as the fake expiration, and
            // then switches the player to picture in picture.
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(aDownloadAsset).during(SCRATCHDuration.ofMinutes(1)));
            when(fixtures.mediaPlayerFixtures.pip());


            // One-second pause after the switch, before the card is inspected.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // CARD_BUTTON_PLAY_ON_DEVICE must be absent, and both renew and delete must be present
            // but disabled.
            final CardDecorator2Validator theCardDecoratorValidator = fixtures.cardFixtures.theCardDecoratorValidator(vodCard);
            then(theCardDecoratorValidator
                    .hasButton(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, EqualMatcher.isFalse())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DOWNLOAD_RENEW_LICENSE, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isFalse())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isFalse()));


        }
    }
    /**
     * Downloads an asset whose only rights are DOWNLOADABLE and PLAYABLE. During playback the
     * overlay must hide play/pause and skip forward, and the progress bar must not be seekable.
     */
    private class PlayingDownloadedVodAssetWithoutTrickPlays extends BaseDownloadAndGoVodIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "8747d8bbb38e51c72bc43fd1af333e9a";
        }

        public PlayingDownloadedVodAssetWithoutTrickPlays()
        {
            // The DownloadAndGoVodTestSuite.this qualifier names the enclosing suite's fixtures
            // explicitly. This class and several below use it throughout.
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            final StateValue vodAssetIdStateValue = new StateValue<>();
            // withOnlyThoseRights comes after withDownloadableRight in the chain and lists no
            // trick-play right. That missing right is what the overlay checks rely on.
            final StateValue assetData = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .withOnlyThoseRights(Right.DOWNLOADABLE, Right.PLAYABLE)
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue)));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(assetData));

            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            // The file must be fully downloaded before on-device playback starts.
            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            // Five seconds of on-device playback let the overlay appear before it is validated.
            when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(5)));

            // Three overlay checks chained into one validation: no play/pause, no skip forward, no
            // seeking.
            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.theOverlayValidator()
                    .playPauseButtonIsVisible(false)
                    .skipForwardButtonIsVisible(false)
                    .progressBarIsSeekable(false));
        }
    }
    
    /**
     * iOS only. Sets the download video quality preference to LOW before downloading, then checks
     * the played stream's maximum bitrate against LOW for the VOD download feature.
     */
    private class PlayingDownloadedVodAssetUsingLowDownloadQualitySettingOnIos extends BaseDownloadAndGoVodIntegrationTest
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            // iOS only. The array form passes the same single platform that other scenarios pass
            // directly.
            return TiCollectionsUtils.listOf(new MobilePlatform[]{MobilePlatform.IOS});
        }

        public PlayingDownloadedVodAssetUsingLowDownloadQualitySettingOnIos()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            // The quality preference is set before any asset is chosen, so it is already in place
            // when the download starts.
            given(DownloadAndGoVodTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.LOW));
            final StateValue vodAssetIdStateValue = new StateValue<>();
            final StateValue assetData = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue)));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(assetData));

            // One-second pause after opening the card, before the download button is pressed.
            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            // Plays for five seconds and then closes the player with its close button. The
            // returned holder is the playback the validator reads.
            final StateValue playback = when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // On iOS the check is a maximum bitrate and also takes Feature.DOWNLOAD_AND_GO_VOD.
            // The Android variants call bitrateMatchesDownloadVideoQualitySetting with the quality
            // alone.
            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .maxBitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.LOW, Feature.DOWNLOAD_AND_GO_VOD));
        }

        @Override
        public String uniqueId()
        {
            return "155c8ec971a865266a9e99a4f8138843";
        }
    }

    /**
     * Android counterpart of the LOW quality scenario. The steps are the same up to the final
     * check, which compares the bitrate with LOW directly.
     */
    private class PlayingDownloadedVodAssetUsingLowDownloadQualitySettingOnAndroid extends BaseDownloadAndGoVodIntegrationTest
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            // Android only.
            return TiCollectionsUtils.listOf(new MobilePlatform[]{MobilePlatform.ANDROID});
        }

        public PlayingDownloadedVodAssetUsingLowDownloadQualitySettingOnAndroid()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            // LOW is stored in DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY before the asset is chosen
            // or downloaded.
            given(DownloadAndGoVodTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.LOW));
            final StateValue vodAssetIdStateValue = new StateValue<>();
            final StateValue assetData = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue)));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(assetData));

            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            // Closing the player after five seconds ends the playback that the bitrate check
            // reads.
            final StateValue playback = when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // Android compares the bitrate itself with the setting, without the feature argument
            // used on iOS.
            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .bitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.LOW));
        }

        @Override
        public String uniqueId()
        {
            return "d2bca484fb98233926fa943cbffcc732";
        }
    }

    /**
     * iOS counterpart with HIGH quality. The steps match the LOW iOS scenario; only the stored
     * choice and the expected maximum bitrate change.
     */
    private class PlayingDownloadedVodAssetUsingHighDownloadQualitySettingOnIos extends BaseDownloadAndGoVodIntegrationTest
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            // iOS only.
            return TiCollectionsUtils.listOf(new MobilePlatform[]{MobilePlatform.IOS});
        }

        public PlayingDownloadedVodAssetUsingHighDownloadQualitySettingOnIos()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            // HIGH is stored before the download, so the download made later in this scenario is
            // made under it.
            given(DownloadAndGoVodTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.HIGH));
            final StateValue vodAssetIdStateValue = new StateValue<>();
            final StateValue assetData = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue)));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(assetData));

            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            final StateValue playback = when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // The maximum bitrate must match HIGH for Feature.DOWNLOAD_AND_GO_VOD.
            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .maxBitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.HIGH, Feature.DOWNLOAD_AND_GO_VOD));
        }

        @Override
        public String uniqueId()
        {
            return "1e084cb433b310679ff77dec3dd1e7bb";
        }
    }

    /**
     * Android counterpart with HIGH quality. The steps match the LOW Android scenario except for
     * the stored choice and the expected bitrate.
     */
    private class PlayingDownloadedVodAssetUsingHighDownloadQualitySettingOnAndroid extends BaseDownloadAndGoVodIntegrationTest
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            // Android only.
            return TiCollectionsUtils.listOf(new MobilePlatform[]{MobilePlatform.ANDROID});
        }

        public PlayingDownloadedVodAssetUsingHighDownloadQualitySettingOnAndroid()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            // HIGH is written to the download quality preference before any asset is chosen.
            given(DownloadAndGoVodTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.HIGH));
            final StateValue vodAssetIdStateValue = new StateValue<>();
            final StateValue assetData = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue)));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(assetData));

            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            final StateValue playback = when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // The bitrate must match HIGH, checked with the Android form that takes no feature
            // argument.
            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .bitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.HIGH));
        }

        @Override
        public String uniqueId()
        {
            return "a3918f0da2fcb78b6f1cbc0230f6f923";
        }
    }


    /**
     * Turns on the closed captioning accessibility setting, then plays a downloaded asset. The
     * player must report captions enabled, and the captions button must show its on image.
     */
    private class PlayingDownloadedVodAssetUsingClosedCaption extends BaseDownloadAndGoVodIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "8f162a958c942c0cef29183d2790a715";
        }

        public PlayingDownloadedVodAssetUsingClosedCaption()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            // The accessibility setting is enabled before the asset is chosen or downloaded, so it
            // is already on when playback starts.
            given(DownloadAndGoVodTestSuite.this.fixtures.accessibilityFixtures.enableAccessibilitySetting(ApplicationSetting.CLOSED_CAPTIONING));
            final StateValue vodAssetIdStateValue = new StateValue<>();
            final StateValue assetData = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue)));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(assetData));

            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            // Playback runs five seconds and is not closed here. The holder is what the caption
            // checks read.
            final StateValue playback = when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(5)));

            // Both expectations are one-element lists: TRUE for the player's caption flag and
            // MEDIA_PLAYER_CC_ON for the button image.
            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .playerClosedCaptionsEnabledValuesAre(TiCollectionsUtils.listOf(new Boolean[]{Boolean.TRUE}))
                    .closedCaptionsButtonImageValuesAre(TiCollectionsUtils.listOf(new MetaButtonEx.Image[]{MetaButtonEx.Image.MEDIA_PLAYER_CC_ON})));
        }
    }

    /**
     * Plays a downloaded asset, seeks to 10 seconds and closes the player. It then plays the asset
     * again, and the first reported position must lie between 9 and 11.
     */
    private class PlayingDownloadedVodAssetUseLocalBookmark extends BaseDownloadAndGoVodIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "f37da9adda73586bc11ad516bbdaf4d0";
        }

        public PlayingDownloadedVodAssetUseLocalBookmark()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            final StateValue vodAssetIdStateValue = new StateValue<>();
            // A second fake VOD asset sits in the same universal asset next to the downloadable
            // one. Its id is not captured, so only the first asset is ever resolved.
            final StateValue universalAsset = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(getFakeVodAssetFixture(true)
                        .withOnlyThoseRights(Right.DOWNLOADABLE, Right.PLAYABLE)
                        .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue))
                    .withVodAsset(getFakeVodAssetFixture()));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            // Both playbacks below run from the local file, so the download must complete first.
            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            // The first playback only seeks to 10 seconds with the progress bar and closes. The
            // second playback is expected to start near that point.
            when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .seekUsingProgressBar(SCRATCHDuration.ofSeconds(10))
                    .stopActivePlaybackByUsingCloseButton());

            // One-second pause between closing the first playback and starting the second.
            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // The second playback runs two seconds and then closes. Its holder is the one
            // validated.
            final StateValue playback = when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());

            // Range 9 to 11 brackets the 10-second seek by one on each side, allowing small drift
            // between the seek target and the first reported position.
            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .firstPositionIsInRange(Range.range(9, 11)));
        }
    }

    /**
     * Downloads an asset that is playable on the device and marked as unable to skip forward.
     * During playback the overlay must hide the skip-forward button.
     */
    private class PlayingDownloadedVodAssetThatCannotSkipForward extends BaseDownloadAndGoVodIntegrationTest {
        public PlayingDownloadedVodAssetThatCannotSkipForward() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            // playableOnDevice, thatCannotSkipForward and prioritizeSearchStrings all narrow which
            // asset the fixture picks. The id of the picked asset is captured for the lookup
            // below.
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .playableOnDevice()
                            .withDownloadableRight(true)
                            .thatCannotSkipForward()
                            .prioritizeSearchStrings("Collar of duty", "Snuggle Kitties", "Au pays des Mitchifs")
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            StateValue downloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecorator2).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            // The download is awaited before playback, so playback uses the downloaded file.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(5)));
            // Only skip forward is checked; play/pause and seeking are left unchecked in this
            // scenario.
            then(fixtures.playbackFixtures.theOverlayValidator().skipForwardButtonIsVisible(false));
        }

        @Override
        public String uniqueId() {
            return "f29a80d02c20c91205bb06ffeae44a5c";
        }
    }

    /**
     * Same flow as the skip-forward scenario, but the asset is built with seekable(false). The
     * check is that the progress bar cannot be sought.
     */
    private class PlayingDownloadedVodAssetThatCannotSeek extends BaseDownloadAndGoVodIntegrationTest {
        public PlayingDownloadedVodAssetThatCannotSeek() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            // seekable(false) replaces thatCannotSkipForward from the previous scenario; the other
            // builder options are the same.
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .playableOnDevice()
                            .withDownloadableRight(true)
                            .seekable(false)
                            .prioritizeSearchStrings("Collar of duty", "Snuggle Kitties", "Au pays des Mitchifs")
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            StateValue downloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecorator2).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(5)));
            // Only the progress bar's seekable state is asserted.
            then(fixtures.playbackFixtures.theOverlayValidator().progressBarIsSeekable(false));
        }

        @Override
        public String uniqueId() {
            return "ec59c923bf066f56adfadc629c6af02e";
        }
    }

    /**
     * Downloads an asset rated R, blocks ratings at level 3, and plays the file. The card must
     * then offer play and delete, both visible and enabled, without an unlock button.
     */
    private class PlayingDownloadedAssetEvenWithParentalControl extends BaseDownloadAndGoVodIntegrationTest {
        public PlayingDownloadedAssetEvenWithParentalControl() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true).withRating("R").prioritizeSearchStrings("dexter").fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // The download is created through the download fixtures instead of the card button,
            // and it is queued a few steps later.
            StateValue downloadAsset = when(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            // The block level is set after the download asset exists but before it is queued. The
            // checks below therefore run with the block already active.
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(3));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // Plays for five seconds and closes. Playback must succeed despite the block, and the
            // card is checked afterwards.
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());
            // The unlock button must be absent, and the play and delete buttons must be both
            // visible and enabled.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecorator2)
                    .hasButton(AutomationId.CARD_BUTTON_UNLOCK, EqualMatcher.isFalse())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isTrue())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isTrue()));
        }

        @Override
        public String uniqueId() {
            return "813f237121b482e4cb35c2982975bd06";
        }
    }

    /**
     * Downloads through the card with a fake expiration five seconds ahead, waits five seconds
     * after completion, and expects the card to have no play-on-device button.
     */
    private class PlayButtonInCardIsHiddenForExpiredAsset extends BaseDownloadAndGoVodIntegrationTest {
        public PlayButtonInCardIsHiddenForExpiredAsset() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true).fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            // The expiration is declared after navigation and before the download button is
            // pressed, as in the other expiry scenarios.
            given(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofSeconds(5)));
            StateValue downloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecorator2).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // Five seconds after completion, the same span as the fake expiration, before the card
            // is checked.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecorator2).hasButton(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, EqualMatcher.isFalse()));
        }

        @Override
        public String uniqueId() {
            return "54a0bbe74b3628b6c39f84409f86dcf5";
        }
    }

    /**
     * Makes a completed download unfindable by changing the storage location. The card's
     * play-on-device button must stay enabled.
     */
    private class PlayButtonInCardIsEnabledForNotFoundAsset extends BaseDownloadAndGoVodIntegrationTest {
        public PlayButtonInCardIsEnabledForNotFoundAsset() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                    .withDownloadableRight(true)
                    .fakeData()
                    .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            // Built from the resolved VOD asset and queued directly, without using the card's
            // download button.
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Same storage change as the other not-found scenarios. The one-second waits on each
            // side let completion and the change settle before the check.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Enabled stays true for a missing file. The platform dialog scenarios below show what
            // pressing the button then does.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecorator2).buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isTrue()));
        }

        @Override
        public String uniqueId() {
            return "70e97f33851275e025b591559c349ef3";
        }
    }

    /**
     * Queues a download, enables the fake deletion error, deletes from the card with confirmation,
     * and expects the play button disabled after the failed deletion.
     */
    private class PlayButtonInCardIsDisabledForInErrorDeletingAsset extends BaseDownloadAndGoVodIntegrationTest {
        public PlayButtonInCardIsDisabledForInErrorDeletingAsset() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // Set after completion, so only the delete action is affected.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, true));
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecorator2).executeButton(AutomationId.CARD_BUTTON_DELETE_VOD).withDialogButtonHandling(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // Waits 30 seconds here; the delete-button and banner scenarios with the same error
            // wait 20.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(30)));
            // After the faked deletion failure, the play-on-device button must not be enabled.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecorator2).buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isFalse()));
        }

        @Override
        public String uniqueId() {
            return "5498eca5c9076bae8bd6a68677bbe55a";
        }
    }

    /**
     * Slows deletion with a fake delay, confirms deletion from the card, and checks the play
     * button while the deletion is still running.
     */
    private class PlayButtonInCardIsDisabledForDeletingAsset extends BaseDownloadAndGoVodIntegrationTest {
        public PlayButtonInCardIsDisabledForDeletingAsset() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // A five-second fake deletion delay. The check comes one second after confirming, well
            // inside that delay.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_DELAY_IN_SECONDS, 5));
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true).fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            StateValue downloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecorator2).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecorator2).executeButton(AutomationId.CARD_BUTTON_DELETE_VOD).withDialogButtonHandling(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // One second after confirming, so the card is read while the five-second delay is
            // still running.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // During deletion the play-on-device button must be disabled.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecorator2).buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isFalse()));
        }

        @Override
        public String uniqueId() {
            return "d80c072b6b312e286c6b70fb4817cda6";
        }
    }

    /**
     * iOS only. Makes a completed card download unfindable, presses play on the card, and expects
     * the files-deleted dialog, which is then closed.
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
            // iOS only; the Android variant expects the not-found message instead.
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            StateValue downloadStarted = when(fixtures.cardDecoratorFixtures.theCardDecorator2(universalAssetCard)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadStarted));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // The storage change between two one-second pauses is the same one used in the other
            // not-found scenarios.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Play is pressed through the card with false as the second argument, the same value
            // the Android variant passes.
            when(fixtures.playbackFixtures.playingFromCardDecoratorButton(universalAssetCard, false));
            // iOS expects SHOWCARD_DOWNLOAD_FILES_DELETED_DIALOG_MESSAGE for the same steps that
            // give the not-found message on Android.
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogWithMessageIsShown(CoreLocalizedStrings.SHOWCARD_DOWNLOAD_FILES_DELETED_DIALOG_MESSAGE));
            // Closing the dialog is declared as a then step after the message check.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId()
        {
            return "763cf21b3894de64036414a0a372ffd0";
        }
    }

    /**
     * Android only. Same flow as the iOS variant, except for one extra addToQueue step, and the
     * dialog must show the not-found message.
     */
    private class PlayButtonInCardForNotFoundAssetShowsDialogOnAndroid extends BaseDownloadAndGoVodIntegrationTest
    {
        public PlayButtonInCardForNotFoundAssetShowsDialogOnAndroid()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            // Android only.
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            StateValue downloadStarted = when(fixtures.cardDecoratorFixtures.theCardDecorator2(universalAssetCard)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            // addToQueue is also called on the download started from the card; the iOS variant has
            // no such step.
            when(fixtures.downloadFixtures.addToQueue(downloadStarted));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadStarted));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.playbackFixtures.playingFromCardDecoratorButton(universalAssetCard, false));
            // Android expects SHOWCARD_DOWNLOAD_NOT_FOUND_DIALOG_MESSAGE, where iOS expects the
            // files-deleted message.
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
     * Sets the storage limit preference to 999999999 megabytes and queues a download. The
     * free-up-space dialog is answered by going to downloads, and the download must stay at
     * READY_TO_DOWNLOAD.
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
            // The limit is set before anything is queued. The steps that follow expect the
            // free-up-space dialog, so this value is what leads to that path here.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                    .withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            // Answers the free-up-space dialog by navigating to the downloads section instead of
            // starting or cancelling.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset).navigateToDownloadsWhenFreeUpSpaceDialog());
            // Only READY_TO_DOWNLOAD is recorded, so the download never reached metadata fetching.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD));
            // The router must now be in the DOWNLOADS section, reached from the dialog.
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.DOWNLOADS));
        }

        @Override
        public String uniqueId()
        {
            return "e6d1c37a9350436686ff9af4b47ad491";
        }
    }

    /**
     * Android only. Loses connectivity at 5 percent, and the status sequence must end with PAUSING
     * and PAUSED after DOWNLOADING.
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
            // Android only; iOS has its own scenario with no pause.
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Fake connectivity first, then Wi-Fi, both before the asset is chosen or queued.
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToWifi());
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // 0.05 is 5 percent, the same threshold that other scenarios write as 5d / 100d.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            // Connectivity is lost after some progress, so the pause interrupts an active
            // transfer.
            when(fixtures.networkFixtures.losingConnectivity());
            // Eight statuses ending on PAUSED. There is no resume step here; the retrieving
            // scenario covers that part.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE, DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING, DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.PAUSING, DownloadAsset.DownloadStatus.PAUSED));
        }

        @Override
        public String uniqueId()
        {
            return "3216be61376e5c7803e7a21921de4fb6";
        }
    }

    /**
     * iOS only. Loses connectivity at 5 percent, and the status sequence must stop at DOWNLOADING
     * with no pause.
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
            // iOS only.
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Same connectivity setup as the Android scenario, so the two differ only in platform
            // and expected result.
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToWifi());
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            when(fixtures.networkFixtures.losingConnectivity());
            // The sequence ends at DOWNLOADING with no PAUSING or PAUSED, the opposite of what the
            // Android scenario expects for the same steps.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE, DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING, DownloadAsset.DownloadStatus.DOWNLOADING));
        }

        @Override
        public String uniqueId()
        {
            return "ce052a887954bc56b10aab0f2b2aa967";
        }
    }

    /**
     * Removes disk space at 5 percent and then restores it. The download must pause and then
     * resume, reaching 10 percent.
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
            // Disk space is removed and restored in consecutive steps with no wait between them.
            // The expected sequence still needs PAUSING and PAUSED between them.
            when(fixtures.deviceSpaceFixtures.noSpaceOnDisk());
            when(fixtures.deviceSpaceFixtures.spaceAvailableOnDisk());
            // 0.1 is 10 percent. Reaching it after the space returns shows the download resumed.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.1));
            // Ten statuses: the normal start, a pause, then DOWNLOAD_INITIALIZING and DOWNLOADING
            // again.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE, DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING, DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.PAUSING, DownloadAsset.DownloadStatus.PAUSED, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING, DownloadAsset.DownloadStatus.DOWNLOADING));
        }

        @Override
        public String uniqueId()
        {
            return "1c3f8e41ed7966b4d742d1dc1758dbd8";
        }
    }

    /**
     * Raises the storage limit preference to 999999999 megabytes while a download is at 5 percent,
     * and expects the download to pause.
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
            // Declared as a when step mid-download. The expected result is PAUSING then PAUSED,
            // unlike the add-to-queue scenarios that set the same value before queueing.
            when(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));
            // Ends on PAUSED; no resume is expected, because the limit is never lowered again.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD, DownloadAsset.DownloadStatus.FETCHING_META_DATA, DownloadAsset.DownloadStatus.READY_TO_QUEUE, DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING, DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.PAUSING, DownloadAsset.DownloadStatus.PAUSED));
        }

        @Override
        public String uniqueId()
        {
            return "ca2309ea1643ff7836852df2a7f2c8b6";
        }
    }

    /**
     * Applies the same mid-download storage limit change as the pause scenario, and checks for a
     * sticky toast instead of the status sequence.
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
            // The toast inspector is created before queueing, so it is already watching when the
            // toast appears.
            StateValue toastInspector = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            // The same 999999999-megabyte limit as in FillingDiskSpacePauseDownloadingAsset, set
            // at 5 percent progress.
            when(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));
            // A sticky toast with STICKY_TOAST_NOT_ENOUGH_STORAGE_WHEN_DOWNLOADING must be shown.
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspector).stickyToastWithMessageIsShown(CoreLocalizedStrings.STICKY_TOAST_NOT_ENOUGH_STORAGE_WHEN_DOWNLOADING));
        }

        @Override
        public String uniqueId()
        {
            return "8987c45020c0a09ad859c6c984ca51d9";
        }
    }

    /**
     * Makes the metadata fetch fail with VOD_ASSET_NOT_DOWNLOADABLE. Pressing the card's download
     * button must then show a dialog with the matching message, which is closed afterwards.
     */
    private class DownloadShowsProperDialogWhenNotAllowed extends BaseDownloadAndGoVodIntegrationTest {
        public DownloadShowsProperDialogWhenNotAllowed() {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // GIVEN I have an error preventing me to download
            given(fixtures.downloadFixtures.setupFakeFetchMetaDataError());
            // The fake metadata fetch is set up first, then the error it should return is chosen.
            // The other not-allowed scenarios use the same two-step setup.
            given(fixtures.downloadFixtures.withFetchMetaDataError(FetchMetaDataErrorConstant.VOD_ASSET_NOT_DOWNLOADABLE));

            // AND I have an downloadable vod asset to watch
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );
            StateValue vodAssetWithId = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            
            // WHEN I open the universal asset card
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            // AND I wait a moment
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // AND I click on the download start button
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(universalAssetCard)
                 .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAssetWithId)
            );
            
            // THEN I expect a message dialog to be shown
            // My error message is provided by the test case
            // (see fetchMetaDataError set up previously)
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_NOT_DOWNLOADABLE));

            // AND I close the dialog
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId() {
            return "6fdcac603ba71b9e3ef6c27c83e6cc16";
        }
    }
    /**
     * Sets a fake network type of WIFI_OUT_OF_HOME and makes the metadata fetch fail with the
     * out-of-home error. The card's download button must show the out-of-home message.
     */
    private class DownloadOutOfHomeShowsProperDialogWhenNotAllowed extends BaseDownloadAndGoVodIntegrationTest {
        public DownloadOutOfHomeShowsProperDialogWhenNotAllowed() {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // GIVEN my network type is WIFI_OUT_OF_HOME
            given(fixtures.networkFixtures.setupFakeNetworkType());
            // The fake network type is set up and then given a value, in the same two-step form
            // used for the metadata error below.
            given(fixtures.networkFixtures.withNetworkType(NetworkType.WIFI_OUT_OF_HOME));
            // AND I have an error preventing me to download
            given(fixtures.downloadFixtures.setupFakeFetchMetaDataError());
            // VOD_ASSET_NOT_DOWNLOADABLE_OUT_OF_HOME is the error returned by the faked fetch. The
            // expected dialog text below is the matching localized string.
            given(fixtures.downloadFixtures.withFetchMetaDataError(FetchMetaDataErrorConstant.VOD_ASSET_NOT_DOWNLOADABLE_OUT_OF_HOME));

            // AND I have an downloadable vod asset to watch
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );
            StateValue vodAssetWithId = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            
            // WHEN I open the universal asset card
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            // AND I wait a moment
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // AND I click on the download start button
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(universalAssetCard)
                 .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAssetWithId)
            );
            
            // THEN I expect a message dialog to be shown
            // My error message is provided by the test case
            // (see fetchMetaDataError set up previously)
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_NOT_DOWNLOADABLE_OUT_OF_HOME));

            // AND I close the dialog
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId() {
            return "a124362065df927349d2589cbbc4581f";
        }
    }

    /**
     * In-home variant of the not-allowed dialog, using VOD_ASSET_NOT_DOWNLOADABLE_IN_HOME. Unlike
     * the out-of-home variant, no network type is faked.
     */
    private class DownloadInHomeShowsProperDialogWhenNotAllowed extends BaseDownloadAndGoVodIntegrationTest {
        public DownloadInHomeShowsProperDialogWhenNotAllowed() {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // GIVEN I have an error preventing me to download
            given(fixtures.downloadFixtures.setupFakeFetchMetaDataError());
            // Chooses the in-home error after the fake fetch is set up; the dialog must show the
            // matching in-home message.
            given(fixtures.downloadFixtures.withFetchMetaDataError(FetchMetaDataErrorConstant.VOD_ASSET_NOT_DOWNLOADABLE_IN_HOME));

            // AND I have an downloadable vod asset to watch
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );
            StateValue vodAssetWithId = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            
            // WHEN I open the universal asset card
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            // AND I wait a moment
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // AND I click on the download start button
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(universalAssetCard)
                 .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAssetWithId)
            );
            
            // THEN I expect a message dialog to be shown
            // My error message is provided by the test case
            // (see fetchMetaDataError set up previously)
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_NOT_DOWNLOADABLE_IN_HOME));

            // AND I close the dialog
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId() {
            return "5f5f67be337210d64558a6b368abf342";
        }
    }

    /* test that download and go events report analytics properly */
    private class DownloadEventsAnalyticReport extends BaseDownloadAndGoVodIntegrationTest {
        public DownloadEventsAnalyticReport() {
            super(fixtures);
        }

        /**
         * Queues two assets so that one waits in the queue, then checks the analytics events for
         * download started and download completed, each with a queue count of 1 and a CDN provider
         * that is not null.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Taken once, before the steps run. The observable is handed to the validator below,
            // which subscribes under the scope subscription manager from the context.
            SCRATCHObservable<Integer> downloadCountObservable = downloadAssetObservableFactory.downloadedAssetsCountForCurrentTvAccount();
            // The analytics inspector is created before any download, so it can see both events.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // WHEN I download assets with one remaining in queue
            StateValue vodAssets = given(fixtures.vodAssetFixtures.aVodAssetList(2, logger).withDownloadableRight(true));
            // One download asset per VOD asset in the two-element list.
            StateValue downloadAssets = given(fixtures.downloadFixtures.aDownloadAssetListFromVodAssetList(vodAssets));
            // Both steps remove the last element from the same holder, so together they split the
            // two-element list into two single downloads. The first one taken is queued first.
            StateValue firstDownloadAsset = given(fixtures.utilsFixture.removeLastElementFromList(downloadAssets));
            // Takes the remaining element; after both steps the holder's list has had two
            // removals.
            StateValue lastDownloadAsset = given(fixtures.utilsFixture.removeLastElementFromList(downloadAssets));

            // Only the first download is queued now; the second is added once this one has
            // started.
            when(fixtures.downloadFixtures.addToQueue(firstDownloadAsset));

            // Waiting for the start before queueing the second asset leaves the second one waiting
            // in the queue behind it. That gives the queue count of 1 expected in both events.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(firstDownloadAsset));

            when(fixtures.downloadFixtures.addToQueue(lastDownloadAsset));

            // The completion event is recorded once the first download finishes, while the second
            // is still queued.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(firstDownloadAsset));

            // One-second pause so the completion event is recorded before the validation runs.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // THEN analytics for download completed and started are properly reported
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
            .then()
            .recordedAnEventOfType(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_STARTED, createParameters())
            .then()
            .recordedAnEventOfType(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_COMPLETED, createParameters())
            .withAsynchronousParam(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOADED_ITEMS_COUNT, downloadCountObservable, context
                    .currentTestScopeSubscriptionManager())
            );
        }

        /**
         * Builds a new map on each call, so the started and completed checks each get their own
         * map. Both require DOWNLOAD_QUEUE_ITEMS_COUNT equal to 1 and a CDN provider that is not
         * null.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createParameters() {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> params = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            // 1 matches the single asset left waiting after the second addToQueue.
            params.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOAD_QUEUE_ITEMS_COUNT, EqualMatcher.isEqualTo(1));
            // Only presence is checked for the CDN provider, not a specific value.
            params.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_CDN_PROVIDER, NotNullMatcher.isNotNull());
            return params;
        }

        @Override
        public String uniqueId() {
            return "6dad79490f59c7c3bbb0a2175bc17960";
        }
    }

    /* when another download is available, the download button is not shown after delete */
    private class DownloadButtonInCardIsHiddenWhenDeletingAndMultipleDownloadsAvailable extends BaseDownloadAndGoVodIntegrationTest {

        public DownloadButtonInCardIsHiddenWhenDeletingAndMultipleDownloadsAvailable() {
            super(fixtures);
        }

        /**
         * Downloads the first of two downloadable English assets from one universal asset, deletes
         * it with confirmation, and expects the card to show the delete button but no
         * download-start button.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Make deletion a bit longer
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_DELAY_IN_SECONDS, 2));

            // Given I have two vod assets in one universal asset,
            // both downloadable and playable
            UniversalAssetFixtures.UniversalAssetFixture aUniversalAsset = fixtures.universalAssetFixtures.aUniversalAsset()
                                                                                    .withVodAsset(
                                                        fixtures.vodAssetFixtures.aVodAsset()
                                                                                    .withDownloadableRight(true)
                                                                                    .fakeData()
                                                                                    .withLanguage(Language.ENGLISH)
                                                                                    .withOnlyThoseRights(Right.DOWNLOADABLE, Right.PLAYABLE))
                                                                                    .withVodAsset(
                                                        fixtures.vodAssetFixtures.aVodAsset()
                                                                                    .withDownloadableRight(true)
                                                                                    .fakeData()
                                                                                    .withLanguage(Language.ENGLISH)
                                                                                    .withOnlyThoseRights(Right.DOWNLOADABLE, Right.PLAYABLE)
                                                    );
            // The fixture is built outside the step and wrapped by given here. Both assets have
            // only DOWNLOADABLE and PLAYABLE rights, and both are in English.
            StateValue universalAsset = given(aUniversalAsset);
            // The card is opened in English, the language given to both assets.
            StateValue card = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset, Language.ENGLISH));
            // One-second pause after opening the card, before pressing download start.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // WHEN I start downloading the first vod asset from the same universal asset
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(card).executeButton(AutomationId.CARD_BUTTON_DOWNLOAD_START));
            // AND the download of the first vod complete
            when(fixtures.downloadFixtures.waitingForCurrentDownloadingVodAssetDownloadToComplete());

            // AND I delete the vod
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(card)
                                            .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD)
                                            .withDialogButtonHandling(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // THEN the download button is not shown in the UA card
            then(fixtures.cardFixtures.theCardDecoratorValidator(card)
                .hasButton(
                    AutomationId.CARD_BUTTON_DOWNLOAD_START, EqualMatcher.isFalse())
                .hasButton(
                    AutomationId.CARD_BUTTON_DELETE_VOD, EqualMatcher.isTrue()));
        }

        @Override
        public String uniqueId() {
            return "d8b9ccd8f039a8ea24ec0c675804962c";
        }
    }

    /**
     * For the card, if the downloadable right of the current asset is disabled
     * the download button should not be visible
     */
    private class DownloadButtonInCardIsHiddenForVodAssetThatRightIsDisabled extends BaseDownloadAndGoVodIntegrationTest {

        /**
         * Builds an asset whose downloadable right is set to false. The card must have a
         * download-start button that is not visible.
         */
        public DownloadButtonInCardIsHiddenForVodAssetThatRightIsDisabled() {
            super(fixtures);
        }

        /**
         * The asset's id is not captured, because nothing later needs to look it up.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Given I have a vod asset
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                .withVodAsset(
                    fixtures.vodAssetFixtures
                        .aVodAsset()
                        .withDownloadableRight(Boolean.FALSE) // BUT, downloadable right is disabled
                        .fakeData()));
            // WHEN I click on a universal asset card
            StateValue card = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            // One-second pause so the card has time to settle before its buttons are checked.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // THEN the download button is not visible
            then(fixtures.cardFixtures.theCardDecoratorValidator(card)
                .buttonPropertyMatches(
                    AutomationId.CARD_BUTTON_DOWNLOAD_START,
                    CardFixtures.BUTTON_PROPERTY_VISIBILITY,
                    EqualMatcher.isFalse()));
        }

        @Override
        public String uniqueId() {
            return "64e389fdc850ac7a993c737ac330a0fb";
        }
    }

    /**
     * For the card, if the current assets is not usable (blocked by parental controls)
     * the download button should not be visible and the unlock button should be visible
     */
    private class DownloadButtonInCardIsHiddenForVodAssetThatIsBlockedByParentalControl extends BaseDownloadAndGoVodIntegrationTest {

        public DownloadButtonInCardIsHiddenForVodAssetThatIsBlockedByParentalControl() {
            super(fixtures);
        }

        /**
         * Blocks ratings at level 3 before building an R-rated asset. The card must lack the
         * download-start button and show the unlock button.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Given Parental control is enabled
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(3));
            
            // AND I have a blocked vod asset
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                .withVodAsset(
                    fixtures.vodAssetFixtures
                        .aVodAsset()
                        .withDownloadableRight(true)
                        .withRating("R")
                        .prioritizeSearchStrings("dexter")));
            
            // WHEN I click on a universal asset card
            StateValue card = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            // THEN the download button is not available and the unlock button is available
            then(fixtures.cardFixtures.theCardDecoratorValidator(card)
                .hasButton(
                    AutomationId.CARD_BUTTON_DOWNLOAD_START, EqualMatcher.isFalse())
                .hasButton(
                    AutomationId.CARD_BUTTON_UNLOCK, EqualMatcher.isTrue()));
        }

        @Override
        public String uniqueId() {
            return "df41d8bd980c480eb9502bb7482167de";
        }
    }

    /**
     * For the card, if the current asset is downloaded but expired, the download button should not be visible
     */
    private class DownloadButtonInCardIsHiddenForExpiredAsset extends BaseDownloadAndGoVodIntegrationTest {

        public DownloadButtonInCardIsHiddenForExpiredAsset() {
            super(fixtures);
        }

        /**
         * Queues a download directly, with a fake expiration five seconds ahead, and expects no
         * download-start button on the card once the download completes.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Given I have a vod asset that is downloadable
            StateValue vodAssetId = new StateValue<>();
            // The asset's id is captured for the lookup below, as in the other card scenarios.
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(
                            fixtures.vodAssetFixtures
                                    .aVodAsset()
                                    .withDownloadableRight(true)
                                    .fakeData()
                                    .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            // Resolves the VOD asset from the captured id; the download on the next step is built
            // from it.
            StateValue vodAssetWithId = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));

            // WHEN I click on a universal asset card
            StateValue card = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            // AND I download this asset
            StateValue asset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAssetWithId));

            // AND the asset becomes expired
            given(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofSeconds(5)));
            // Queued after the fake expiration is declared, so the expiration is already in place
            // for this download.
            when(fixtures.downloadFixtures.addToQueue(asset));
            // The check below follows right after completion, with no extra wait for the five
            // seconds to run out.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(asset));

            // THEN the download button is not visible
            then(fixtures.cardFixtures.theCardDecoratorValidator(card)
                    .hasButton(
                            AutomationId.CARD_BUTTON_DOWNLOAD_START, EqualMatcher.isFalse()));
        }

        @Override
        public String uniqueId() {
            return "c5f0d118f4b100f946ebcdfb29067db6";
        }
    }
    /**
     * Sets the ratings block level to 0 with an R-rated asset. The card must have no unlock button
     * and a download-start button that is visible and enabled.
     */
    private class DownloadButtonInCardIsEnabledForVodAssetThatIsNotBlockedByParentalControl extends BaseDownloadAndGoVodIntegrationTest
    {
        public DownloadButtonInCardIsEnabledForVodAssetThatIsNotBlockedByParentalControl()
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "bdbc22a4c1d9626fa278fb5fb0a534a4";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            // Level 0, against level 3 in the blocked scenario, is the only setup difference that
            // turns the unlock-button expectation around.
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(0));

            StateValue vodAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true)
                            .withRating("R")
                            .prioritizeSearchStrings("dexter")
                            .fakeData()
                    ));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(vodAssetValue));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Uses the statically imported isFalse, isTrue and button property constants; they are
            // the same members other scenarios reach through EqualMatcher and CardFixtures.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardValue)
                            .hasButton(AutomationId.CARD_BUTTON_UNLOCK, isFalse())
                            .buttonPropertyMatches(AutomationId.CARD_BUTTON_DOWNLOAD_START,
                                    BUTTON_PROPERTY_VISIBILITY, isTrue()).buttonPropertyMatches(
                            AutomationId.CARD_BUTTON_DOWNLOAD_START, BUTTON_PROPERTY_ENABLED, isTrue()));
        }
    }

    /**
     * A downloadable asset must show a visible download-start button on the card. Enabled state is
     * not checked here.
     */
    private class DownloadButtonInCardIsEnabledForVodAssetThatRightIsEnabled extends BaseDownloadAndGoVodIntegrationTest
    {
        public DownloadButtonInCardIsEnabledForVodAssetThatRightIsEnabled()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue vodAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                    ));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(vodAssetValue));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Visibility only, unlike the parental-control scenario, which also checks that the
            // button is enabled.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardValue)
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DOWNLOAD_START,
                            BUTTON_PROPERTY_VISIBILITY, isTrue()));
        }

        @Override
        public String uniqueId()
        {
            return "b0173e37b4c6073b86976ec3011539a9";
        }
    }

    /**
     * Downloads through the card and expects the download-start button to be gone once the
     * download completes.
     */
    private class DownloadButtonInCardIsHiddenForDownloadedAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public DownloadButtonInCardIsHiddenForDownloadedAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue vodAssetIdValue = new StateValue<>();
            StateValue assetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)
                    ));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(assetValue));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // The card fixture is kept in a local variable and used for one step. The validator
            // below is built separately from the same card holder.
            CardDecoratorFixtures.CardDecorator2Fixture cardDecorator = fixtures.cardDecoratorFixtures.theCardDecorator2(cardValue);
            StateValue startDownloadValue = when(cardDecorator.startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAssetValue));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(startDownloadValue));

            // hasButton with isFalse requires the button to be absent, not just hidden or
            // disabled.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardValue)
                            .hasButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, isFalse())
            );
        }

        @Override
        public String uniqueId()
        {
            return "c637fa8df1339b1615051061320cd648";
        }
    }

    /**
     * Downloads the downloadable one of two VOD assets through the card, then plays from the card
     * and expects the downloaded asset's id to be played.
     */
    private class DownloadAndPlayVodAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public DownloadAndPlayVodAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue vodAssetIdValue = new StateValue<>();

            // The second asset comes from the parameterless getFakeVodAssetFixture and its id is
            // not captured. Only the first asset is looked up and downloaded.
            StateValue universalAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(getFakeVodAssetFixture(true)   // downloadable and playable
                            .withOnlyThoseRights(Right.DOWNLOADABLE, Right.PLAYABLE)
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)
                    )
                    .withVodAsset(getFakeVodAssetFixture()));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetValue));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));


            StateValue startDownloadDownloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardValue)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAssetValue));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(startDownloadDownloadAsset));

            // Passes a ten-second duration to playAssetAndExpectId. The expected id is the one
            // captured from the downloaded asset.
            playAssetAndExpectId(cardValue, vodAssetIdValue, internalContext, SCRATCHDuration.ofSeconds(10));
        }

        /**
         * Marks this scenario as part of the STABLE and SMOKE groups, which no other scenario here
         * declares.
         */
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        public String uniqueId()
        {
            return "78946a5a4d7118c93c1fe1d609ed389e";
        }
    }

    private class DeleteButtonInCardIsDisabledForDeletingAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public DeleteButtonInCardIsDisabledForDeletingAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            // The delay is used to ensure we are able to intercept the following step and verify the DELETING state
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_DELAY_IN_SECONDS, 5));

            StateValue vodAssetIdValue = new StateValue<>();
            StateValue universalAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetValue));

            // Built from the resolved asset and queued directly rather than through the card.
            StateValue downloadAssetValue = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAssetValue));

            // Uses the two-argument addToQueue with false; every other scenario in this suite
            // calls the one-argument form.
            when(fixtures.downloadFixtures.addToQueue(downloadAssetValue, false));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetValue));


            // Opens the delete dialog, and the next step confirms it through the user interface
            // fixture.
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardValue)
                    .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // Two seconds after confirming is inside the five-second fake deletion delay, so the
            // card is read while the deletion is still running.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(2)));

            // The delete button must be disabled while the deletion is running.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardValue)
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD,
                            CardFixtures.BUTTON_PROPERTY_ENABLED, isFalse()));
        }

        @Override
        public String uniqueId()
        {
            return "af49136ae5cc713015db3a98200ce91e";
        }
    }

    /**
     * Fails a deletion on purpose and expects the card's delete button to be enabled again
     * afterwards.
     */
    private class DeleteButtonInCardIsEnabledForInErrorDeletingAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public DeleteButtonInCardIsEnabledForInErrorDeletingAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue vodAssetIdValue = new StateValue<>();
            StateValue universalAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetValue));

            StateValue downloadAssetValue = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAssetValue));

            when(fixtures.downloadFixtures.addToQueue(downloadAssetValue));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetValue));

            // Turned on after completion, so only the delete action fails.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, true));

            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardValue)
                    .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD));

            // Confirms the delete dialog opened on the previous step.
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // Twenty seconds for the faked failure to settle before the button is checked.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20)));

            // After a failed deletion the delete button must be enabled.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardValue).buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD,
                    CardFixtures.BUTTON_PROPERTY_ENABLED, isTrue()));
        }

        @Override
        public String uniqueId()
        {
            return "d3d4434e76c85f8ea77245d53c236dcd";
        }
    }

    /**
     * Makes a completed download unfindable and expects the card's delete button to remain
     * enabled.
     */
    private class DeleteButtonInCardIsEnabledForNotFoundAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public DeleteButtonInCardIsEnabledForNotFoundAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue vodAssetIdValue = new StateValue<>();
            StateValue universalAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetValue));

            StateValue downloadAssetValue = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAssetValue));

            when(fixtures.downloadFixtures.addToQueue(downloadAssetValue));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetValue));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Changing the storage location leaves the downloaded asset not found
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));

            // A one-second wait declared as a then step, so the card has settled after the storage
            // change before the check below.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            // Delete must stay enabled even though the file is missing.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardValue).buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD,
                    CardFixtures.BUTTON_PROPERTY_ENABLED, isTrue()));
        }

        @Override
        public String uniqueId()
        {
            return "a2d9b76cd3eaa952415efa9d081337b5";
        }


    }

    /**
     * Queues and completes a download, deletes it from the card with confirmation, and expects the
     * asset to be absent from downloads.
     */
    private class DeleteButtonActionInCardForDownloadedVodAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public DeleteButtonActionInCardForDownloadedVodAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue vodAssetIdValue = new StateValue<>();
            StateValue universalAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetValue));

            StateValue downloadAssetValue = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAssetValue));
            when(fixtures.downloadFixtures.addToQueue(downloadAssetValue));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetValue));

            // Opens the confirmation dialog; nothing is removed until the next step confirms.
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardValue)
                    .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD));

            // Confirmation by button text through the user interface fixture.
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // The asset must no longer be listed in downloads after the confirmed deletion.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAssetValue).validThatAssetIsNotInDownloads());
        }

        @Override
        public String uniqueId()
        {
            return "03dcbb06cf291845d064dc1c4e508ed7";
        }
    }

    /**
     * Opens the delete dialog on a completed download and presses CANCEL. The download must stay
     * DOWNLOADED.
     */
    private class DeleteButtonActionInCardForDownloadedVodAssetDialogCanBeCanceled extends BaseDownloadAndGoVodIntegrationTest
    {
        public DeleteButtonActionInCardForDownloadedVodAssetDialogCanBeCanceled()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue vodAssetIdValue = new StateValue<>();
            StateValue universalAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetValue));

            StateValue downloadAssetValue = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAssetValue));
            when(fixtures.downloadFixtures.addToQueue(downloadAssetValue));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetValue));

            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardValue)
                    .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD));

            // Pressing CANCEL closes the dialog without confirming the deletion.
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.CANCEL));

            // The status must still be DOWNLOADED, showing that cancelling the dialog leaves the
            // download in place.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAssetValue)
                    .validThatStatusIs(DownloadAsset.DownloadStatus.DOWNLOADED));
        }

        @Override
        public String uniqueId()
        {
            return "95727875d6bfc89641d0cde21334d6c8";
        }
    }
    // =========================================================================================
    //                                          Card
    // =========================================================================================
    private class AvailabilityBannerInCardForDownloadedAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public AvailabilityBannerInCardForDownloadedAsset()
        {
            super(fixtures);
        }

        /**
         * Queues and completes a download. The card must then show the available-download message
         * formatted with the license expiration duration read from that download.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            // Completion is awaited before the license duration is read from the download.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // THEN
            StateValue licenseDuration = when(fixtures.downloadFixtures.aLicenseExpirationDurationFromDownloadAsset(downloadAsset));
            // Inserts the license duration from the previous step into the
            // AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_AVAILABLE_NEW_MASK format. The result is the
            // exact message the card must show.
            StateValue licenseMessage = when(fixtures.utilsFixture.formatWithStateValue(CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_AVAILABLE_NEW_MASK, licenseDuration));
            // additionalMessagesContain receives the formatted holder, so the check uses the text
            // computed during the run.
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard).additionalMessagesContain(licenseMessage));
        }

        @Override
        public String uniqueId()
        {
            return "ece56d0ab9cf25810dd992ff6ec726e1";
        }
    }

    /**
     * iOS only. After a completed download, the storage location is changed with false as the
     * second argument, and the card must show the files-deleted message.
     */
    private class AvailabilityBannerInCardForDeletedAssetOnIos extends BaseDownloadAndGoVodIntegrationTest
    {
        public AvailabilityBannerInCardForDeletedAssetOnIos()
        {
            super(fixtures);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            // iOS only; the Android banner scenario expects the not-found message.
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Passes false, where every not-found scenario passes true. The expected card message
            // differs to match.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", false));

            // THEN
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            // The localized string is read with get() while the step is declared, and the plain
            // text is compared with the card's messages.
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard)
                    .additionalMessagesContain(CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_FILES_DELETED.get()));
        }

        @Override
        public String uniqueId()
        {
            return "fd22bd73bec31f44fb332e219fdfd385";
        }
    }

    /**
     * Fails a deletion on purpose after a completed download, and the card must show the
     * in-error-deleting message within 20 seconds.
     */
    private class AvailabilityBannerInCardForInErrorDeletingAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public AvailabilityBannerInCardForInErrorDeletingAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // WHEN
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, true));

            // Deletes with dialog confirmation after the fake deletion error is enabled, so the
            // deletion fails.
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(universalAssetCard)
                    .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD)
                    .withDialogButtonHandling(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // A twenty-second wait before the check, which itself allows another twenty seconds
            // for the message to appear.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20)));

            // THEN
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard)
                    .additionalMessagesContain(CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_IN_ERROR_DELETING.get(), SCRATCHDuration.ofSeconds(20)));
        }

        @Override
        public String uniqueId()
        {
            return "9047aef33fe9a62b483968e04a664ba3";
        }
    }

    /**
     * Queues a download with a fake expiration five seconds ahead, and the card must show the
     * expired message within three minutes.
     */
    private class AvailabilityBannerInCardForLicenseExpiredAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public AvailabilityBannerInCardForLicenseExpiredAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // WHEN
            given(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofSeconds(5)));

            // Queued after the fake expiration is declared, so the expiration is in place for this
            // download.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            // The check below waits up to three minutes for the message, far beyond the
            // five-second expiration.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // THEN
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard).additionalMessagesContain(
                    CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_EXPIRED.get(),
                    SCRATCHDuration.ofMinutes(3)
            ));
        }

        @Override
        public String uniqueId()
        {
            return "7c88bf4b322a00c1dc5413bac78508a8";
        }
    }

    /**
     * Android only. Changes the storage location after a completed download, and the card must
     * show the not-found message.
     */
    private class AvailabilityBannerInCardForNotFoundAssetOnAndroid extends BaseDownloadAndGoVodIntegrationTest
    {
        public AvailabilityBannerInCardForNotFoundAssetOnAndroid()
        {
            super(fixtures);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            // Android only; iOS has a separate banner scenario for deleted files.
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Passes true, as the other not-found scenarios do. The iOS banner scenario passes
            // false.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));

            // THEN
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            // Uses AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_NOT_FOUND, read as plain text with get().
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard)
                    .additionalMessagesContain(CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_NOT_FOUND.get()));
        }

        @Override
        public String uniqueId()
        {
            return "b911543f8be516d91dc1ba686ecfda98";
        }
    }

    /**
     * Plays a downloaded asset for five seconds and closes it. The card must then show the
     * watch-window message formatted with the duration read from the download.
     */
    private class AvailabilityBannerInCardForWatchWindowExpiredAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public AvailabilityBannerInCardForWatchWindowExpiredAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // Playing and closing the downloaded file comes before the duration is read, so the
            // duration reflects a download that has been watched.
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // THEN
            StateValue watchWindowDuration = when(fixtures.downloadFixtures.aWatchWindowExpirationDurationFromDownloadAsset(downloadAsset, 5));
            // The duration is computed from the download with 5 as its second argument, then
            // inserted into the watch-window message format.
            StateValue watchWindowMessage = when(fixtures.utilsFixture.formatWithStateValue(CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_AVAILABLE_WITHIN_WATCH_WINDOW_NEW_MASK, watchWindowDuration));
            // The card must contain the formatted watch-window text computed during this run.
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard).additionalMessagesContain(watchWindowMessage));
        }

        @Override
        public String uniqueId()
        {
            return "27d68beb9876f325e8fbc8e0c1af3995";
        }
    }

    /**
     * Queues a download, cancels it from the card at 5 percent, and confirms. The asset must be
     * removed, and the status sequence must end with CANCELING, CANCELED and CHECKED_IN.
     */
    private class CancelButtonActionInCardForDownloadingVodAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public CancelButtonActionInCardForDownloadingVodAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            // Created before navigation and queueing, so the sequence starts at READY_TO_DOWNLOAD.
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            // 0.05 is 5 percent. Cancelling after some progress puts the cancel inside
            // DOWNLOADING.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));

            // Presses the card's cancel button and confirms with
            // DOWNLOAD_CANCEL_DIALOG_POSITIVE_BUTTON in the dialog it opens.
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(universalAssetCard)
                    .executeButton(AutomationId.CARD_BUTTON_DOWNLOAD_CANCEL)
                    .withDialogButtonHandling(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_POSITIVE_BUTTON)
            );

            // THEN
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatAssetIsNotInDownloads());

            // After DOWNLOADING, the sequence must run CANCELING, CANCELED and finally CHECKED_IN,
            // with no DOWNLOADED status.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(downloadStatusInspector)
                    .validStatusSequence(
                            DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD,
                            DownloadAsset.DownloadStatus.FETCHING_META_DATA,
                            DownloadAsset.DownloadStatus.READY_TO_QUEUE,
                            DownloadAsset.DownloadStatus.IN_QUEUE,
                            DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                            DownloadAsset.DownloadStatus.DOWNLOADING,
                            DownloadAsset.DownloadStatus.CANCELING,
                            DownloadAsset.DownloadStatus.CANCELED,
                            DownloadAsset.DownloadStatus.CHECKED_IN));
        }

        @Override
        public String uniqueId()
        {
            return "186968573be0fdadbf341b4c339badec";
        }
    }

    private class CardParentalControlUnlockedForDownloadedAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public CardParentalControlUnlockedForDownloadedAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            // A second holder captures the asset's series name, which the title check at the end
            // compares against.
            StateValue seriesName = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_SERIES_NAME, seriesName))
            );
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // Ratings are blocked at level 3 after the download asset is created and before it is
            // queued.
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(3));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            // Once the download is complete, the card title must equal the captured series name.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // THEN
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard).titleMatches(EqualMatcher.isEqualToStateValue(seriesName)));
        }

        @Override
        public String uniqueId()
        {
            return "2be888ad1ccb9c62a9c0106e33b41838";
        }
    }

    private class AddingToQueueWorksCorrectlyWhenNoMoreDiskSpaceIsAvailableAndUserIgnoreTheWarning
        extends BaseDownloadAndGoVodIntegrationTest
    {
        public AddingToQueueWorksCorrectlyWhenNoMoreDiskSpaceIsAvailableAndUserIgnoreTheWarning() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        public String uniqueId() {
            return "16cdf66a076473c338bb37190ac6b264";
        }

        /**
         * Sets the storage limit preference to 999999999 megabytes, chooses to start anyway in the
         * free-up-space dialog, lowers the limit to 100, and expects a normal start up to
         * DOWNLOADING.
         */
        protected void setupSteps(IntegrationTestInternalContext context) {
            // 999999999 is set before queueing, as in the other free-up-space dialog scenarios.
            given(fixtures.applicationPreferencesFixtures
                    .withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));

            StateValue vodAsset = given(fixtures.vodAssetFixtures
                    .aVodAsset()
                    .withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            // Answers the free-up-space dialog with the start option, so the download continues
            // despite the warning.
            when(fixtures.downloadFixtures
                    .addToQueue(downloadAsset)
                    .startDownloadFreeUpSpaceToDownloadAssetDialog());

            // The limit drops from 999999999 to 100 after the dialog is answered and before
            // progress is awaited.
            when(fixtures.applicationPreferencesFixtures
                    .withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 100));

            // The download must reach 5 percent after the warning was ignored.
            when(fixtures.downloadFixtures
                    .waitingDownloadToReachPercentage(downloadAsset, 0.05));

            // The sequence ends at DOWNLOADING, with no pause and no stop at READY_TO_DOWNLOAD.
            then(fixtures.downloadFixtures
                    .theDownloadStatusInspector(downloadStatusInspector)
                    .validStatusSequence(
                            DownloadStatus.READY_TO_DOWNLOAD,
                            DownloadStatus.FETCHING_META_DATA,
                            DownloadStatus.READY_TO_QUEUE,
                            DownloadStatus.IN_QUEUE,
                            DownloadStatus.DOWNLOAD_INITIALIZING,
                            DownloadStatus.DOWNLOADING)
            );
        }
    }

    private class AddingToQueueShowsProperDialogWhenNoMoreDiskSpaceIsAvailable
            extends BaseDownloadAndGoVodIntegrationTest
    {
        public AddingToQueueShowsProperDialogWhenNoMoreDiskSpaceIsAvailable() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        public String uniqueId() {
            return "7ed3fc981fca3dfcef0f367f71dca131";
        }

        /**
         * Sets the storage limit to 999999999 megabytes and cancels the free-up-space dialog. The
         * download must stay at READY_TO_DOWNLOAD, and the not-enough-disk-space message must be
         * shown.
         */
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.applicationPreferencesFixtures
                    .withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));

            StateValue vodAsset = given(fixtures.vodAssetFixtures
                    .aVodAsset()
                    .withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            // Cancels the free-up-space dialog, where the previous scenario chose to start.
            when(fixtures.downloadFixtures
                    .addToQueue(downloadAsset)
                    .cancelFreeUpSpaceToDownloadAssetDialog());

            // Only READY_TO_DOWNLOAD is recorded, so cancelling stops the download before metadata
            // fetching.
            then(fixtures.downloadFixtures
                    .theDownloadStatusInspector(downloadStatusInspector)
                    .validStatusSequence(
                            DownloadStatus.READY_TO_DOWNLOAD));

            // The dialog shown must carry the message that the not-enough-space strategy prevented
            // queueing.
            then(fixtures.userInterfaceServiceFixture
                    .dialogValidator()
                    .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ENOUGH_DISK_SPACE_STRATEGY_PREVENTED_ADDING_TO_QUEUE_MESSAGE)
            );
        }
    }

    private class AddingToQueueShowsProperDialogWhenDownloadOverMobileNetworkSettingsIsDeactivated
            extends BaseDownloadAndGoVodIntegrationTest
    {
        public AddingToQueueShowsProperDialogWhenDownloadOverMobileNetworkSettingsIsDeactivated() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        public String uniqueId() {
            return "758e775cb262a4cadadbdb637e93e756";
        }

        /**
         * Switches fake connectivity to mobile with mobile-network downloads disallowed, then
         * cancels the resulting dialog. The status must stay READY_TO_DOWNLOAD.
         */
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Fake connectivity is set up before switching to mobile, both before any asset is
            // chosen.
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToMobile());
            // Disallowing downloads over mobile networks, together with the switch above, produces
            // the dialog handled below.
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(false));

            StateValue vodAsset = given(fixtures.vodAssetFixtures
                    .aVodAsset()
                    .withDownloadableRight(true)
            );
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            // Cancels the allow-over-mobile-network dialog raised by addToQueue.
            when(fixtures.downloadFixtures
                    .addToQueue(downloadAsset)
                    .cancelAllowDownloadOverMobileNetworkDialog());

            // Only READY_TO_DOWNLOAD, so the download stops before metadata fetching.
            then(fixtures.downloadFixtures
                    .theDownloadStatusInspector(downloadStatusInspector)
                    .validStatusSequence(
                            DownloadStatus.READY_TO_DOWNLOAD));

            // The dialog shown must carry the not-allowed-over-mobile-network message.
            then(fixtures.userInterfaceServiceFixture
                    .dialogValidator()
                    .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ALLOWED_OVER_MOBILE_NETWORK_DIALOG_MESSAGE)
            );
        }
    }

    private class AddingToQueueShowsProperDialogWhenOutsideCanada
            extends BaseDownloadAndGoVodIntegrationTest
    {
        public AddingToQueueShowsProperDialogWhenOutsideCanada() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        public String uniqueId() {
            return "0afe411a54ec54f46a894cd318c9cbc3";
        }

        protected void setupSteps(IntegrationTestInternalContext context) {
            // Sets the location outside Canada before any asset is chosen, so the first download
            // attempt already runs there.
            given(fixtures.authenticationFixtures.outsideCanadaLocation());

            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                    .withDownloadableRight(true)
                    .fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));

            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            // Presses download start and closes the error dialog it opens. No addToQueue step is
            // used; the attempt comes only from the card button.
            when(fixtures.cardDecoratorFixtures
                .theCardDecorator2(universalAssetCard)
                .executeButton(AutomationId.CARD_BUTTON_DOWNLOAD_START)
                .withDialogButtonHandling(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_CLOSE));

            // Only READY_TO_DOWNLOAD, so the metadata step does not begin.
            then(fixtures.downloadFixtures
                    .theDownloadStatusInspector(downloadStatusInspector)
                    .validStatusSequence(
                            DownloadStatus.READY_TO_DOWNLOAD));

            // The dialog shown must carry the outside-Canada not-downloadable message.
            then(fixtures.userInterfaceServiceFixture
                    .dialogValidator()
                    .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_NOT_DOWNLOADABLE_OUTSIDE_CANADA)
            );
        }
    }

    private class AddingToQueueShowsProperDialogWhenRenewOutsideCanada
            extends BaseDownloadAndGoVodIntegrationTest
    {
        public AddingToQueueShowsProperDialogWhenRenewOutsideCanada() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        public String uniqueId() {
            return "aa2ed29da4394f805d2a046d8a4b6f86";
        }

        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                    .withDownloadableRight(true)
                    .fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));

            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            // A fake expiration five seconds ahead, declared before queueing so that the completed
            // download expires and renewal can be attempted.
            given(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofSeconds(5)));

            // Queued in the given phase, before the location changes.
            given(fixtures.downloadFixtures
                    .addToQueue(downloadAsset));

            // Moved outside Canada after queueing. The expected sequence still reaches DOWNLOADED,
            // so only the renewal is expected to fail.
            given(fixtures.authenticationFixtures.outsideCanadaLocation());

            // Completion is awaited after the location change, still as a given step.
            given(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // Presses the renew-license button on the expired download and closes the error dialog
            // that follows.
            when(fixtures.cardDecoratorFixtures
                .theCardDecorator2(universalAssetCard)
                .executeButton(AutomationId.CARD_BUTTON_DOWNLOAD_RENEW_LICENSE)
                .withDialogButtonHandling(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_CLOSE));

            // After DOWNLOADED and EXPIRED, the renewal fetch is attempted and ends in
            // IN_ERROR_EXPIRED.
            then(fixtures.downloadFixtures
                    .theDownloadStatusInspector(downloadStatusInspector)
                    .validStatusSequence(
                            DownloadStatus.READY_TO_DOWNLOAD,
                            DownloadStatus.FETCHING_META_DATA,
                            DownloadStatus.READY_TO_QUEUE,
                            DownloadStatus.IN_QUEUE,
                            DownloadStatus.DOWNLOAD_INITIALIZING,
                            DownloadStatus.DOWNLOADING,
                            DownloadStatus.DOWNLOADED,
                            DownloadStatus.EXPIRED,
                            DownloadStatus.FETCHING_RENEW_LICENSE_META_DATA,
                            DownloadStatus.IN_ERROR_EXPIRED));

            // The renewal must show the same outside-Canada message as a first download attempted
            // there.
            then(fixtures.userInterfaceServiceFixture
                    .dialogValidator()
                    .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_NOT_DOWNLOADABLE_OUTSIDE_CANADA)
            );
        }
    }

    /**
     * Production only. With the infinite download privilege removed, queues one asset more than
     * the limit of 10, and the captured error must be the too-many-downloads error.
     */
    private class AddingToQueueTriggerAnErrorWhenTheMaximumOfDownloadedVodAssetsIsReached extends BaseDownloadAndGoVodIntegrationTest
    {
        /**
         * The per-account limit this scenario assumes; the list built below is one longer than it.
         */
        private static final int MAXIMUM_NUMBER_OF_DOWNLOADED_VOD_ASSETS = 10;
        public AddingToQueueTriggerAnErrorWhenTheMaximumOfDownloadedVodAssetsIsReached() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
            // Clears the inherited flag before any step runs. The first step then states that the
            // current user lacks INFINITE_VOD_DOWNLOAD.
            isInfiniteDownloadPrivilegeRequired = false;
        }

        @Override
        public String uniqueId() {
            return "8bd6b003ded1e4457e9779c02ffeb38d";
        }

        /**
         * Runs only in the environment named MOBILE_PRODUCTION.
         */
        @Override
        protected List<String> requiredEnvironments() {
            return TiCollectionsUtils.listOf(new String[]{"MOBILE_PRODUCTION"});
        }

        protected void setupSteps(IntegrationTestInternalContext context) {
            // The user must lack INFINITE_VOD_DOWNLOAD.
            given(fixtures.currentUserFixtures.currentUser().doesNotHavePrivileges(SpecialPrivilege.INFINITE_VOD_DOWNLOAD));

            // 10 + 1 = 11 assets, one more than the limit, so queueing the full list goes past it
            // by exactly one.
            StateValue vodAssets = given(fixtures.vodAssetFixtures
                    .aVodAssetList(MAXIMUM_NUMBER_OF_DOWNLOADED_VOD_ASSETS + 1, logger)
                    .withDownloadableRight(true));

            StateValue downloadAssets = given(fixtures.downloadFixtures.aDownloadAssetListFromVodAssetList(vodAssets));

            // Queues all 11, captures the maximum download error and closes the fetch-metadata
            // error dialog. The result holder is read by the validator below.
            StateValue addToQueueResult = when(fixtures.downloadFixtures
                    .addListToQueue(downloadAssets)
                    .captureMaximumDownloadOnDeviceError()
                    .closeFetchMetaDataErrorDialog());

            // The error must equal a new UserFacingError built from
            // TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT.
            then(fixtures.downloadFixtures
                    .theAddToQueueValidator(addToQueueResult)
                    .validThatErrorIs(new AddToQueueError$UserFacingError(FetchMetaDataErrorConstant.TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT)));

        }
    }

    private class AddingToQueueShowsProperDialogWhenTheMaximumOfDownloadedVodAssetsIsReached extends BaseDownloadAndGoVodIntegrationTest
    {
        /**
         * Same limit of 10 as the error scenario; 11 assets are requested below.
         */
        private static final int MAXIMUM_NUMBER_OF_DOWNLOADED_VOD_ASSETS = 10;
        public AddingToQueueShowsProperDialogWhenTheMaximumOfDownloadedVodAssetsIsReached() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
            // Clears the inherited flag, as in the error-capturing scenario, before the privilege
            // step below.
            isInfiniteDownloadPrivilegeRequired = false;
        }

        @Override
        public String uniqueId() {
            return "a3b1c2a75f4561052c0cf7cfa8de97cd";
        }

        protected void setupSteps(IntegrationTestInternalContext context) {
            // The current user must lack INFINITE_VOD_DOWNLOAD, as in the error-capturing
            // scenario.
            given(fixtures.currentUserFixtures.currentUser().doesNotHavePrivileges(SpecialPrivilege.INFINITE_VOD_DOWNLOAD));

            StateValue vodAssets = given(fixtures.vodAssetFixtures
                    .aVodAssetList(MAXIMUM_NUMBER_OF_DOWNLOADED_VOD_ASSETS + 1, logger)
                    .withDownloadableRight(true));
            // Removes the last element of the 11-asset list before the download list is built from
            // the same holder. This order decides which assets the download list and the card
            // share.
            StateValue trimmedVodAssets = given(fixtures.utilsFixture.removeLastElementFromList(vodAssets));
            // Built from vodAssets after the removal step above has run on it.
            StateValue downloadAssets = given(fixtures.downloadFixtures.aDownloadAssetListFromVodAssetList(vodAssets));
            // The card's universal asset is built from the removed element.
            StateValue universalAsset = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withVodAsset(trimmedVodAssets));

            // Navigates to the card of the universal asset built from the removed element.
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            // Queues the list, captures the maximum download error and cancels the free-up-space
            // dialog.
            when(fixtures.downloadFixtures
                    .addListToQueue(downloadAssets)
                    .captureMaximumDownloadOnDeviceError()
                    .cancelFreeUpSpaceToDownloadAssetDialog());

            // Pressing download start on the card is what must raise the too-many-downloads dialog
            // checked below.
            when(fixtures.cardDecoratorFixtures
                    .theCardDecorator2(universalAssetCard)
                    .executeButton(AutomationId.CARD_BUTTON_DOWNLOAD_START));

            // The dialog must have the too-many-downloads title and message and a close button,
            // all checked on one validator.
            then(fixtures.userInterfaceServiceFixture
                .dialogValidator()
                .dialogWithTitleIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT_DIALOG_TITLE)
                .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT)
                .dialogHasButtonWithLabel(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_CLOSE));

            // Closing the dialog is declared as the last then step.
            then(fixtures.userInterfaceServiceFixture
                .dialogValidator()
                .closeDialog());
        }
    }
}
