package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.universal.UniversalAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.rights.Right;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import java.util.HashMap;
import java.util.Map;

/*
 * Tests Download And Go flows.
 */
public class DownloadAndGoVodTestSuite extends DownloadAndGoTestSuite {

    /**
     * Shared by every test in this suite; the analytics test passes it to the VOD asset list
     * fixture.
     */
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAndGoVodTestSuite.class);

    /**
     * Expects the not-downloadable metadata error to surface as a message dialog, which is then
     * closed. The asset itself carries the downloadable right, so only the faked error blocks the
     * download.
     */
    private class DownloadShowsProperDialogWhenNotAllowed extends BaseDownloadAndGoVodIntegrationTest {
        public DownloadShowsProperDialogWhenNotAllowed() {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // GIVEN I have an error preventing me to download
            given(fixtures.downloadFixtures.setupFakeFetchMetaDataError());
            // The fake error source is installed first and then given this constant. The dialog
            // check at the end expects the localized string paired with the same constant, so both
            // must change together.
            given(fixtures.downloadFixtures.withFetchMetaDataError(FetchMetaDataErrorConstant.VOD_ASSET_NOT_DOWNLOADABLE));

            // AND I have an downloadable vod asset to watch
            StateValue vodAssetId = new StateValue<>();
            // captureProperty stores the generated VOD asset id in vodAssetId when this step runs.
            // vodAssetId stays empty until then.
            StateValue universalAsset = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );
            // Must come after the universal asset step, because it resolves the asset from the id
            // captured there. The resolved asset is what the download button start step receives.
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

        /**
         * Fixed identifier for this test. Keep it unchanged, and keep it distinct from the ids of
         * the other tests.
         */
        @Override
        public String uniqueId() {
            return "6fdcac603ba71b9e3ef6c27c83e6cc16";
        }
    }
    private class DownloadOutOfHomeShowsProperDialogWhenNotAllowed extends BaseDownloadAndGoVodIntegrationTest {
        public DownloadOutOfHomeShowsProperDialogWhenNotAllowed() {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // GIVEN my network type is WIFI_OUT_OF_HOME
            given(fixtures.networkFixtures.setupFakeNetworkType());
            // The fake network type has to be set up before a value can be assigned to it.
            given(fixtures.networkFixtures.withNetworkType(NetworkType.WIFI_OUT_OF_HOME));
            // AND I have an error preventing me to download
            given(fixtures.downloadFixtures.setupFakeFetchMetaDataError());
            // The out-of-home error constant is paired with the WIFI_OUT_OF_HOME network type set
            // above and with the out-of-home dialog string checked below.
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
            // Resolves the VOD asset from the id captured in the step above; the order of these
            // two steps matters.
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

    private class DownloadInHomeShowsProperDialogWhenNotAllowed extends BaseDownloadAndGoVodIntegrationTest {
        public DownloadInHomeShowsProperDialogWhenNotAllowed() {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // GIVEN I have an error preventing me to download
            given(fixtures.downloadFixtures.setupFakeFetchMetaDataError());
            // This variant sets no network type; it differs from the base case only in the error
            // constant and the expected message.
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
            // Depends on vodAssetId having been filled by the universal asset step above.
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
        /**
         * Uses the suite's shared fixtures; every test in this suite builds on the same instance.
         */
        public DownloadEventsAnalyticReport() {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Obtained before any download step runs. The validator reads the downloaded items
            // count from it asynchronously, at validation time, under the test scope subscription
            // manager.
            SCRATCHObservable<Integer> downloadCountObservable = downloadAssetObservableFactory.downloadedAssetsCountForCurrentTvAccount();
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // WHEN I download assets with one remaining in queue
            StateValue vodAssets = given(fixtures.vodAssetFixtures.aVodAssetList(2, logger).withDownloadableRight(true));
            // The fixture list holds two download assets, built from the two downloadable VOD
            // assets above.
            StateValue downloadAssets = given(fixtures.downloadFixtures.aDownloadAssetListFromVodAssetList(vodAssets));
            // Each call takes the current last element, so this step takes the second entry of the
            // list. The next step takes the only remaining entry and leaves the list empty.
            StateValue firstDownloadAsset = given(fixtures.utilsFixture.removeLastElementFromList(downloadAssets));
            StateValue lastDownloadAsset = given(fixtures.utilsFixture.removeLastElementFromList(downloadAssets));

            when(fixtures.downloadFixtures.addToQueue(firstDownloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(firstDownloadAsset));

            // The second asset is queued only once the first has started, so it is still waiting
            // when the first completes. createParameters expects a queue count of 1 on both the
            // started and completed events, which relies on this order.
            when(fixtures.downloadFixtures.addToQueue(lastDownloadAsset));

            // Waits on the first asset only. The second may still be queued or downloading when
            // the analytics are checked.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(firstDownloadAsset));

            // Leaves a second after completion before the analytics validator runs.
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
         * Builds a new map on each call, so the started and completed expectations do not share
         * one instance. The queue count must equal exactly 1; the CDN provider is only required to
         * be non-null.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createParameters() {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> params = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            params.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOAD_QUEUE_ITEMS_COUNT, EqualMatcher.isEqualTo(1));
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
         * Fake deletion takes 2 seconds here. After the first VOD is downloaded and deleted, the
         * card must show the delete button but not the download start button, because a second VOD
         * in the same universal asset is also downloadable.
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
            // Both VOD assets are English and carry only the DOWNLOADABLE and PLAYABLE rights, so
            // neither offers a different language or right to the card.
            StateValue universalAsset = given(aUniversalAsset);
            // Opened in English to match the language of both VOD assets.
            StateValue card = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset, Language.ENGLISH));
            // Gives the card a second to settle before its buttons are pressed.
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

        public DownloadButtonInCardIsHiddenForVodAssetThatRightIsDisabled() {
            super(fixtures);
        }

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

            // Lets the card settle before the button visibility is read.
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
         * The card is validated right after navigation, with no waiting step, unlike the other
         * card tests. The asset is expected to be blocked by the combination of a blocked ratings
         * level of 3 and an "R" rating.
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
         * The download start button must be absent after the download completes, with a fake
         * expiration of five seconds in place.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Given I have a vod asset that is downloadable
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(
                            fixtures.vodAssetFixtures
                                    .aVodAsset()
                                    .withDownloadableRight(true)
                                    .fakeData()
                                    .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            // Resolves the VOD asset from the id captured when the universal asset step ran; it
            // feeds the download asset built below.
            StateValue vodAssetWithId = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));

            // WHEN I click on a universal asset card
            StateValue card = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            // AND I download this asset
            StateValue asset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAssetWithId));

            // AND the asset becomes expired
            given(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofSeconds(5)));
            // Queued only after the five-second fake expiration has been set up, so that setup is
            // already in effect for this download.
            when(fixtures.downloadFixtures.addToQueue(asset));
            // The button check runs only after the download has completed.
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
}
