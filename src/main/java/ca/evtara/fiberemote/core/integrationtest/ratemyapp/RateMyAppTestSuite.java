package ca.evtara.fiberemote.core.integrationtest.ratemyapp;

import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

/**
 * Two pairs of tests around a 30 second playback threshold. The Android tests check a panel on the
 * home page; the iOS tests check whether the store rating request was made.
 */
public class RateMyAppTestSuite extends BaseIntegrationTestSuite
{
    public RateMyAppTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service)
    {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Each platform's case below the threshold is listed before its case above it.
        return TiCollectionsUtils.listOf(new RateMyAppPanelIsNotShownWhenNotPlayingLongEnoughOnAndroid(),
                new RateMyAppPanelShownWhenPlayingLongEnoughOnAndroid(),
                new RateMyAppDialogIsNotShownWhenNotPlayingLongEnoughOnIos(),
                new RateMyAppDialogShowWhenPlayingLongEnoughOnIos());
    }

    /**
     * Plays for well over the threshold and expects the RateMyApp panel among the home page
     * panels.
     */
    private class RateMyAppPanelShownWhenPlayingLongEnoughOnAndroid extends BaseIntegrationTest
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.RATE_MY_APP);
        }

        /**
         * Only the Android tests declare support for rating in response to a user action; the iOS
         * tests skip that step.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given there supports Rate Application InResponseTo UserAction
            // Given the current user has Feature.RATE_MY_APP feature and is subscribed to a TV service
            // Given an epg schedule item currently playing and playable on device for the current network state
            // Given the settings are reset with a required playback duration before showing RateMyApp of '30' seconds
            // Given the RateMyApp device asked is set to false
            // When the epg schedule item is playing on device during '2' minutes and '5' seconds
            // When navigate to menu section "Home"
            // When the home page panels are loaded
            // Then The home page panels validator is RateMyApp panel visibility equals true


            given(fixtures.rateMyAppFixtures.supportRateApplicationInResponseToUserAction());

            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.RATE_MY_APP).isSubscribedToATvService());

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // The threshold is set before playback starts, so the played time below is compared
            // against 30 seconds.
            given(fixtures.rateMyAppFixtures.settingsAreReset().withRequiredPlaybackDurationBeforeShowingRateMyApp(SCRATCHDuration.ofSeconds(30)));

            // With the asked flag cleared, the outcome turns on playback time alone.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.RATE_MY_APP_DEVICE_ASKED, false));

            // 2 minutes plus 5 seconds is 125 seconds, more than four times the 30 second
            // threshold.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofMinutes(2).addSeconds(5)));

            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));

            // The panels are loaded after navigating home, so the check below sees them as they
            // stand after playback.
            StateValue homePagePanels = when(fixtures.rateMyAppFixtures.homePagePanelsAreLoaded());

            then(fixtures.rateMyAppFixtures.theHomePagePanelsValidator(homePagePanels).rateMyAppPanelVisibilityEquals(true));
        }

        /**
         * Each test returns its own fixed id; the four values in this suite all differ.
         */
        @Override
        public String uniqueId()
        {
            return "8a0ae935f644970e7f5d0b101779c8d9";
        }
    }

    /**
     * Same setup as the test above, but playback stays under the threshold and the panel must be
     * hidden.
     */
    private class RateMyAppPanelIsNotShownWhenNotPlayingLongEnoughOnAndroid extends BaseIntegrationTest
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.RATE_MY_APP);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given there supports Rate Application InResponseTo UserAction
            // Given the current user has Feature.RATE_MY_APP feature and is subscribed to a TV service
            // Given an epg schedule item currently playing and playable on device for the current network state
            // Given the settings are reset with a required playback duration before showing RateMyApp of '30' seconds
            // Given the RateMyApp device asked is set to false
            // When the epg schedule item is playing on device during '10' seconds
            // When navigate to menu section "Home"
            // When the home page panels are loaded
            // Then The home page panels validator is RateMyApp panel visibility equals false


            given(fixtures.rateMyAppFixtures.supportRateApplicationInResponseToUserAction());

            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.RATE_MY_APP).isSubscribedToATvService());

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            given(fixtures.rateMyAppFixtures.settingsAreReset().withRequiredPlaybackDurationBeforeShowingRateMyApp(SCRATCHDuration.ofSeconds(30)));

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.RATE_MY_APP_DEVICE_ASKED, false));

            // 10 seconds is 20 seconds short of the 30 second threshold.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(10)));

            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));

            StateValue homePagePanels = when(fixtures.rateMyAppFixtures.homePagePanelsAreLoaded());

            then(fixtures.rateMyAppFixtures.theHomePagePanelsValidator(homePagePanels).rateMyAppPanelVisibilityEquals(false));
        }

        @Override
        public String uniqueId()
        {
            return "b04d48b5f62495e191fbf42445a03db3";
        }
    }

    /**
     * iOS counterpart. No panel is checked, only whether the app asked the user to rate it on the
     * store.
     */
    private class RateMyAppDialogShowWhenPlayingLongEnoughOnIos extends BaseIntegrationTest
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.RATE_MY_APP);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given the current user has Feature.RATE_MY_APP feature and is subscribed to a TV service
            // Given an epg schedule item currently playing and playable on device for the current network state
            // Given the settings are reset with a required playback duration before showing RateMyApp of '30' seconds
            // Given the RateMyApp device asked is set to false
            // When the epg schedule item is playing on device during '45' seconds then the playback is stopped using the close button
            // When navigate to menu section "Home"
            // Then the rate application on store validator is "has" asked user to rate application on store.
            // No affirmation if iOS panel shown

            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.RATE_MY_APP).isSubscribedToATvService());

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            given(fixtures.rateMyAppFixtures.settingsAreReset().withRequiredPlaybackDurationBeforeShowingRateMyApp(SCRATCHDuration.ofSeconds(30)));

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.RATE_MY_APP_DEVICE_ASKED, false));

            // 45 seconds is past the 30 second threshold. Unlike the Android tests, playback is
            // closed with the close button before going home.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(45)).stopActivePlaybackByUsingCloseButton());

            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));

            // The home page panels are never loaded here; the check reads the store rating
            // validator directly.
            then(fixtures.rateMyAppFixtures.rateApplicationOnStoreValidator().askedUserToRateApplicationOnStore());
        }

        @Override
        public String uniqueId()
        {
            return "28c694f09a4aa0fe7ccf6900c8336bc0";
        }
    }

    /**
     * Same iOS flow with playback under the threshold, so no store rating request may be made.
     */
    private class RateMyAppDialogIsNotShownWhenNotPlayingLongEnoughOnIos extends BaseIntegrationTest
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.RATE_MY_APP);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Given the current user has Feature.RATE_MY_APP feature and is subscribed to a TV service
            // Given an epg schedule item currently playing and playable on device for the current network state
            // Given the settings are reset with a required playback duration before showing RateMyApp of '30' seconds
            // Given the RateMyApp device asked is set to false
            // When the epg schedule item is playing on device during '10' seconds then the playback is stopped using the close button
            // When navigate to menu section "Home"
            // Then the rate application on store validator is "has not" asked user to rate application on store.
            // No affirmation if iOS panel shown

            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.RATE_MY_APP).isSubscribedToATvService());

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            given(fixtures.rateMyAppFixtures.settingsAreReset().withRequiredPlaybackDurationBeforeShowingRateMyApp(SCRATCHDuration.ofSeconds(30)));

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.RATE_MY_APP_DEVICE_ASKED, false));

            // 10 seconds is below 30, so closing playback and going home must not trigger the
            // request.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));

            then(fixtures.rateMyAppFixtures.rateApplicationOnStoreValidator().didNotAskUserToRateApplicationOnStore());
        }

        @Override
        public String uniqueId()
        {
            return "2f2b5a637902c5dc451922ff3f34ced8";
        }
    }
}
