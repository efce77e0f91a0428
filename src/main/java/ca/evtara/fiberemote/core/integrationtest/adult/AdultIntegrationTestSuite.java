package ca.evtara.fiberemote.core.integrationtest.adult;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut.Keycode;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import java.util.List;

import static ca.evtara.fiberemote.core.CoreLocalizedStrings.AVAILABILITY_TV_ONLY;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.BUTTON_RECORD;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.PARENTAL_CONTROL_UNLOCK_ADULT_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.PARENT_CONTROL_ITEM_ADULT_ENTER_SECTION_DIALOG_MESSAGE_POSITIVE_BUTTON;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.PARENT_CONTROL_ITEM_ADULT_ENTER_SECTION_DIALOG_MESSAGE_TITLE;
import static ca.evtara.fiberemote.core.CorePlatform.MOBILE;
import static ca.evtara.fiberemote.core.CorePlatform.TV;
import static ca.evtara.fiberemote.core.CorePlatform.WEB;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.SAFE_FOR_WORK_MODE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_ERROR;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_START;
import static com.dralanor.scratch.core.date.SCRATCHDuration.ofSeconds;

public class AdultIntegrationTestSuite extends BaseIntegrationTestSuite
{
    private static final String ADULT_CHANNEL_ID = "PLBOY";
    /**
     * The nested url value is percent-encoded (%23, %3D, %26), so its own query string travels as
     * a single parameter of the outer route. The ~~...~~ markers are left as they are in the route
     * text. The same constant is used both to navigate and to check the current route, so changing
     * it changes both.
     */
    private static final Route ADULT_STOREFRONT_ROUTE = new Route("page/cms/links?title=Adult&url=%23cmsConstants.BUNDLE_VOD_PAGES_URL%23en/adult?tvServices%3D~~tvServices~~%26clientName%3D~~application.name~~");

