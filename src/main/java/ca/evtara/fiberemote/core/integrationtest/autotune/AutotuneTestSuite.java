/*
 * Integration test suite that checks retail-demo autotune on Android TV devices. createAllTests
 * lists seven inner test classes that share BaseAutotuneIntegrationTest, whose pre-given steps
 * enable the feature, switch to fake configuration and assets, and press a key to reset timers.
 * Each test then sets a fake refresh delay, refreshes the autotune configuration and asserts
 * start, step or stop times through the autotune validator, often with an analytics inspector
 * created earlier so only later events count. Teardown releases the key and returns home.
 */
package ca.evtara.fiberemote.core.integrationtest.autotune;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.epg.channel.EpgChannelFixtures;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.util.List;

public class AutotuneTestSuite extends BaseIntegrationTestSuite
{
    /**
     * Fixed pauses after a route change and after each simulated key press, so later steps see the
     * app settled.
     */
    private static final SCRATCHDuration WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION = SCRATCHDuration.ofSeconds(2);
    private static final SCRATCHDuration WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION = SCRATCHDuration.ofSeconds(2);

    public AutotuneTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service)
    {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Each entry is a fresh inner-class instance, so it can use the suite's fixtures and
        // durations.
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
            new CanStartAutotuneFromVariousSections(),
            new CanStartAutotuneFromCard(),
            new CanStartAutotuneFromPlayback(),
            new AutotuneStartsAfterInactivityDelay(),
            new AutotuneFollowsConfiguration(),
            new AutotuneDoesNotStartWhileUserInteractsWithApp(),
            new AutotuneStopsWhenUserPressesKey()
        );
    }

    //-------------------------------------------------
    // Common setup steps
    //-------------------------------------------------

    public abstract class BaseAutotuneIntegrationTest extends BaseIntegrationTest
    {
        /**
         * Autotune tests only run on the TV core platform and, below, only on Android.
         */
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.TV);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            // Inherited pre-given steps run first; the autotune setup below relies on them.
            super.setupPreGivenSteps();

            //Require a managed device
            requirement(fixtures.deviceFixtures.isManagedDevice());

            //Set Retail Demo Feature
            given(fixtures.sessionConfigurationFixtures.withOverriddenFeatures(Feature.RETAIL_DEMO));

            //Simulate user press key to ensure autotune only starts afterward
            simulateUserPressesKey();

            //Use fake configuration
            given(fixtures.
                applicationPreferencesFixtures
                .withBooleanPrefKey(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_USE_FAKE_CONFIGURATION, true)
            );

            //Use fake assets
            given(fixtures.
                applicationPreferencesFixtures
                .withBooleanPrefKey(FonseApplicationPreferenceKeys.SCREENSAVER_USE_FAKE_ASSETS, true)
            );

            //Do not use PiP when user press Back
            given(fixtures.
                applicationPreferencesFixtures
                .withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_BACK_KEY, false)
            );

            //Set PiP feature as already configured by the user
            given(fixtures.
                applicationPreferencesFixtures
                .withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_WAS_CONFIGURED_BY_USER, true)
            );

            //Simulate user press key to reset all timers, resulting in clean state after "given" setup steps
            simulateUserPressesKey();

            //Restore user to a clean state on teardown
            //Release potentially pressed Key
            teardown(fixtures.userInputFixture.pressAndReleaseKeyOnTeardown(KeyboardShortcut.Keycode.DPAD_LEFT));
            // Teardown steps leave the next test with no key held and the router at the home
            // route.
            teardown(fixtures.routerFixtures.goHomeOnTeardown());
        }

        protected void simulateUserPressesKey()
        {
            // A key press and release counts as user activity and is reused to reset timers and to
            // stop a running autotune.
            when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.DPAD_LEFT));
        }
    }

    //-------------------------------------------------
    // Tests
    //-------------------------------------------------

    private class CanStartAutotuneFromVariousSections extends BaseAutotuneIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // A 10-second fake refresh delay; the start expectations at 13 s below follow from it.
            given(fixtures
                .applicationPreferencesFixtures
                .withIntegerPrefKey(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_REFRESH_DELAY_IN_SECONDS, 10)
            );

            // Five routes are checked one after another; each check ends with a key press and a
            // stop check, so the next navigation starts with autotune stopped.
            checkAutotuneCanStartFrom(RouteUtil.createHomeRoute());
            checkAutotuneCanStartFrom(RouteUtil.createEpgRoute());
            checkAutotuneCanStartFrom(RouteUtil.createSeriesRoute());
            checkAutotuneCanStartFrom(RouteUtil.createRecordingSectionRoute());
            checkAutotuneCanStartFrom(RouteUtil.createSettingsRoute());
        }

        private void checkAutotuneCanStartFrom(String route)
        {
            when(fixtures.routerFixtures.navigateToRoute(route));
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));

            // The inspector is created after navigation, so the stop check below only sees
            // analytics from this route's cycle.
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue configuration = given(fixtures.autotuneFixtures.refreshConfiguration());

            // Expected start at 13 s, 3 s after the 10-second refresh delay.
            then(fixtures.autotuneFixtures.theAutotuneValidator(configuration)
                .didStartAutotuneAt(SCRATCHDuration.ofSeconds(13)));
            // Worked timing: the 13 s start plus this 3 s wait gives the 16 s stop time checked
            // after the key press.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(3), "autotune to settle"));
            simulateUserPressesKey();
            then(fixtures.autotuneFixtures.theAutotuneValidator(configuration, inspector)
                .didStopAutotuneAt(SCRATCHDuration.ofSeconds(16)));
        }

        @Override
        public String uniqueId()
        {
            return "838e9c0856cf457be78f4473a49955e1";
        }
    }

    private class CanStartAutotuneFromPlayback extends BaseAutotuneIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // A VOD asset is played for 10 s so that autotune must start from playback.
            StateValue asset = given(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice());
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(asset)
                .during(SCRATCHDuration.ofSeconds(10)));
            given(fixtures
                .applicationPreferencesFixtures
                .withIntegerPrefKey(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_REFRESH_DELAY_IN_SECONDS, 10)
            );
            StateValue configuration = given(fixtures.autotuneFixtures.refreshConfiguration());
            // Start is expected at 13 s, as in the other tests that use a 10-second refresh delay.
            then(fixtures.autotuneFixtures.theAutotuneValidator(configuration)
                .didStartAutotuneAt(SCRATCHDuration.ofSeconds(13)));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(5), "autotune to settle"));
        }

        @Override
        public String uniqueId()
        {
            return "1387c09849795d5b88377d621bb9a939";
        }
    }

    private class CanStartAutotuneFromCard extends BaseAutotuneIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // An English, fake-data VOD asset is wrapped in a universal asset so its card can be
            // opened.
            StateValue asset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH)));
            when(fixtures.routerFixtures.navigateToCard(asset));
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
            given(fixtures
                .applicationPreferencesFixtures
                .withIntegerPrefKey(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_REFRESH_DELAY_IN_SECONDS, 10)
            );
            StateValue configuration = given(fixtures.autotuneFixtures.refreshConfiguration());
            // Autotune must start from the card screen at 13 s, again 3 s after the 10-second
            // refresh delay.
            then(fixtures.autotuneFixtures.theAutotuneValidator(configuration)
                .didStartAutotuneAt(SCRATCHDuration.ofSeconds(13)));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(3), "autotune to settle"));
        }

        @Override
        public String uniqueId()
        {
            return "8c4be9f119cb033d9d4ed8f993f2e5e8";
        }
    }

    private class AutotuneStartsAfterInactivityDelay extends BaseAutotuneIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures
                .applicationPreferencesFixtures
                .withIntegerPrefKey(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_REFRESH_DELAY_IN_SECONDS, 10)
            );

            StateValue configuration = given(fixtures.autotuneFixtures.refreshConfiguration());

            // No navigation precedes this check, so it measures the inactivity start alone at 13
            // s.
            then(fixtures.autotuneFixtures.theAutotuneValidator(configuration)
                .didStartAutotuneAt(SCRATCHDuration.ofSeconds(13)));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(5), "autotune to settle"));
        }

        @Override
        public String uniqueId()
        {
            return "1bce1e5397336291ea85a74ba220eba2";
        }
    }

    private class AutotuneStopsWhenUserPressesKey extends BaseAutotuneIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The inspector exists before the refresh, so the stop check can use analytics from
            // the whole cycle.
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures
                .applicationPreferencesFixtures
                .withIntegerPrefKey(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_REFRESH_DELAY_IN_SECONDS, 10)
            );
            StateValue configuration = given(fixtures.autotuneFixtures.refreshConfiguration());
            then(fixtures.autotuneFixtures.theAutotuneValidator(configuration)
                .didStartAutotuneAt(SCRATCHDuration.ofSeconds(13)));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(5), "autotune to settle"));
            simulateUserPressesKey();
            // Worked timing: start at 13 s plus the 5 s wait gives the expected 18 s stop.
            then(fixtures.autotuneFixtures.theAutotuneValidator(configuration, inspector)
                .didStopAutotuneAt(SCRATCHDuration.ofSeconds(18)));
        }

        @Override
        public String uniqueId()
        {
            return "b353453a11f141b17536904987da04f7";
        }
    }

    private class AutotuneFollowsConfiguration extends BaseAutotuneIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            //Create a target channel and extract value from that channel
            StateValue<String> channelAssetId = new StateValue<>();
            // Captured channel values are filled from the generated EPG channel, so the
            // configuration targets a channel that is currently playing.
            StateValue<String> channelNumberString = new StateValue<>();
            StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                .playableOnDeviceForCurrentNetworkState()
                .currentlyPlaying());
            given(fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(scheduleItem)
                .captureProperty(EpgChannelFixtures.PROPERTY_EPG_CHANNEL_ASSET_ID, channelAssetId)
                .captureProperty(EpgChannelFixtures.PROPERTY_CHANNEL_NUMBER, channelNumberString));

            // The captured number is a string; Integer.parseInt throws NumberFormatException if it
            // is not a plain integer.
            StateValue<Integer> channelNumber = channelNumberString.map(new SCRATCHFunction<String, Integer>()
            {
                @Override
                public Integer apply(String channelNumberString)
                {
                    return Integer.parseInt(channelNumberString);
                }
            });

            //Set delays on preferences fixtures
            given(fixtures.
                applicationPreferencesFixtures
                .withIntegerPrefKey(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_LIVE_DELAY_IN_SECONDS, 30)
            );
            // The 30 s live delay and 10 s artwork delay decide the step times asserted below.
            given(fixtures.
                applicationPreferencesFixtures
                .withIntegerPrefKey(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_ARTWORK_DELAY_IN_SECONDS, 10)
            );

            // The fake configuration tunes the captured channel, so didTuneLiveStepAt can check
            // that exact number.
            given(fixtures
                .applicationPreferencesFixtures
                .withIntegerPrefKey(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_CHANNEL_NUMBER, channelNumber)
            );

            // A 20-second refresh delay, so the start is expected at 23 s rather than 13 s.
            given(fixtures
                .applicationPreferencesFixtures
                .withIntegerPrefKey(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_REFRESH_DELAY_IN_SECONDS, 20)
            );

            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            StateValue configuration = given(fixtures.autotuneFixtures.refreshConfiguration());

            then(fixtures.autotuneFixtures.theAutotuneValidator(configuration)
                .didStartAutotuneAt(SCRATCHDuration.ofSeconds(23)));

            // The first live step coincides with the start at 23 s.
            then(fixtures.autotuneFixtures.theAutotuneValidator(configuration, inspector)
                .didTuneLiveStepAt(SCRATCHDuration.ofSeconds(23), channelNumber));

            // Worked sequence: live at 23 plus 30 gives artwork at 53, plus 10 gives live at 63,
            // plus 30 gives artwork at 93.
            then(fixtures.autotuneFixtures.theAutotuneValidator(configuration)
                .didShowArtworkAt(SCRATCHDuration.ofSeconds(53))
                .didTuneLiveStepAt(SCRATCHDuration.ofSeconds(63), channelNumber)
                .didShowArtworkAt(SCRATCHDuration.ofSeconds(93)));

            // A second inspector limits the stop check to analytics after the full step sequence.
            StateValue inspector2 = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            //Simulate user press key to stop autotune
            simulateUserPressesKey();

            // Stop is expected at 93 s, matching the last artwork step.
            then(fixtures.autotuneFixtures.theAutotuneValidator(configuration, inspector2).didStopAutotuneAt(SCRATCHDuration.ofSeconds(93)));
        }

        @Override
        public String uniqueId()
        {
            return "e5f21543dfe67325c388435ae7da364a";
        }
    }

    private class AutotuneDoesNotStartWhileUserInteractsWithApp extends BaseAutotuneIntegrationTest
    {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            //Use a specific analytics inspector (ignore previous analytics)
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // Refresh delay is 10 s, while the presses below come every 2 s.
            given(fixtures
                .applicationPreferencesFixtures
                .withIntegerPrefKey(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_REFRESH_DELAY_IN_SECONDS, 10)
            );
            StateValue configuration = given(fixtures.autotuneFixtures.refreshConfiguration());

            // The navigation wait plus six 2-second pauses keeps the user active for about 14 s.
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createHomeRoute()));
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION));
            // Right and left presses alternate so focus moves and returns without leaving the home
            // screen.
            when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.DPAD_RIGHT));
            then(fixtures.timingFixtures.wait(WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION));
            when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.DPAD_RIGHT));
            then(fixtures.timingFixtures.wait(WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION));

            when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.DPAD_LEFT));
            then(fixtures.timingFixtures.wait(WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION));
            when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.DPAD_LEFT));
            then(fixtures.timingFixtures.wait(WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION));

            when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.DPAD_RIGHT));
            then(fixtures.timingFixtures.wait(WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION));
            when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.DPAD_LEFT));
            then(fixtures.timingFixtures.wait(WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION));

            // The 23 s window covers the interaction period with time left after it, and autotune
            // must not have started at any point in it.
            then(fixtures.autotuneFixtures.theAutotuneValidator(configuration, inspector)
                .didNotStartAutotuneFor(SCRATCHDuration.ofSeconds(23)));
        }

        @Override
        public String uniqueId()
        {
            return "aa956a2fdef83131bab6594f3f098d4e";
        }
    }
}
