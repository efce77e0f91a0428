/*
 * Declares integration tests for a managed Android TV device running with the RETAIL_DEMO feature
 * override. Adult live playback must show a placeholder and raise one parental-lock playback error
 * event. The adult storefront route must show two dialogs. Rent, PPV rent and purchase buttons
 * must bring up a BUP dialog, and four titles must be missing from the TV settings list.
 * createAllTests gives the base suite six test objects; each declares its steps through given,
 * when, then and teardown calls on fixture builders, and values from one step reach later ones
 * through StateValue objects.
 */
package ca.evtara.fiberemote.core.integrationtest.retaildemo;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.transaction.TransactionStatus;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.playback.error.AuthorizationStatus;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetailDemoTestSuite extends BaseIntegrationTestSuite
{
    public RetailDemoTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService)
    {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // One instance of each of the six tests, all extending BaseRetailDemoIntegrationTest and
        // so sharing its requirements.
        return TiCollectionsUtils.listOf(new RunnableIntegrationTest[]{
                new AdultLivePlaybackIsBlockedByPcon(),
                new AdultStorePlaybackIsBlockedByPcon(),
                new BupIsRequiredForPurchase(),
                new BupIsRequiredForPpvRent(),
                new BupIsRequiredForRent(),
                new SettingsListIsUpdated()
        });
    }

    //------------------------------------------------------------------------------------------------------------------
    //
    // Tests definitions
    //
    //------------------------------------------------------------------------------------------------------------------

    private class AdultLivePlaybackIsBlockedByPcon extends BaseRetailDemoIntegrationTest
    {
        @Override
        protected List<Feature> requiredFeatures()
        {
            // Adds CAN_SHOW_ADULT_CONTENT to the platform and device requirements of the base
            // class.
            return TiCollectionsUtils.listOf(new Feature[]{Feature.CAN_SHOW_ADULT_CONTENT});
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The inspector is created as a given, ahead of the when step that plays the content.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // An adult-only item that is airing now and playable on the device in its current
            // network state.
            StateValue playingAdultContent = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .withAdultOnlyRating()
                    .currentlyPlaying()
                    .playableOnDeviceForCurrentNetworkState());
            // Plays the item, expects the playback page placeholder for 2 seconds, then stops the
            // errored playback with the close button.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playingAdultContent)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopErroredPlaybackByUsingCloseButton());

            // Exactly one PLAYBACK_ERROR event must be recorded with parameters matching the map
            // below.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR, createParentalLockExpectedParameters()));
        }

        /**
         * Two matchers: the error type must equal the reporting name of CLIENT_SIDE_RESTRICTION,
         * and the description must equal the enum name of AuthorizationStatus.PARENTAL_LOCK.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createParentalLockExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<>();
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_TYPE, EqualMatcher.isEqualTo(FonseAnalyticsErrorType.CLIENT_SIDE_RESTRICTION.getReportingName()));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_DESCRIPTION, EqualMatcher.isEqualTo(AuthorizationStatus.PARENTAL_LOCK.name()));
            return expectedParameters;
        }

        @Override
        public String uniqueId()
        {
            // Constant id, distinct from the ids of the other five tests in this suite.
            return "5d8a85caf75f82ba5c7884e2fe7aff91";
        }
    }

    private class AdultStorePlaybackIsBlockedByPcon extends BaseRetailDemoIntegrationTest
    {
        /**
         * Fixed route string used as is; the router opens it directly instead of reaching it
         * through the UI.
         */
        private final Route ADULT_STOREFRONT_ROUTE = new Route("page/cms/links?title=Adult&url=%23cmsConstants.BUNDLE_VOD_PAGES_URL%23en/adult?tvServices%3D~~tvServices~~%26clientName%3D~~application.name~~");

        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(new Feature[]{Feature.CAN_SHOW_ADULT_CONTENT});
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The route StateValue starts out holding this empty Route, the navigation step
            // captures into it, and the last check compares it with this same empty Route.
            Route expectedRoute = new Route();
            StateValue<Route> route = new StateValue<>(expectedRoute);
            // Starts navigation without waiting for it to complete.
            given(fixtures.routerFixtures.navigateToRoute(ADULT_STOREFRONT_ROUTE)
                    .withoutWaitingNavigationToComplete()
                    .capture(route));
            // Declared in the order the dialogs are expected: the enter-section dialog, then its
            // positive button, then the unlock dialog, which is closed rather than answered.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithTitleIsShown(CoreLocalizedStrings.PARENT_CONTROL_ITEM_ADULT_ENTER_SECTION_DIALOG_MESSAGE_TITLE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.PARENT_CONTROL_ITEM_ADULT_ENTER_SECTION_DIALOG_MESSAGE_POSITIVE_BUTTON));
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithTitleIsShown(CoreLocalizedStrings.PARENTAL_CONTROL_UNLOCK_ADULT_TITLE).closeDialog());
            then(fixtures.routerFixtures.routeValidator(route).equals(expectedRoute));
        }

        @Override
        public String uniqueId()
        {
            return "f5b1839deb306d770fd263c2a36f317a";
        }
    }

    private class BupIsRequiredForPpvRent extends BaseRetailDemoIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // A PPV item available for rental, airing in the future and playable on the device in
            // its current network state.
            StateValue epgScheduleItemStateValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .isPpvAndAvailableForRental()
                    .playingInTheFuture()
                    .playableOnDeviceForCurrentNetworkState());
            // The show card built for that item is kept so that its button can be pressed.
            StateValue rowItem = when(fixtures.cardFixtures.creatingAShowCardFor(epgScheduleItemStateValue));
            // Fixed two-second waits come before the button press and before the dialog check.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(2)));
            // The button is chosen by its PURCHASE_PPV image.
            when(fixtures.cardFixtures.executingCardButtonWithImage(rowItem, MetaButtonEx.Image.PURCHASE_PPV));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(2)));
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithBupIsShown());
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId()
        {
            return "93fca682194c41662fe1f6321d5f91d2";
        }
    }

    private class BupIsRequiredForRent extends BaseRetailDemoIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue vodAssetId = new StateValue<>();
            // A TVOD product with TVOD purchase type, a purchasable right, no existing transaction
            // and HD resolution, filled in with fake data.
            StateValue universalAssetStateValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withProductType(ProductType.TVOD)
                            .withPurchaseType(PurchaseType.TVOD)
                            .withPurchasableRight(true)
                            .withTransactionStatus(TransactionStatus.NONE)
                            .withResolution(Resolution.HD)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue card = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetStateValue));
            // A one-second wait, declared as a when step, before the visibility check.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // The purchase button must be visible before it is pressed through the card decorator
            // on the next line.
            then(fixtures.cardFixtures.theCardDecoratorValidator(card).buttonPropertyMatches(AutomationId.CARD_BUTTON_PURCHASE_VOD, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(card).executeButton(AutomationId.CARD_BUTTON_PURCHASE_VOD));
            // Pressing the button must bring up the BUP dialog, which is then closed.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithBupIsShown());
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId()
        {
            return "8c42eeae1d8431be69c5111e0419e1b2";
        }
    }

    private class BupIsRequiredForPurchase extends BaseRetailDemoIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue vodAssetId = new StateValue<>();
            // Same steps as the rent test, except that the purchase type is EST, no resolution is
            // set and there is no wait before the visibility check.
            StateValue universalAssetStateValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withProductType(ProductType.TVOD)
                            .withPurchaseType(PurchaseType.EST)
                            .withPurchasableRight(true)
                            .withTransactionStatus(TransactionStatus.NONE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue card = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetStateValue));
            then(fixtures.cardFixtures.theCardDecoratorValidator(card).buttonPropertyMatches(AutomationId.CARD_BUTTON_PURCHASE_VOD, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(card).executeButton(AutomationId.CARD_BUTTON_PURCHASE_VOD));
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithBupIsShown());
            then(fixtures.userInterfaceServiceFixture.dialogValidator().closeDialog());
        }

        @Override
        public String uniqueId()
        {
            return "83d8c831011878e1b16a4a03e45af32b";
        }
    }

    private class SettingsListIsUpdated extends BaseRetailDemoIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The settings route produced here feeds the list fixture, which yields the full TV
            // settings list.
            StateValue settingRoute = when(fixtures.routerFixtures.navigateToSetting());
            StateValue settingsListNavigationItemStateValue = when(fixtures.settingFixture.allTvSettingsList(settingRoute));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(2)));
            // Each of the four localized titles must be absent; the titles are resolved with get()
            // while the steps are being set up.
            then(fixtures.settingFixture.aTvSettingsListValidator(settingsListNavigationItemStateValue)
                    .withSettingTitleNotPresent(CoreLocalizedStrings.SETTINGS_OS_SETTINGS_ADVANCED_TITLE.get())
                    .withSettingTitleNotPresent(CoreLocalizedStrings.SETTINGS_OS_SETTINGS_TITLE.get())
                    .withSettingTitleNotPresent(CoreLocalizedStrings.MENU_LOGIN_WITH_BUP_LABEL.get())
                    .withSettingTitleNotPresent(CoreLocalizedStrings.MENU_LOGOUT_LABEL.get())
            );
            // Navigates back to home as a teardown step.
            teardown(fixtures.routerFixtures.navigateToHome());
        }

        @Override
        public String uniqueId()
        {
            return "1e42b50ba7dde200e8a5c6850a27bdea";
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    //
    // Base
    //
    //------------------------------------------------------------------------------------------------------------------

    private abstract class BaseRetailDemoIntegrationTest extends BaseIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            // The TV core platform is the only one listed.
            return TiCollectionsUtils.listOf(new CorePlatform[]{CorePlatform.TV});
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            // Android is the only mobile platform listed.
            return TiCollectionsUtils.listOf(new MobilePlatform[]{MobilePlatform.ANDROID});
        }

        @Override
        protected void setupPreGivenSteps()
        {
            // The base pre-given steps run first, then the managed-device requirement and the
            // RETAIL_DEMO override are added ahead of each test's own steps.
            super.setupPreGivenSteps();
            requirement(fixtures.deviceFixtures.isManagedDevice()); // requires a managed device
            // Overrides the session configuration's features with RETAIL_DEMO.
            given(fixtures.sessionConfigurationFixtures.withOverriddenFeatures(Feature.RETAIL_DEMO));
        }
    }
}
