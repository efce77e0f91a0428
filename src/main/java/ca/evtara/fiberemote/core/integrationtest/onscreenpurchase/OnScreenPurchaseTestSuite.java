/*
 * Groups ten integration tests for on-screen purchase. Two tests reach the purchase page, one from
 * a show card and one from playback of an unsubscribed channel. The rest check the analytics
 * recorded when a transaction, a single-offer fetch or the all-offers fetch succeeds or fails.
 * Each test is an inner class whose setupSteps chains given, when and then steps on shared
 * fixtures, with StateValue holders carrying values such as an offer id from the step that
 * captures them to the steps that read them. An analytics inspector is taken before the action
 * under test, and a validator later checks the events and HTTP requests it gathered. Purchase
 * tests come in pairs: the BUP variants set SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT to false
 * and rely on a manual step and a long wait, while the Bupless variants set it to true and drive
 * the purchase steps and confirmation dialog themselves.
 */
package ca.evtara.fiberemote.core.integrationtest.onscreenpurchase;

import static ca.evtara.fiberemote.core.CoreLocalizedStrings.CANCEL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_ADD_PROGRAMMING_QUESTION;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_BUTTON;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_TITLE;
import static ca.evtara.fiberemote.core.automation.AutomationId.CARD_BUTTON_SUBSCRIBE;
import static ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures.BUTTON_PROPERTY_VISIBILITY;
import static ca.evtara.fiberemote.core.integrationtest.fixture.onscreenpurchase.OnScreenPurchaseFixtures.PROPERTY_VOD_PROVIDER_IDS;
import static ca.evtara.fiberemote.core.integrationtest.matcher.AndMatcher.and;
import static ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher.contains;
import static ca.evtara.fiberemote.core.integrationtest.matcher.ContainsStateValueMatcher.containsStateValue;
import static ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher.isEqualToStateValue;
import static ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher.isNotNull;
import static ca.evtara.fiberemote.core.integrationtest.matcher.StartsWithMatcher.startsWith;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_CUSTOM_DELAY_IN_MS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_ERROR;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_ERROR_PAGE_DISMISSED;
import static com.dralanor.scratch.core.date.SCRATCHDuration.ofSeconds;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.integrationtest.BaseCardDecoratorPlaybackIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.onscreenpurchase.OnScreenPurchaseFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.ui.UserInterfaceServiceFixture;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.HttpRequestUrlMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.OnScreenPurchaseAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import java.util.ArrayList;
import java.util.List;

/**
 * Suite whose only job is to build its test list; the fixtures and supported-service data go to
 * the base suite unchanged.
 */