    public AdultIntegrationTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service)
    {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Only the tests listed here are created by this suite, so a nested test class left out of
        // this list never runs.
        return TiCollectionsUtils.listOf(
                new NavigationToAdultRoutesIsBlockedWithUsernameAndPassword(),
                new AdultStorefrontAccessGetsLockedAfterLeavingIt(),
                new AdultSessionGetsLockedWhenSwitchingFromAdultToLivePlayback(),
                new AdultPlaybackDoesNotStartIfAdultSectionIsLocked(),
                new TvPlayerOverlayHasNoPanelsWhenPlayingAdultAssets(),

                new NavigateToAdultRouteIsBlockedWhenFeatureIsDisabled(),

                new AdultLiveWhenFeatureIsEnabledWithMerlinAccount(),
                new AdultLiveWhenFeatureIsEnabledWithoutMerlinAccount(),
                new AdultLiveWhenFeatureIsDisabledWithMerlinAccount(),
                new AdultLiveWhenFeatureIsDisabledWithoutMerlinAccount(),
                new AdultLiveWhenFeatureIsDisabledWithoutMerlinAccountOnMobile()
        );
    }

    // Verify that no panels are displayed when playing adult content
    private class TvPlayerOverlayHasNoPanelsWhenPlayingAdultAssets extends BaseAdultStorefrontTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            // Restricted to TV because the test drives playback with the DPAD_CENTER key on the
            // card button.
            return TiCollectionsUtils.listOf(TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given I have an Analytics Inspector opened
            StateValue analyticsInspectorState = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // When I navigate to the AdultStorefront section
            when(fixtures.routerFixtures.navigateToRoute(ADULT_STOREFRONT_ROUTE));

            // And that I have rented a adult content for playback
            StateValue rentedAdultAsset = given(fixtures.vodAssetFixtures.aRentedVodAsset().isAdult());

            // And an uniVodAsset is created with this adult content
            StateValue uniVodAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(rentedAdultAsset));

            // When a full card is created
            StateValue card = when(fixtures.routerFixtures.navigateToUniversalAssetCard(uniVodAsset));

            // And I am waiting 1 second
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));

            // And I notify the keyboard shortcut "DPAD_CENTER" during 2 seconds on the card decorator button
            when(fixtures.playbackFixtures.playingFromCardDecoratorButton(card).during(ofSeconds(2)).keyboardShortcut(Keycode.DPAD_CENTER, null));

            // Then a overlay is visible and that there is zero panel
            then(fixtures.playbackFixtures.theOverlayValidator().overlayIsVisible(true).overlayPanelsCountIs(0));

            // Then analytics recorded an event PLAYBACK_START
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspectorState).recordedAnEventOfType(PLAYBACK_START));

            // Go back to the previous screen on tear down
            teardown(fixtures.routerFixtures.goBackOnTearDown());
        }

        // The user enters the credentials manually
        @Override
        protected boolean requiresManualCredentialsEntry()
        {
            return true;
        }

        @Override
        public String uniqueId()
        {
            // Each test returns its own fixed id, and every id in this suite is distinct.
            return "16326714a1f114801f184c9a1423ba5c";
        }
    }

    // Ensure Adults Only Storefront only accessible with username and password
    private class NavigationToAdultRoutesIsBlockedWithUsernameAndPassword extends BaseAdultStorefrontTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            //capture the initial route
            Route initialRoute = new Route();
            // The capture is seeded with this empty Route, and the final check compares the
            // captured state against that same instance. The test passes only if the blocked
            // navigation left the captured route equal to it.
            StateValue<Route> initialRouteCapture = new StateValue<>(initialRoute);

            // Given I navigate to the Adult Storefront section
            given(fixtures.routerFixtures.navigateToRoute(ADULT_STOREFRONT_ROUTE).withoutWaitingNavigationToComplete().capture(initialRouteCapture));

            //verify the user is asked for his credentials
            validateAndCloseDialogs();

            // Then I am blocked to enter and view content from that section
            then(fixtures.routerFixtures.routeValidator(initialRouteCapture).equals(initialRoute));
        }

        @Override
        public String uniqueId()
        {
            return "572dfdd0002a70ae24807697f923c426";
        }
    }

    // Verify the adult storefront gets locked again after leaving it
    private class AdultStorefrontAccessGetsLockedAfterLeavingIt extends BaseAdultStorefrontTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given I navigate to the Adult Storefront section
            Route initialRoute = new Route();
            // This first navigation waits for completion and must land on the storefront. That
            // proves the section opens before the relock after leaving is tested.
            StateValue routeState = when(fixtures.routerFixtures.navigateToRoute(ADULT_STOREFRONT_ROUTE));
            then(fixtures.routerFixtures.routeValidator(routeState).equals(ADULT_STOREFRONT_ROUTE));

            // And I return to the previous screen
            StateValue<Route> initialRouteCapture = new StateValue<>(initialRoute);
            // Leaving the storefront is the step expected to relock it. Without it, the second
            // navigation would show no credential dialog.
            when(fixtures.routerFixtures.goBack());

            // And I navigate to the Adult Storefront section again
            given(fixtures.routerFixtures.navigateToRoute(ADULT_STOREFRONT_ROUTE).withoutWaitingNavigationToComplete().capture(initialRouteCapture));

            // And user is asked for his credentials again
            validateAndCloseDialogs();

            // Then I am blocked to enter and view content from that section
            then(fixtures.routerFixtures.routeValidator(initialRouteCapture).equals(initialRoute));
        }

        // The test continues even if the user did not take action.
        @Override
        protected boolean requiresManualCredentialsEntry()
        {
            return true;
        }

        @Override
        public String uniqueId()
        {
            return "698d4d2bc01ff28ebd4cb445f5774208";
        }
    }

    // Verify credentials are requested again after playing from Adult Section and returning to Adult Section
    private class AdultSessionGetsLockedWhenSwitchingFromAdultToLivePlayback extends BaseAdultStorefrontTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            //Enter Adult Section
            when(fixtures.routerFixtures.navigateToRoute(ADULT_STOREFRONT_ROUTE));

            //playback within adult section
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aRentedVodAsset().isAdult());
            when(fixtures.playbackFixtures.playing(vodAsset).during(ofSeconds(5)));

            //channel change during playback by entering channel 123
            when(fixtures.userInputFixture.executeKeyboardShortcut(KeyboardShortcutImpl.builder().keyCode(Keycode.NUMPAD_1).build()));
            when(fixtures.userInputFixture.executeKeyboardShortcut(KeyboardShortcutImpl.builder().keyCode(Keycode.NUMPAD_2).build()));
            when(fixtures.userInputFixture.executeKeyboardShortcut(KeyboardShortcutImpl.builder().keyCode(Keycode.NUMPAD_3).build()));
            when(fixtures.userInputFixture.executeKeyboardShortcut(KeyboardShortcutImpl.builder().keyCode(Keycode.DPAD_CENTER).build()));
            // Gives the channel change 5 seconds to take effect, so the navigation below starts
            // after live playback replaced the adult playback.
            when(fixtures.timingFixtures.waiting(ofSeconds(5)));

            //Navigate to the Adult Section again
            when(fixtures.routerFixtures.navigateToRoute(ADULT_STOREFRONT_ROUTE).withoutWaitingNavigationToComplete());

            validateAndCloseDialogs();
        }

        // The test continues even if the user did not take any action, which allows
        // the playback to be performed.
        @Override
        protected boolean requiresManualCredentialsEntry()
        {
            return true;
        }

        @Override
        public String uniqueId()
        {
            return "444cfda8622569f4faa2a5d122f02c60";
        }
    }

    /**
     * An adult asset rented while inside the section must not play once the user has left it and
     * the section is locked again.
     */
    private class AdultPlaybackDoesNotStartIfAdultSectionIsLocked extends BaseAdultStorefrontTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // for analytics
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // Given I navigate to the Adult Storefront section
            when(fixtures.routerFixtures.navigateToRoute(ADULT_STOREFRONT_ROUTE));

            // And an adult VOD asset is rented
            StateValue rentedVodAsset = given(fixtures.vodAssetFixtures.aRentedVodAsset().isAdult());

            // And I return to the previous screen
            when(fixtures.routerFixtures.goBack());

            // When rented VOD video is playing
            when(fixtures.playbackFixtures.playing(rentedVodAsset).during(ofSeconds(5)).withoutWaitingForStartPlaybackEvent());

            // Then analytics does not record a PLAYBACK_START event
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).forbiddenEventOfType(PLAYBACK_START));
        }

        @Override
        protected boolean requiresManualCredentialsEntry()
        {
            // The credential prompt is left unanswered, which keeps the section locked for the
            // playback attempt.
            return true;
        }

        @Override
        public String uniqueId()
        {
            return "166448f67672055209dce1ce751dae49";
        }
    }


    //Adult title is blocked but user is able to request a recording for it WITHOUT merlin
    private class AdultLiveWhenFeatureIsEnabledWithoutMerlinAccount extends BaseIntegrationTest
    {
        @Override
        protected List<Feature> requiredFeatures()
        {
            // The four AdultLive tests cover every pairing of CAN_SHOW_ADULT_CONTENT with MERLIN.
            // Here the feature is required and MERLIN must be absent.
            return TiCollectionsUtils.listOf(Feature.CAN_SHOW_ADULT_CONTENT);
        }

        @Override
        protected List<TvService> unwantedTvServices()
        {
            return TiCollectionsUtils.listOf(TvService.MERLIN);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            //make sure the user's parental control can allow adult content
            requirement(fixtures.parentalControlFixtures.withAdultContentAllowed());

            // Given an EPG schedule item is created and currently airing
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelId(ADULT_CHANNEL_ID).currentlyPlaying());

            // When an EpgScheduleItem card is created from this EpgScheduleItem
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(epgScheduleItem));

            // Then the card play button is hidden and the record button is enabled
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsHidden(CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get())
                    .withButtonIsEnabled(BUTTON_RECORD.get())
                    .withAnyAvailabilityMessage(AVAILABILITY_TV_ONLY.get(), ofSeconds(3)));
        }

        @Override
        public String uniqueId()
        {
            return "5d761623bae0d21d86c5f5948270a393";
        }
    }

    //Verify user with adult content flag and entitled to merlin can play on device
    private class AdultLiveWhenFeatureIsEnabledWithMerlinAccount extends BaseIntegrationTest
    {
        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.CAN_SHOW_ADULT_CONTENT);
        }

        @Override
        protected List<TvService> requiredTvServices()
        {
            // Feature and MERLIN are both present, which is the only pairing where on-device live
            // playback is expected to start.
            return TiCollectionsUtils.listOf(TvService.MERLIN);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            //make sure the user's parental control can allow adult content
            requirement(fixtures.parentalControlFixtures.withAdultContentAllowed());

            // Given that I have an Analytics Inspector opened
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // And an adult live epg schedule item is created and currently airing
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelId(ADULT_CHANNEL_ID).currentlyPlaying());

            // When I play this epg schedule item on my device during 5 seconds
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // Then Analytics sent one PLAYBACK_START event
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).recordedASingleEventOfType(PLAYBACK_START));
        }

        @Override
        public String uniqueId()
        {
            return "2146a1e9fb99e0a9750a59691f4c6aa1";
        }
    }

    //Adult title on mobile when the user does NOT have merlin service and the FEATURE is disabled
    private class AdultLiveWhenFeatureIsDisabledWithoutMerlinAccountOnMobile extends BaseIntegrationTest
    {
        @Override
        protected List<Feature> unwantedFeatures()
        {
            // Feature disabled and no MERLIN, run only on MOBILE. Here the play button stays
            // enabled, unlike the TV and WEB variant.
            return TiCollectionsUtils.listOf(Feature.CAN_SHOW_ADULT_CONTENT);
        }

        @Override
        protected List<TvService> unwantedTvServices()
        {
            return TiCollectionsUtils.listOf(TvService.MERLIN);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(MOBILE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given an EPG schedule item is created and currently airing
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelId(ADULT_CHANNEL_ID).currentlyPlaying());

            // When an EpgScheduleItem card is created from this EpgScheduleItem
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(epgScheduleItem));

            // Then the card play button and the record button are enabled
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsEnabled(CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get())
                    .withButtonIsEnabled(BUTTON_RECORD.get())
                    .withAnyAvailabilityMessage(AVAILABILITY_TV_ONLY.get()));
        }

        @Override
        public String uniqueId()
        {
            return "2faada8dfaf903f5026793c0ecd45c96";
        }
    }


    //Adult title is blocked but user is able to request a recording for it WITHOUT merlin
    private class AdultLiveWhenFeatureIsDisabledWithoutMerlinAccount extends BaseIntegrationTest
    {
        @Override
        protected List<Feature> unwantedFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.CAN_SHOW_ADULT_CONTENT);
        }

        @Override
        protected List<TvService> unwantedTvServices()
        {
            return TiCollectionsUtils.listOf(TvService.MERLIN);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            // MOBILE is excluded because its expectations differ and are covered by the OnMobile
            // variant.
            return TiCollectionsUtils.listOf(TV, WEB);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given an EPG schedule item is created and currently airing
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelId(ADULT_CHANNEL_ID).currentlyPlaying());

            // When an EpgScheduleItem card is created from this EpgScheduleItem
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(epgScheduleItem));

            // Then the card play button is hidden and the record button is enabled
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsHidden(CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get())
                    .withButtonIsEnabled(BUTTON_RECORD.get())
                    .withAnyAvailabilityMessage(AVAILABILITY_TV_ONLY.get()));
        }

        @Override
        public String uniqueId()
        {
            return "db3d4862c191a92554d8002fc8b129f2";
        }
    }

    //Adult live playback errors when the FEATURE is disabled, even with merlin service
    private class AdultLiveWhenFeatureIsDisabledWithMerlinAccount extends BaseIntegrationTest
    {
        @Override
        protected List<Feature> unwantedFeatures()
        {
            // With the feature disabled, MERLIN alone does not allow playback. The player shows a
            // placeholder page and records a single PLAYBACK_ERROR.
            return TiCollectionsUtils.listOf(Feature.CAN_SHOW_ADULT_CONTENT);
        }

        @Override
        protected List<TvService> requiredTvServices()
        {
            return TiCollectionsUtils.listOf(TvService.MERLIN);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given that I have an Analytics Inspector opened
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // And an adult live epg schedule item is created and currently airing
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelId(ADULT_CHANNEL_ID).currentlyPlaying());

            // When I play this epg schedule item on my device during 2 seconds
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).expectingPlaybackPagePlaceholder().during(ofSeconds(2)).stopErroredPlaybackByUsingCloseButton());

            // Then Analytics sent one PLAYBACK_ERROR event
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).recordedASingleEventOfType(PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId()
        {
            return "14c2cb93a0c989d50dbdbbb678149f67";
        }
    }

    //Navigation to the adult storefront fails when the FEATURE is disabled
    private class NavigateToAdultRouteIsBlockedWhenFeatureIsDisabled extends BaseIntegrationTest
    {
        @Override
        protected List<Feature> unwantedFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.CAN_SHOW_ADULT_CONTENT);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            //try to go to adult storefront page
            StateValue routeState = when(fixtures.routerFixtures.navigateToRoute(ADULT_STOREFRONT_ROUTE).fails());

            //verify the current route is not Adult route
            then(fixtures.routerFixtures.routeValidator(routeState).notEquals(ADULT_STOREFRONT_ROUTE));
        }

        @Override
        public String uniqueId()
        {
            return "a1e2ca09ed57ed658a5b84ac34f33bbd";
        }
    }

    /**
     * Base class for tests that enter the storefront. It requires CAN_SHOW_ADULT_CONTENT and turns
     * on safe for work mode before each test's own steps.
     */
    private abstract class BaseAdultStorefrontTest extends BaseIntegrationTest
    {
        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.CAN_SHOW_ADULT_CONTENT);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            // The parent pre-given steps run first, so the preference and manual-step setup below
            // is added after them.
            super.setupPreGivenSteps();

            // Given safe for work mode is enabled
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(SAFE_FOR_WORK_MODE, true));

            // The credentials must be entered manually; the test continues without waiting for them
            if (requiresManualCredentialsEntry())
            {
                // The manual-step notice is shown but the run does not block on it. Later steps
                // proceed whether or not credentials were typed.
                given(fixtures.userInputFixture.userManualStepRequired("Adult storefront", "Accessing adult storefront requires manual interactions.").continueWithoutWaitingForRequiredCondition());
            }
        }

        // This method can be overridden to leave the user manually entering his credentials
        protected boolean requiresManualCredentialsEntry()
        {
            // By default no manual-step notice is added and the test expects no user interaction.
            return false;
        }

        /**
         * The dialog order is fixed. The enter-section message must show first, its positive
         * button opens the unlock prompt, and that prompt is closed without credentials. Closing
         * it leaves the section locked, which the callers then verify.
         */
        protected void validateAndCloseDialogs()
        {
            // Then a dialog with a message is shown
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithTitleIsShown(PARENT_CONTROL_ITEM_ADULT_ENTER_SECTION_DIALOG_MESSAGE_TITLE));
            // When I tap the "Enter" button
            when(fixtures.userInterfaceServiceFixture.executeButton(PARENT_CONTROL_ITEM_ADULT_ENTER_SECTION_DIALOG_MESSAGE_POSITIVE_BUTTON));
            // Then user is prompted to unlock the adult section
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithTitleIsShown(PARENTAL_CONTROL_UNLOCK_ADULT_TITLE).closeDialog());
        }
    }
}
