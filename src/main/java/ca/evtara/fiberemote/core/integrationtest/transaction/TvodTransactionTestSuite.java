/*
 * Integration tests that rent or buy a video-on-demand asset through its card and check what the
 * user then sees. The suite builds six tests, each a subclass of BaseTvodIntegrationTest whose
 * setupSteps records given, requirement, when and then steps against the shared fixtures factory.
 * Each test sets up inspectors and a purchase limit, creates a fake purchasable asset with no
 * existing transaction, opens its card and presses the purchase button. It then checks the toast,
 * the card buttons and, on success, playback and analytics. The Bupless variants also set
 * preferences, require an extra feature and confirm a dialog, while the two error tests rewrite
 * the purchase response so the request fails.
 */
package ca.evtara.fiberemote.core.integrationtest.transaction;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.transaction.TransactionStatus;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.List;

public class TvodTransactionTestSuite extends BaseIntegrationTestSuite
{
    /**
     * Purchase limit of 150 that every test in the suite passes to aPurchaseLimit, for the TVOD
     * purchase type in the rental and error tests and for EST in the purchase tests, so all six
     * start from the same limit value.
     */
    private static int PURCHASED_ASSETS_LIMIT = 150;

    /**
     * Passes the fixtures and service straight to the base suite; the inner test classes reach the
     * fixtures through TvodTransactionTestSuite.this when they call their own base constructor.
     */
    public TvodTransactionTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService fonseService)
    {
        super(fixtures, fonseService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Builds the six tests in a fixed order: rent, then buy, each with the boolean base flag
        // set to true and then in the Bupless form, followed by the generic error and insufficient
        // credit error cases.
        return TiCollectionsUtils.listOf(new CanRentTvodAssetWithBup(), new CanRentTvodAssetBupless(),
                           new CanPurchaseEstAssetWithBup(), new CanPurchaseEstAssetBupless(), new ErrorRentingTvod(), new InsufficientCreditErrorRentingTvod());
    }

    /**
     * Rental flow built with true for the base test's boolean: pressing the purchase button leads
     * straight to the success toast, with no confirmation dialog step in between.
     */
    private class CanRentTvodAssetWithBup extends BaseTvodIntegrationTest
    {
        public CanRentTvodAssetWithBup()
        {
            super(TvodTransactionTestSuite.this.fixtures, true);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Both inspectors are created as givens before the purchase button is pressed, so the
            // toast and the playback start event produced later can be checked against them.
            StateValue toastInspector = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());
            StateValue analyticsRecorded = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.vodAssetFixtures.aPurchaseLimit(PurchaseType.TVOD, PURCHASED_ASSETS_LIMIT));
            StateValue vodAssetId = new StateValue<>();
            // The asset is declared as a requirement rather than a given, and the navigation step
            // consumes it. Its VOD asset has product type and purchase type TVOD, a purchasable
            // right and transaction status NONE, so the card starts out offering a purchase;
            // captureProperty stores the generated asset id into vodAssetId.
            StateValue futureTvodAsset = requirement(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures.aVodAsset()
                                             .withProductType(ProductType.TVOD)
                                             .withPurchaseType(PurchaseType.TVOD)
                                             .withPurchasableRight(true)
                                             .withTransactionStatus(TransactionStatus.NONE)
                                             .fakeData()
                                             .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));

            // Navigation yields the card decorator id, and every later card check and the button
            // press use that id to address the same card. The one second wait comes before the
            // check that the purchase button is visible.
            StateValue cardDecoratorId = when(fixtures.routerFixtures.navigateToUniversalAssetCard(futureTvodAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // The purchase button must be visible before it is pressed, so a card that does not
            // offer a purchase fails at this check rather than at the later toast check.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecoratorId).buttonPropertyMatches(AutomationId.CARD_BUTTON_PURCHASE_VOD, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecoratorId).executeButton(AutomationId.CARD_BUTTON_PURCHASE_VOD));

            // A 30 second wait comes before the toast check, which expects the successful rent
            // message and not the buy one.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(30)));
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspector)
                              .toastWithMessageIsShown(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_SUCCESSFUL_RENT));
            // After a successful rental the card must show the play-on-device button. Five seconds
            // later the media player is checked as open and then closed, and the analytics
            // inspector must hold exactly one PLAYBACK_START event.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecoratorId).buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(5)));
            then(fixtures.playbackFixtures.validateMediaPlayerOpenAndCloseIt());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsRecorded).recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
        }

        /**
         * Fixed identifier for this test; each of the six tests returns its own string, and the
         * six strings all differ.
         */
        @Override
        public String uniqueId()
        {
            return "2a1de65dbf08a0188001d47c940f4314";
        }

    }

    /**
     * Same rental flow as CanRentTvodAssetWithBup, but built with false for the base test's
     * boolean, with preferences set first and with a confirmation dialog step between the button
     * press and the success toast.
     */
    private class CanRentTvodAssetBupless extends BaseTvodIntegrationTest
    {
        public CanRentTvodAssetBupless()
        {
            super(TvodTransactionTestSuite.this.fixtures, false);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            // Copies the base feature list into a new ArrayList before adding the Bupless feature.
            // The list returned by super.requiredFeatures() is therefore not modified here, and
            // the add works even if that list does not allow changes.
            List<Feature> features = new ArrayList<Feature>(super.requiredFeatures());
            features.add(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS);
            return features;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The three preferences are set before anything else: the skip-requirement flag is
            // turned on, the fake network type flag is turned on, and the fake network type choice
            // is set to WIFI_IN_HOME.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT, true));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_TYPE, true));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_TYPE_VALUE, NetworkType.WIFI_IN_HOME));

            // The purchase limit and the inspectors are set up after the preferences here, but
            // still before navigation and the button press.
            given(fixtures.vodAssetFixtures.aPurchaseLimit(PurchaseType.TVOD, PURCHASED_ASSETS_LIMIT));
            StateValue toastInspector = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());
            StateValue analyticsRecorded = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            StateValue vodAssetId = new StateValue<>();
            StateValue futureTvodAsset = requirement(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures.aVodAsset()
                                             .withProductType(ProductType.TVOD)
                                             .withPurchaseType(PurchaseType.TVOD)
                                             .withPurchasableRight(true)
                                             .withTransactionStatus(TransactionStatus.NONE)
                                             .fakeData()
                                             .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));

            StateValue cardDecoratorId = when(fixtures.routerFixtures.navigateToUniversalAssetCard(futureTvodAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecoratorId).buttonPropertyMatches(AutomationId.CARD_BUTTON_PURCHASE_VOD, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecoratorId).executeButton(AutomationId.CARD_BUTTON_PURCHASE_VOD));


            // Unlike the WithBup rental, pressing purchase must open a dialog that offers the rent
            // confirmation button. The test presses that button, and only then waits 30 seconds
            // for the success toast.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogHasButtonWithLabel(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_MESSAGE_BUTTON));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_MESSAGE_BUTTON));

            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(30)));
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspector)
                              .toastWithMessageIsShown(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_SUCCESSFUL_RENT));
            // From here the checks match the WithBup rental: play-on-device button visible, a five
            // second wait, playback opened and closed, and a single PLAYBACK_START event.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecoratorId).buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(5)));
            then(fixtures.playbackFixtures.validateMediaPlayerOpenAndCloseIt());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsRecorded).recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
        }

        @Override
        public String uniqueId()
        {
            return "3902b430df10cf2ee28462bce74bdfc8";
        }

    }

    /**
     * Buys an EST asset with true for the base test's boolean. The product type stays TVOD while
     * the purchase type and the purchase limit use EST, and the expected success toast is the buy
     * message.
     */
    private class CanPurchaseEstAssetWithBup extends BaseTvodIntegrationTest
    {
        public CanPurchaseEstAssetWithBup()
        {
            super(TvodTransactionTestSuite.this.fixtures, true);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The inspectors are created in the opposite order to the rental tests; each is still
            // in place before the button press whose results it observes.
            StateValue analyticsRecorded = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue toastInspector = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());

            given(fixtures.vodAssetFixtures.aPurchaseLimit(PurchaseType.EST, PURCHASED_ASSETS_LIMIT));
            StateValue vodAssetId = new StateValue<>();
            // Same asset builder as in the rental tests except that withPurchaseType is EST; the
            // generated id is again captured into vodAssetId.
            StateValue futureEstAsset = requirement(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures.aVodAsset()
                                             .withProductType(ProductType.TVOD)
                                             .withPurchaseType(PurchaseType.EST)
                                             .withPurchasableRight(true)
                                             .withTransactionStatus(TransactionStatus.NONE)
                                             .fakeData()
                                             .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));

            StateValue cardDecoratorId = when(fixtures.routerFixtures.navigateToUniversalAssetCard(futureEstAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecoratorId).buttonPropertyMatches(AutomationId.CARD_BUTTON_PURCHASE_VOD, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecoratorId).executeButton(AutomationId.CARD_BUTTON_PURCHASE_VOD));

            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(30)));
            // The purchase success toast uses the BUY string, which is the only message that
            // differs from the rent flows at this step.
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspector)
                              .toastWithMessageIsShown(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_SUCCESSFUL_BUY));
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecoratorId).buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
            // The wait before the playback validation is ten seconds here, against five in the two
            // rental tests.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(10)));
            then(fixtures.playbackFixtures.validateMediaPlayerOpenAndCloseIt());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsRecorded).recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
        }

        @Override
        public String uniqueId()
        {
            return "5a9b43fc6c68544058f9a81c98525654";
        }
    }

    /**
     * Bupless EST purchase: combines the EST asset setup with the Bupless preferences, the extra
     * required feature and a confirmation dialog, whose expected button is the buy one instead of
     * the rent one.
     */
    private class CanPurchaseEstAssetBupless extends BaseTvodIntegrationTest
    {
        public CanPurchaseEstAssetBupless()
        {
            super(TvodTransactionTestSuite.this.fixtures, false);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            // Same copy-then-add as in CanRentTvodAssetBupless, so the base feature list is not
            // changed.
            List<Feature> features = new ArrayList<Feature>(super.requiredFeatures());
            features.add(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS);
            return features;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {


            // The same three preferences as in the Bupless rental: skip-requirement on, fake
            // network type on, with the value WIFI_IN_HOME.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT, true));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_TYPE, true));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_TYPE_VALUE, NetworkType.WIFI_IN_HOME));

            given(fixtures.vodAssetFixtures.aPurchaseLimit(PurchaseType.EST, PURCHASED_ASSETS_LIMIT));
            StateValue analyticsRecorded = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue toastInspector = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());

            StateValue vodAssetId = new StateValue<>();
            StateValue futureEstAsset = requirement(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures.aVodAsset()
                                             .withProductType(ProductType.TVOD)
                                             .withPurchaseType(PurchaseType.EST)
                                             .withPurchasableRight(true)
                                             .withTransactionStatus(TransactionStatus.NONE)
                                             .fakeData()
                                             .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));

            StateValue cardDecoratorId = when(fixtures.routerFixtures.navigateToUniversalAssetCard(futureEstAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecoratorId).buttonPropertyMatches(AutomationId.CARD_BUTTON_PURCHASE_VOD, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecoratorId).executeButton(AutomationId.CARD_BUTTON_PURCHASE_VOD));

            // The dialog must offer the buy confirmation button, which is then pressed before the
            // 30 second wait and the success toast check.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogHasButtonWithLabel(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_BUY_MESSAGE_BUTTON));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_BUY_MESSAGE_BUTTON));

            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(30)));
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspector)
                              .toastWithMessageIsShown(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_SUCCESSFUL_BUY));
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecoratorId).buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
            // Ten second wait, matching the other EST purchase test, before the media player is
            // opened and closed and the single PLAYBACK_START event is checked.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(10)));

            then(fixtures.playbackFixtures.validateMediaPlayerOpenAndCloseIt());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsRecorded).recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
        }

        @Override
        public String uniqueId()
        {
            return "d393aefefba1eff90dfdb5e714ddc00e";
        }

    }

    /**
     * Rental attempt whose purchase response is rewritten to an HTTP 500. The test expects the
     * generic error toast and a purchase button that is still visible afterwards.
     */
    private class ErrorRentingTvod extends BaseTvodIntegrationTest
    {
        /**
         * A status of 500 with a body whose code is UNKNOWN is expected to produce the generic
         * purchase error message, not the insufficient credit one.
         */
        private static final int ERROR_RESPONSE_CODE = 500;
        private static final String ERROR_RESPONSE_BODY = "{\"code\":\"UNKNOWN\"}";
        /**
         * Path passed to rewriteResponseForUrl to select which response is replaced; the
         * insufficient credit test uses the same path.
         */
        private static final String TVOD_PURCHASE_PATH = "/tvods";

        public ErrorRentingTvod()
        {
            super(TvodTransactionTestSuite.this.fixtures, true);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue toastInspector = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());

            given(fixtures.vodAssetFixtures.aPurchaseLimit(PurchaseType.TVOD, PURCHASED_ASSETS_LIMIT));
            StateValue vodAssetId = new StateValue<>();
            // Only the two error tests add canBeNotPlayableOnDevice to the asset builder, and
            // neither of them checks playback or analytics.
            StateValue futureTvodAsset = requirement(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures.aVodAsset()
                                             .canBeNotPlayableOnDevice()
                                             .withProductType(ProductType.TVOD)
                                             .withPurchaseType(PurchaseType.TVOD)
                                             .withPurchasableRight(true)
                                             .withTransactionStatus(TransactionStatus.NONE)
                                             .fakeData()
                                             .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));

            StateValue cardDecoratorId = when(fixtures.routerFixtures.navigateToUniversalAssetCard(futureTvodAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));


            // The purchase button must be visible before the failure is set up, so this check runs
            // against the card as it first loads.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecoratorId).buttonPropertyMatches(AutomationId.CARD_BUTTON_PURCHASE_VOD, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));

            // We make it fail
            given(fixtures.httpFixtures.rewriteResponseForUrl(TVOD_PURCHASE_PATH).withStatusCode(ERROR_RESPONSE_CODE).withBody(ERROR_RESPONSE_BODY));

            // The rewrite step sits after the card checks and directly before the press, so it is
            // in place when the purchase request is sent. The 30 second wait then comes before the
            // error toast check.
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecoratorId).executeButton(AutomationId.CARD_BUTTON_PURCHASE_VOD));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(30)));

            // A failed rental must show the generic error toast and leave the purchase button
            // visible. No play-on-device, playback or analytics check follows.
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspector)
                              .toastWithMessageIsShown(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_ERROR_GENERIC));
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecoratorId).buttonPropertyMatches(AutomationId.CARD_BUTTON_PURCHASE_VOD, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
        }

        @Override
        public String uniqueId()
        {
            return "7d0d5fb5f592d462f45683ffe1cc164b";
        }

    }

    /**
     * Same flow as ErrorRentingTvod, but the purchase response is a 403 whose body code is
     * PURCHASE_INSUFFICIENT_CREDIT, and the expected toast is the insufficient credit message
     * rather than the generic one.
     */
    private class InsufficientCreditErrorRentingTvod extends BaseTvodIntegrationTest
    {
        /**
         * A status of 403 together with this body code is the case under test; compared with
         * ErrorRentingTvod, both the status and the body code differ.
         */
        private static final int ERROR_RESPONSE_CODE = 403;
        private static final String ERROR_RESPONSE_BODY = "{\"code\":\"PURCHASE_INSUFFICIENT_CREDIT\"}";
        private static final String TVOD_PURCHASE_PATH = "/tvods";

        public InsufficientCreditErrorRentingTvod()
        {
            super(TvodTransactionTestSuite.this.fixtures, true);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue toastInspector = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());

            given(fixtures.vodAssetFixtures.aPurchaseLimit(PurchaseType.TVOD, PURCHASED_ASSETS_LIMIT));
            StateValue vodAssetId = new StateValue<>();
            // Built exactly like the asset in ErrorRentingTvod, including
            // canBeNotPlayableOnDevice, so only the rewritten response separates the two tests.
            StateValue futureTvodAsset = requirement(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures.aVodAsset()
                                             .canBeNotPlayableOnDevice()
                                             .withProductType(ProductType.TVOD)
                                             .withPurchaseType(PurchaseType.TVOD)
                                             .withPurchasableRight(true)
                                             .withTransactionStatus(TransactionStatus.NONE)
                                             .fakeData()
                                             .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));

            StateValue cardDecoratorId = when(fixtures.routerFixtures.navigateToUniversalAssetCard(futureTvodAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));


            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecoratorId).buttonPropertyMatches(AutomationId.CARD_BUTTON_PURCHASE_VOD, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));

            // We make it fail
            given(fixtures.httpFixtures.rewriteResponseForUrl(TVOD_PURCHASE_PATH).withStatusCode(ERROR_RESPONSE_CODE).withBody(ERROR_RESPONSE_BODY));

            // As in ErrorRentingTvod, the rewrite is registered just before this press, after the
            // purchase button has been seen as visible.
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecoratorId).executeButton(AutomationId.CARD_BUTTON_PURCHASE_VOD));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(30)));

            // The toast must carry the insufficient credit message, and the purchase button must
            // still be visible after the failure.
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspector)
                              .toastWithMessageIsShown(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_ERROR_INSUFFICIENT_CREDIT));
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecoratorId).buttonPropertyMatches(AutomationId.CARD_BUTTON_PURCHASE_VOD, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
        }

        @Override
        public String uniqueId()
        {
            return "dac1d26a6c12ba0c10ee6a38d44df57d";
        }

    }

}