public class OnScreenPurchaseTestSuite extends BaseIntegrationTestSuite
{
    public OnScreenPurchaseTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService integrationTestSupportedService)
    {
        super(fixtures, integrationTestSupportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Creates one instance of each of the ten inner test classes. They are non-static inner
        // classes, so each bare new expression binds the test to this suite instance, and through
        // it to the suite's fixtures.
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
                new AnalyticEventIsLoggedWhenPurchasingOfferIsSuccessfulBupless(),
                new AnalyticEventIsLoggedWhenPurchasingOfferIsSuccessfulWithBup(),
                new AnalyticEventIsLoggedWhenPurchasingOfferIsUnsuccessfulBupless(),
                new AnalyticEventIsLoggedWhenPurchasingOfferIsUnsuccessfulWithBup(),
                new AnalyticEventIsLoggedOnlyOnceWhenFetchingTheSameOfferInfoSuccessfully(),
                new AnalyticEventIsLoggedWhenFetchingTheSameOfferInfoUnsuccessfully(),
                new AnalyticEventIsLoggedWhenFetchingAllOffersIsUnsuccessfulAfterPurchaseBupless(),
                new AnalyticEventIsLoggedWhenFetchingAllOffersIsUnsuccessfulAfterPurchaseWithBup(),
                new CanNavigateToOnScreenPurchasePageFromShowcard(),
                new CanNavigateToOnScreenPurchasePageFromPlayback()
        );
    }
    
    /**
     * Opens the card of a VOD asset from a provider the user is not subscribed to, presses the
     * subscribe button, and expects a navigation into an on-screen purchase route.
     */
    public class CanNavigateToOnScreenPurchasePageFromShowcard extends BaseCardDecoratorPlaybackIntegrationTest
    {
        public CanNavigateToOnScreenPurchasePageFromShowcard()
        {
            // Hands the enclosing suite's fixtures to the card-decorator base test; this is the
            // only test here that builds on that base rather than on
            // OnScreenPurchaseIntegrationTest.
            super(fixtures);
        }

        /**
         * Only the on-screen purchase feature is required; the purchase-path variants below add
         * the bupless feature on top of their base list instead of replacing it.
         */
        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.<Feature> listOf(
                        Feature.ON_SCREEN_PURCHASE 
                    );
        }
        
        /**
         * Limits the test to the two listed TV services; the test declares no other service.
         */
        @Override
        protected List<TvService> requiredTvServices()
        {
            return TiCollectionsUtils.<TvService> listOf(
                        TvService.FIBE,
                        TvService.MERLIN
                    );
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Starts empty and is filled by the offer step below with the provider ids of an offer
            // that has unsubscribed providers; the provider step that follows reads it.
            final StateValue<List<String>> vodProviderIds = new StateValue<List<String>>();
            this.given(fixtures.onScreenPurchaseFixtures.anOffer().withUnsubscribedProviders().captureOfferProperty(PROPERTY_VOD_PROVIDER_IDS, vodProviderIds));

            // Picks a provider whose id is among the captured ids and that is not subscribed. This
            // guarantees the asset built next belongs to an offer the user can still buy, which is
            // what makes a subscribe button appear on the card.
            final StateValue vodProvider =
                this.given(fixtures.vodProvidersFixtures.aVodProvider()
                                                        .includedInVodProviderIds(vodProviderIds)
                                                        .subscribed(false));

            // Wraps a VOD asset from that provider in a universal asset so the router can open a
            // card for it.
            final StateValue universalAsset =
               this.given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(getFakeVodAssetFixture().withProvider(vodProvider)));

            final StateValue card =
                    this.when(fixtures.routerFixtures.navigateToCard(universalAsset));
            
            // The card must show the subscribe button before it can be pressed; if the provider
            // were subscribed, this check would fail first and the navigation would never be
            // exercised.
            then(fixtures.cardFixtures.theCardDecoratorValidator(card)
                    .buttonPropertyMatches(CARD_BUTTON_SUBSCRIBE, BUTTON_PROPERTY_VISIBILITY, EqualMatcher.<Boolean> isTrue()));
            // Gives the card five seconds to settle before the inspector is taken and the button
            // is pressed.
            when(fixtures.timingFixtures.waiting(ofSeconds(5)));
            
            // Taken after the card is already open, just before the subscribe button runs, so the
            // navigation being checked is the one that follows the button.
            final StateValue analyticsInspector = 
                    this.given(fixtures.analyticsFixtures.anAnalyticsInspector());
                    
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(card).executeButton(
            		AutomationId.CARD_BUTTON_SUBSCRIBE));
            
            // Five seconds for the navigation to happen and be logged before the analytics are
            // checked.
            when(fixtures.timingFixtures.waiting(ofSeconds(5)));
            // Passes when a NAVIGATE_TO_ROUTE event was recorded whose path starts with
            // onScreenPurchase/; the rest of the path is not checked.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).then()
            		.recordedAnEventOfType(FonseAnalyticsEventName.NAVIGATE_TO_ROUTE)
            		.withParam(FonseAnalyticsEventParamName.NAVIGATE_TO_ROUTE_PATH, startsWith("onScreenPurchase/")));
            
            // Returns the app to the integration tests page so the next test does not start on the
            // purchase page.
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createIntegrationTestsPageRoute()));
        }

        /**
         * Fixed identifier for this test; each class in the suite returns a different value, so
         * keep it unchanged and distinct when editing or copying a test.
         */
        @Override
        public String uniqueId()
        {
            return "7f79f2afe4a33739f389673262085ad0";
        }
    }

    /**
     * Plays an unsubscribed live channel, checks that a page placeholder is shown in place of the
     * video, and presses the placeholder's overlay button to reach the purchase page.
     */
    public class CanNavigateToOnScreenPurchasePageFromPlayback extends OnScreenPurchaseIntegrationTest
    {
        /**
         * Candidate call signs; the channel step below picks an unsubscribed channel whose call
         * sign is one of these seven.
         */
        private final List<String> CALLSIGNS = TiCollectionsUtils.listOf(
                "AMCHD", 
                "DOCHD", 
                "ADSMH", 
                "FXH", 
                "SCHDF", 
                "HS00",
                "GLBVH"
                );
        
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Keeps the player overlay visible long enough for the test
            this.given(
                    fixtures.applicationPreferencesFixtures.withChoicePrefKey(
                    ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE,
                    AccessibilityHidePlayerOverlayDelayType.CUSTOM));
            
            // A 30*1000 = 30000 ms custom delay is set, together with the CUSTOM delay type chosen
            // just above. The overlay is checked about 10 + 2 = 12 seconds after playback starts,
            // well inside that window.
            this.given(
                    fixtures.applicationPreferencesFixtures.withIntegerPrefKey(
                    ACCESSIBILITY_HIDE_PLAYER_OVERLAY_CUSTOM_DELAY_IN_MS, 
                    Integer.valueOf(30*1000)));
                
            // Taken before playback starts, so both the playback navigation and the later purchase
            // navigation fall within what the validator sees.
            final StateValue analyticsInspector = 
                    this.given(fixtures.analyticsFixtures.anAnalyticsInspector());
            
            // Picks a channel that is not subscribed; that is what makes playback show the
            // purchase placeholder instead of video.
            final StateValue unsubscribedEpgChannel = 
                this.given(
                        fixtures.epgChannelFixtures
                                .anEpgChannel()
                                .includedInCallSigns(CALLSIGNS)
                                .isSubscribed(false));

            // Playback of an unsubscribed channel is not expected to start, so the step waits for
            // the placeholder page rather than a start-playback event, which would never arrive.
            this.when(
                    fixtures.playbackFixtures
                            .playingEpgChannelOnDevice(unsubscribedEpgChannel)
                            .expectingPlaybackPagePlaceholder()
                            .withoutWaitingForStartPlaybackEvent());
            
            // Lets the placeholder page load before the overlay is forced open.
            this.when(fixtures.timingFixtures.waiting(ofSeconds(10)));

            // Shows the playback overlay if it is hidden
            this.when(fixtures.mediaPlayerFixtures.showOverlay());
            // Wait for the overlay to be displayed
            this.when(fixtures.timingFixtures.waiting(ofSeconds(2)));

            // With the channel unsubscribed, recording is expected to be unavailable, so the
            // record button must be disabled while the overlay is visible.
            then(fixtures.playbackFixtures.theOverlayValidator()
                    .overlayIsVisible(true)
                    .recordButtonIsEnabled(false));

            // The expanded player must show the page placeholder with its hint hidden, as it is
            // while the overlay is up.
            then(fixtures.mediaPlayerFixtures.theExpandedPlaybackValidator()
                    .hasPagePlaceholder()
                    .withVisibleHint(false));

            // The placeholder's overlay button is the entry point to the purchase page; two
            // seconds follow for the navigation to be logged.
            this.when(fixtures.mediaPlayerFixtures.executeOverlayPagePlaceholderButton());
            this.when(fixtures.timingFixtures.waiting(ofSeconds(2)));
            
            FonseAnalyticsEventName navigateToRouteEventName = FonseAnalyticsEventName.NAVIGATE_TO_ROUTE;
            // The chain fails if any playback error, or the dismissal of a playback error page,
            // was logged. It then expects one navigation whose path starts with
            // watchOnDevice/channel/, from starting playback, and one starting with
            // onScreenPurchase/, from the button.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                        .forbiddenEventOfType(PLAYBACK_ERROR)
                            .then()
                        .forbiddenEventOfType(PLAYBACK_ERROR_PAGE_DISMISSED)
                            .then()
                        .recordedASingleEventOfType(navigateToRouteEventName)
                            .withParam(FonseAnalyticsEventParamName.NAVIGATE_TO_ROUTE_PATH, startsWith("watchOnDevice/channel/"))
                            .then()
                            .recordedASingleEventOfType(navigateToRouteEventName)
                            .withParam(FonseAnalyticsEventParamName.NAVIGATE_TO_ROUTE_PATH, startsWith("onScreenPurchase/")));
            
            // Goes back to the integration tests page so later tests start from there.
            this.when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createIntegrationTestsPageRoute()));
        }

        @Override
        public String uniqueId()
        {
            return "2075dcb7b00fdd6ebc66918bdc5660f5";
        }
    }

    /**
     * Purchase attempt with the BUP requirement kept, where a forced transaction error must
     * produce a TRANSACTION_ERROR event carrying the offer id and an error code.
     */
    public class AnalyticEventIsLoggedWhenPurchasingOfferIsUnsuccessfulWithBup extends OnScreenPurchaseIntegrationTest
    {
        /**
         * Value written into the fake transaction error preference below.
         */
        private static final String TRANSACTION_ERROR = "UNKNOWN";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Announces that a person must complete the purchase, but carries on at once; the 30
            // second wait further down is the time allowed for that.
            this.given(fixtures.userInputFixture.userManualStepRequired("Purchasing OnScreenPurchase offer", "Purchasing an OnScreenPurchase offer requires manual interactions.")
                    .continueWithoutWaitingForRequiredCondition());
            // False keeps the BUP requirement, so the purchase is completed by hand rather than by
            // the steps.
            this.given(
                fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                    FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT, Boolean.FALSE));
            // The test relies on this preference holding TRANSACTION_ERROR to make the transaction
            // fail, which is the outcome the analytics check expects.
            this.given(
                    fixtures.applicationPreferencesFixtures.withStringPrefKey(
                            FonseApplicationPreferenceKeys.ON_SCREEN_PURCHASE_TRANSACTION_FAKE_ERROR, 
                            TRANSACTION_ERROR));
            final StateValue analyticsInspector = 
                        this.given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // Filled with the id of the offer chosen by the next step; later the navigation and
            // both analytics matchers read it.
            final StateValue<String> offerId = new StateValue<String>();
            this.given(fixtures.onScreenPurchaseFixtures.anOffer()
                    .captureOfferProperty(OnScreenPurchaseFixtures.PROPERTY_OFFER_ID, offerId));
            
            // The false flag is passed through to the router fixture unchanged, the same value
            // every purchase test here uses.
            when(fixtures.routerFixtures.navigateToOnScreenPurchasePage(offerId, false));
            // Time allowed for the manual purchase and for the failure to be logged; the check
            // below runs once it ends, whether or not the person is done.
            when(fixtures.timingFixtures.waiting(ofSeconds(30)));
            
            FonseAnalyticsEventName transactionErrorEventName = FonseAnalyticsEventName.TRANSACTION_ERROR;
            // ERROR_CODE is only required to be present; its value is not checked.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedAnEventOfType(transactionErrorEventName)
                    .withParam(OnScreenPurchaseAnalyticsEventParamName.OFFER_ID, isEqualToStateValue(offerId))
                    .withParam(OnScreenPurchaseAnalyticsEventParamName.ERROR_CODE, isNotNull()));
            
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createIntegrationTestsPageRoute()));
        }

        @Override
        public String uniqueId()
        {
            return "b5ca6977639542fe825f7c3084eaa093";
        }
    }


    /**
     * Bupless counterpart of the failing purchase: the steps answer the purchase question, confirm
     * the dialog, expect the failure step and cancel out, then check for the TRANSACTION_ERROR
     * event.
     */
    public class AnalyticEventIsLoggedWhenPurchasingOfferIsUnsuccessfulBupless extends OnScreenPurchaseIntegrationTest
    {
        private static final String TRANSACTION_ERROR = "UNKNOWN";

        /**
         * Copies the base list into a new ArrayList before adding the bupless feature, so the list
         * the base class returned is never modified; the same pattern appears in every Bupless
         * test.
         */
        @Override
        protected List<Feature> requiredFeatures()
        {
            final List<Feature> result = new ArrayList<Feature>(super.requiredFeatures());
            result.add(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS);
            return result;
        }
        
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // True skips the BUP requirement, which lets the test confirm the purchase through the
            // dialog without manual input.
            this.given(
                fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                    FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT,
                    Boolean.TRUE));
            this.given(
                    fixtures.applicationPreferencesFixtures.withStringPrefKey(
                            FonseApplicationPreferenceKeys.ON_SCREEN_PURCHASE_TRANSACTION_FAKE_ERROR, 
                            TRANSACTION_ERROR));
            
            final StateValue analyticsInspector = 
                        this.given(fixtures.analyticsFixtures.anAnalyticsInspector());

            final StateValue<String> offerId = new StateValue<String>();
            
            this.given(fixtures.onScreenPurchaseFixtures.anOffer()
                    .captureOfferProperty(OnScreenPurchaseFixtures.PROPERTY_OFFER_ID, offerId));

            // Keeps the page returned by the navigation so currentStep can inspect whichever
            // purchase step it shows at each point.
            final StateValue offerStep = 
                    this.when(
                            fixtures.routerFixtures.navigateToOnScreenPurchasePage(offerId, false)
                            );

            // The first step must ask the add-programming question; pressing Next on it is what
            // opens the confirmation dialog checked below.
            then(fixtures.onScreenPurchaseFixtures.currentStep(offerStep)
                .hasQuestionLabel(ON_SCREEN_PURCHASE_ADD_PROGRAMMING_QUESTION.get())
                .executeNextButton());
            
            // Validates that the dialog with the confirmation title is shown; it is kept in a
            // variable so its buttons can be checked in the next step.
            final UserInterfaceServiceFixture.UserInterfaceDialogValidator transactionConfirmationDialogValidator = 
                fixtures.userInterfaceServiceFixture
                    .dialogValidator()
                        .dialogWithTitleIsShown(
                                ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_TITLE
                        );
            // Exactly the confirm and cancel labels are expected, in that order.
            then(transactionConfirmationDialogValidator.dialogHasButtonsWithExpectedLabels(
                    TiCollectionsUtils.<String> listOf(
                            ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_BUTTON.get(),
                            CANCEL.get())));
            // Pressing the confirm button starts the transaction that the fake error preference
            // makes fail.
            this.when(
                    fixtures.userInterfaceServiceFixture
                        .executeButton(ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_BUTTON)
                    );
            // Five seconds for the transaction to fail before the page is inspected again.
            then(fixtures.timingFixtures.wait(ofSeconds(5), "transaction to fail"));

            // The step reached after the failure is expected to have no question label; Cancel is
            // used to leave it, where the success variant presses Next.
            then(fixtures.onScreenPurchaseFixtures.currentStep(offerStep)
                    .hasQuestionLabel("")
                    .executeCancelButton());

            FonseAnalyticsEventName transactionErrorEventName = FonseAnalyticsEventName.TRANSACTION_ERROR;
            // Checked last, after the page has been left, so the error event has had both the wait
            // and the cancel to be logged.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedAnEventOfType(transactionErrorEventName)
                    .withParam(OnScreenPurchaseAnalyticsEventParamName.OFFER_ID, isEqualToStateValue(offerId))
                    .withParam(OnScreenPurchaseAnalyticsEventParamName.ERROR_CODE, isNotNull()));
            
        }

        @Override
        public String uniqueId()
        {
            return "0f4eef09f26da5fce4217d356b6682ec";
        }
    }

    /**
     * Successful purchase with the BUP requirement kept; after the manual purchase a
     * TRANSACTION_COMPLETED event for the offer must be recorded. The class is private, which
     * still works because only the enclosing suite creates it.
     */
    private class AnalyticEventIsLoggedWhenPurchasingOfferIsSuccessfulWithBup extends OnScreenPurchaseIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The manual step is announced but not waited on; the 30 second wait below is the time
            // given to finish the purchase by hand.
            this.given(fixtures.userInputFixture.userManualStepRequired("Purchasing OnScreenPurchase offer", "Purchasing an OnScreenPurchase offer requires manual interactions.")
                    .continueWithoutWaitingForRequiredCondition());
            this.given(
                fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                    FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT,
                    Boolean.FALSE));
            final StateValue analyticsInspector = 
                        this.given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue<String> offerId = new StateValue<String>();
            this.given(fixtures.onScreenPurchaseFixtures.anOffer()
                    .captureOfferProperty(OnScreenPurchaseFixtures.PROPERTY_OFFER_ID, offerId));

            // No fake error is set in this test, so the transaction is expected to complete.
            this.when(fixtures.routerFixtures.navigateToOnScreenPurchasePage(offerId, false));
            this.when(fixtures.timingFixtures.waiting(ofSeconds(30)));
            
            // Only the offer id parameter is checked on the completed event.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedAnEventOfType(FonseAnalyticsEventName.TRANSACTION_COMPLETED)
                    .withParam(OnScreenPurchaseAnalyticsEventParamName.OFFER_ID, isEqualToStateValue(offerId)));
            
            this.when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createIntegrationTestsPageRoute()));
        }

        @Override
        public String uniqueId()
        {
            return "1c24fed4b83ef30fa3de7037eebd26d1";
        }
    }

    /**
     * Bupless successful purchase, driven through the question step and the confirmation dialog.
     * No fake error preference is set, so confirming is expected to complete the transaction.
     */
    private class AnalyticEventIsLoggedWhenPurchasingOfferIsSuccessfulBupless extends OnScreenPurchaseIntegrationTest
    {
        @Override
        protected List<Feature> requiredFeatures()
        {
            final List<Feature> result = new ArrayList<Feature>(super.requiredFeatures());
            result.add(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS);
            return result;
        }
        
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Skipping the BUP requirement lets the dialog confirmation finish the purchase
            // without manual input.
            this.given(
                fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                    FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT,
                    Boolean.TRUE));
            final StateValue analyticsInspector = 
                        this.given(fixtures.analyticsFixtures.anAnalyticsInspector());

            final StateValue<String> offerId = new StateValue<String>();
            
            this.given(fixtures.onScreenPurchaseFixtures.anOffer()
                    .captureOfferProperty(OnScreenPurchaseFixtures.PROPERTY_OFFER_ID, offerId));

            final StateValue offerStep = 
                    this.when(
                            fixtures.routerFixtures.navigateToOnScreenPurchasePage(offerId, false)
                            );

            // Next on the add-programming question opens the transaction confirmation dialog.
            then(fixtures.onScreenPurchaseFixtures.currentStep(offerStep)
                .hasQuestionLabel(ON_SCREEN_PURCHASE_ADD_PROGRAMMING_QUESTION.get())
                .executeNextButton());
            
            final UserInterfaceServiceFixture.UserInterfaceDialogValidator transactionConfirmationDialogValidator = 
                fixtures.userInterfaceServiceFixture
                    .dialogValidator()
                        .dialogWithTitleIsShown(
                                ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_TITLE
                        );
            then(transactionConfirmationDialogValidator.dialogHasButtonsWithExpectedLabels(
                    TiCollectionsUtils.<String> listOf(
                            ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_BUTTON.get(),
                            CANCEL.get())));
            // Confirms the purchase; with no fake error set, this is expected to complete it.
            this.when(
                    fixtures.userInterfaceServiceFixture
                        .executeButton(ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_BUTTON)
                    );
            // Five seconds for the transaction to complete before the result step is inspected.
            then(fixtures.timingFixtures.wait(ofSeconds(5), "transaction to complete"));

            // On success the result step is left with Next, where the failing variant uses Cancel.
            then(fixtures.onScreenPurchaseFixtures.currentStep(offerStep)
                    .hasQuestionLabel("")
                    .executeNextButton());

            // Expects a TRANSACTION_COMPLETED event whose offer id equals the captured one.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedAnEventOfType(FonseAnalyticsEventName.TRANSACTION_COMPLETED)
                    .withParam(OnScreenPurchaseAnalyticsEventParamName.OFFER_ID, isEqualToStateValue(offerId)));
            
        }

        @Override
        public String uniqueId()
        {
            return "9b33128e8b013f7e4811404df3a5028b";
        }
    }

    /**
     * Fetches the same offer three times with the offer service forced to fail, and expects a GET
     * request and an ON_SCREEN_PURCHASE_OFFER_ERROR event for each fetch, three pairs in all, so a
     * failed fetch must not be served from cache on the next try.
     */
    public class AnalyticEventIsLoggedWhenFetchingTheSameOfferInfoUnsuccessfully extends OnScreenPurchaseIntegrationTest
    {
        /**
         * HTTP 500, the status the rewritten offer responses carry.
         */
        private static final int ERROR_RESPONSE_CODE = 500;
        private static final String ERROR_RESPONSE_BODY = "UNKNOWN";
        private static final String OFFER_INFO_PATH = "/offer";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Besides analytics events, the inspector logs HTTP requests whose URL contains
            // OFFER_INFO_PATH, which is how the validator can count the offer fetches.
            final StateValue analyticsInspector = 
                    this.given(fixtures.analyticsFixtures.anAnalyticsInspector()
                            .logHttpRequests(HttpRequestUrlMatcher.url(contains(OFFER_INFO_PATH)))
                            );
            // Every offer information request fails with a server error
            this.given(
                fixtures.httpFixtures.rewriteResponseForUrl(OFFER_INFO_PATH)
                    .withStatusCode(ERROR_RESPONSE_CODE)
                    .withBody(ERROR_RESPONSE_BODY));
            // Empties the offer information cache so the first fetch goes to the network rather
            // than being answered from an earlier test's data.
            this.given(fixtures.onScreenPurchaseFixtures.anEmptyOfferInformationCache());
            final StateValue<String> offerId = new StateValue<String>();
            // mustBeInError(true) lets this offer step accept the failed fetch; it also captures
            // the offer id the next two fetches reuse.
            this.given(fixtures.onScreenPurchaseFixtures
                    .anOffer()
                        .mustBeInError(true)
                    .captureOfferProperty(OnScreenPurchaseFixtures.PROPERTY_OFFER_ID, offerId));
            
            // Second and third fetch of the same id, still expected to fail. This gives the
            // validator three requests and three error events to find.
            this.given(
                    fixtures.onScreenPurchaseFixtures
                            .anOffer()
                                .mustBeInError(true)
                                .withOfferId(offerId));
            this.given(
                    fixtures.onScreenPurchaseFixtures
                            .anOffer()
                                .mustBeInError(true)
                                .withOfferId(offerId));
            // Three request/error pairs are chained, each requiring a GET whose URL contains both
            // the offer path and the captured id, followed by an error event with that offer id
            // and a non-null error code.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedAnHttpRequest()
                    .method("GET")
                    .url(and(contains(OFFER_INFO_PATH), containsStateValue(offerId)))
                    .then()
                    .recordedAnEventOfType(FonseAnalyticsEventName.ON_SCREEN_PURCHASE_OFFER_ERROR)
                    .withParam(OnScreenPurchaseAnalyticsEventParamName.OFFER_ID, isEqualToStateValue(offerId))
                    .withParam(OnScreenPurchaseAnalyticsEventParamName.ERROR_CODE, isNotNull())
                    .then()
                    .recordedAnHttpRequest()
                    .method("GET")
                    .url(and(contains(OFFER_INFO_PATH), containsStateValue(offerId)))
                    .then()
                    .recordedAnEventOfType(FonseAnalyticsEventName.ON_SCREEN_PURCHASE_OFFER_ERROR)
                    .withParam(OnScreenPurchaseAnalyticsEventParamName.OFFER_ID, isEqualToStateValue(offerId))
                    .withParam(OnScreenPurchaseAnalyticsEventParamName.ERROR_CODE, isNotNull())
                    .then()
                    .recordedAnHttpRequest()
                    .method("GET")
                    .url(and(contains(OFFER_INFO_PATH), containsStateValue(offerId)))
                    .then()
                    .recordedAnEventOfType(FonseAnalyticsEventName.ON_SCREEN_PURCHASE_OFFER_ERROR)
                    .withParam(OnScreenPurchaseAnalyticsEventParamName.OFFER_ID, isEqualToStateValue(offerId))
                    .withParam(OnScreenPurchaseAnalyticsEventParamName.ERROR_CODE, isNotNull()));
            
        }

        @Override
        public String uniqueId()
        {
            return "5f53f16674fd4a94d2f8b55c39456115";
        }
    }

    /**
     * Counterpart of the failing case: fetches the same offer three times with nothing forced to
     * fail and expects only a single GET request for it.
     */
    public class AnalyticEventIsLoggedOnlyOnceWhenFetchingTheSameOfferInfoSuccessfully extends OnScreenPurchaseIntegrationTest
    {
        private static final String OFFER_INFO_PATH = "/offer";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = 
                    this.given(fixtures.analyticsFixtures.anAnalyticsInspector()
                            .logHttpRequests(HttpRequestUrlMatcher.url(contains(OFFER_INFO_PATH)))
                            );
            // Clearing the cache first makes sure the first fetch does go to the network, so
            // exactly one request is expected rather than none.
            this.given(fixtures.onScreenPurchaseFixtures.anEmptyOfferInformationCache());
            final StateValue<String> offerId = new StateValue<String>();
            this.given(fixtures.onScreenPurchaseFixtures
                    .anOffer()
                    .captureOfferProperty(OnScreenPurchaseFixtures.PROPERTY_OFFER_ID, offerId));
            // Second and third fetches of the captured id; with the result cached after the first
            // fetch, the test expects neither to send a request.
            this.given(
                    fixtures.onScreenPurchaseFixtures
                            .anOffer()
                                .withOfferId(offerId));
            this.given(
                    fixtures.onScreenPurchaseFixtures.anOffer().withOfferId(offerId));
            this.given(
                    fixtures.onScreenPurchaseFixtures.anOffer().withOfferId(offerId));
            // recordedASingleHttpRequest is what asserts the caching. Three fetches with a fresh
            // cache must produce one GET whose URL contains the offer path and the offer id; only
            // HTTP requests are checked here, not analytics events.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleHttpRequest()
                    .method("GET")
                    .url(and(contains(OFFER_INFO_PATH), containsStateValue(offerId)))
                    );
        }

        @Override
        public String uniqueId()
        {
            return "a8a735807ce6c845a8bcf4412c13e2cf";
        }
    }

    /**
     * Bupless purchase where the all-offers request fails afterwards; the
     * ON_SCREEN_PURCHASE_ALL_OFFERS_ERROR event with an error code is expected.
     */
    public class AnalyticEventIsLoggedWhenFetchingAllOffersIsUnsuccessfulAfterPurchaseBupless extends OnScreenPurchaseIntegrationTest
    {
        /**
         * HTTP 500 and a fixed body, used for every rewritten all-offers response.
         */
        private static final int ERROR_RESPONSE_CODE = 500;
        private static final String ERROR_RESPONSE_BODY = "UNKNOWN";
        private static final String OFFERS_PATH = "/offers";

        @Override
        protected List<Feature> requiredFeatures()
        {
            final List<Feature> result = new ArrayList<Feature>(super.requiredFeatures());
            result.add(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS);
            return result;
        }
        
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Skipping the BUP requirement lets the dialog drive the purchase without a person.
            this.given(
                fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                    FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT,
                    Boolean.TRUE));

            final StateValue<String> offerId = new StateValue<String>();
            this.given(fixtures.onScreenPurchaseFixtures.anOffer()
                    .captureOfferProperty(OnScreenPurchaseFixtures.PROPERTY_OFFER_ID, offerId));

            
            // Taken after the offer is chosen and before the page opens, so events from the
            // purchase and from the failing fetch are both covered.
            final StateValue analyticsInspector = 
                        this.given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // The page is opened before the rewrite below is registered, so the rewrite only comes
            // into play for requests made from that point on.
            final StateValue offerStep = 
                    this.when(fixtures.routerFixtures.navigateToOnScreenPurchasePage(offerId, false));
            
            // Every request for all offers fails with a server error
            this.given(
                fixtures.httpFixtures.rewriteResponseForUrl(OFFERS_PATH)
                    .withStatusCode(ERROR_RESPONSE_CODE)
                    .withBody(ERROR_RESPONSE_BODY));

            // Next on the add-programming question leads to the confirmation dialog, as in the
            // other Bupless tests.
            then(fixtures.onScreenPurchaseFixtures.currentStep(offerStep)
                    .hasQuestionLabel(ON_SCREEN_PURCHASE_ADD_PROGRAMMING_QUESTION.get())
                    .executeNextButton());

            final UserInterfaceServiceFixture.UserInterfaceDialogValidator transactionConfirmationDialogValidator = 
                    fixtures.userInterfaceServiceFixture
                        .dialogValidator()
                            .dialogWithTitleIsShown(
                                    ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_TITLE
                            );
            then(transactionConfirmationDialogValidator.dialogHasButtonsWithExpectedLabels(
                 TiCollectionsUtils.<String> listOf(
                    ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_BUTTON.get(),
                    CANCEL.get())));
            this.when(
                    fixtures.userInterfaceServiceFixture
                        .executeButton(ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_BUTTON)
                    );
            // Five seconds for the purchase to go through and for the rewritten all-offers request
            // to fail.
            then(fixtures.timingFixtures.wait(ofSeconds(5), "fetching all offers to fail"));

            // The step after the failure has no question label and is left with Cancel.
            then(fixtures.onScreenPurchaseFixtures.currentStep(offerStep)
                .hasQuestionLabel("")
                    .executeCancelButton());

            // Only the presence of an error code is checked; no offer id is expected on the
            // all-offers error.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedAnEventOfType(FonseAnalyticsEventName.ON_SCREEN_PURCHASE_ALL_OFFERS_ERROR)
                        .withParam(OnScreenPurchaseAnalyticsEventParamName.ERROR_CODE, isNotNull()));
        }

        @Override
        public String uniqueId()
        {
            return "62427d7e34806101b113d6ed19498384";
        }
    }

    /**
     * BUP variant of the all-offers failure: the purchase is done by hand, and the rewritten
     * all-offers response must lead to an ON_SCREEN_PURCHASE_ALL_OFFERS_ERROR event.
     */
    public class AnalyticEventIsLoggedWhenFetchingAllOffersIsUnsuccessfulAfterPurchaseWithBup extends OnScreenPurchaseIntegrationTest
    {
        private static final int ERROR_RESPONSE_CODE = 500;
        private static final String ERROR_RESPONSE_BODY = "UNKNOWN";
        private static final String OFFERS_PATH = "/offers";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The manual step is announced without blocking; the 20 second wait below is the time
            // given to complete the purchase by hand.
            this.given(fixtures.userInputFixture.userManualStepRequired("Purchasing OnScreenPurchase offer", "Purchasing an OnScreenPurchase offer requires manual interactions.")
                    .continueWithoutWaitingForRequiredCondition());
            this.given(
                fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                    FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT,
                    Boolean.FALSE));
            
            final StateValue<String> offerId = new StateValue<String>();
            this.given(fixtures.onScreenPurchaseFixtures.anOffer()
                    .captureOfferProperty(OnScreenPurchaseFixtures.PROPERTY_OFFER_ID, offerId));
            
            final StateValue analyticsInspector = 
                        this.given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // As in the Bupless variant, the page is opened before the all-offers rewrite is
            // registered.
            this.when(fixtures.routerFixtures.navigateToOnScreenPurchasePage(offerId, false));
            
            // Every request for all offers fails with a server error
            this.given(
                fixtures.httpFixtures.rewriteResponseForUrl(OFFERS_PATH)
                    .withStatusCode(ERROR_RESPONSE_CODE)
                    .withBody(ERROR_RESPONSE_BODY));

            // Twenty seconds covers both the manual purchase and the failing all-offers request
            // before the check runs.
            this.when(fixtures.timingFixtures.waiting(ofSeconds(20)));
            
            // Expects the all-offers error event with a non-null error code.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedAnEventOfType(FonseAnalyticsEventName.ON_SCREEN_PURCHASE_ALL_OFFERS_ERROR)
                        .withParam(OnScreenPurchaseAnalyticsEventParamName.ERROR_CODE, isNotNull()));

            // Leaves the purchase page for the integration tests page once the check is done.
            this.when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createIntegrationTestsPageRoute()));
        }

        @Override
        public String uniqueId()
        {
            return "7d3e6c9e088047dc95ec32c75e0aa113";
        }
    }
}
