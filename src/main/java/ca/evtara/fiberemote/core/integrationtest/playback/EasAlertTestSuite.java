/*
 * Defines a suite of ten integration tests for emergency alert (EAS) display, each built from
 * fixture steps declared in given/when/then form. Most tests turn on a fake EAS alert through
 * application preferences, set how often alerts are checked and which location algorithm applies,
 * and then start playback, navigation or a screensaver. They wait long enough for a check to run,
 * dismiss the alert and assert on analytics events gathered by an inspector created at the start.
 * The shared duration constants tie the waits to the configured check delays, so changing one
 * without the other can make a test assert before any check has run. Tests that leave the app on
 * another screen register a go-back teardown or roll preference keys back.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.targetedcustomermessaging.BaseTargetedCustomerMessagingTest;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASLocationAlgorithm;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the EAS tests so they are created together and run against the fixtures and supported
 * service given to the constructor.
 */
public class EasAlertTestSuite extends BaseIntegrationTestSuite
{
    /**
     * Pause after a navigation or key press so the new screen is in place before the next step.
     * The screensaver test also uses it as the wait for the alert after the key press.
     */
    private static final SCRATCHDuration WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION = SCRATCHDuration.ofSeconds(2);

    /**
     * Default check interval written into the EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS
     * preference. The playback tests run for 30 seconds, which is longer than this 25-second
     * interval, so at least one check falls inside playback.
     */
    private static final SCRATCHDuration EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS = SCRATCHDuration.ofSeconds(25);

    /**
     * Smaller than {@link EasAlertTestSuite#EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS}
     */
    private static final SCRATCHDuration EAS_SHORT_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS = SCRATCHDuration.ofSeconds(10);
    
    /**
     * Time waited after the targeted customer message is dismissed, before the test waits for the
     * alert itself. Only the targeted customer message test uses it.
     */
    private static final SCRATCHDuration SNOOZE_DURATION = SCRATCHDuration.ofSeconds(30);

    /**
     * Passes the fixtures and service straight to the base suite; the inner test classes read the
     * fixtures through the enclosing instance.
     */
    public EasAlertTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService)
    {
        super(fixtures, supportedService);
    }

    /**
     * Builds the full list of tests in this suite, one instance of each inner class. Adding a new
     * inner test class has no effect until it is listed here.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        return TiCollectionsUtils.listOf(
                new EasAlertIsShownWhenPlayingLiveChannel(),
                new EasAlertIsShownWhenPlayingRecording(),
                new EasAlertIsShownWhenPlayingVodAsset(),
                new MediaPlayerExpandWhenEasAlertIsShown(),
                new EasAlertIsShownAfterClosingScreensaver(),
                new EasAlertIsNeverShownFromVariousSectionsOutsidePlayback(),
                new EasAlertIsShownFromVariousSections(),
                new EasAlertIsShownOverTargetedCustomerMessage(),
                new EasAlertIsShownIfItHasNotBeenViewedYet(),
                new EasAlertIsShownWhenUsingCircles()
        );
    }

    /**
     * Checks that a video shrunk to picture-in-picture is expanded again once the fake EAS alert
     * appears during VOD playback.
     */
    private class MediaPlayerExpandWhenEasAlertIsShown extends BaseIntegrationTest
    {

        /**
         * Marks this test as stable and part of the smoke set. Only this test and the live channel
         * test override the groups.
         */
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        /**
         * The test needs both picture-in-picture and the expand-on-EAS behaviour; without the
         * second feature the player would have no reason to leave PIP mode.
         */
        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.PICTURE_IN_PICTURE, Feature.PICTURE_IN_PICTURE_EXPAND_ON_EAS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The inspector is created first so that it collects the playback start event and the
            // alert event produced by the later steps.
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED, true));
            // The 25-second duration is converted to whole seconds and cast to int because the
            // preference holds an integer.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS,
                            (int)EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM, EASLocationAlgorithm.POLYGON));
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset));
            // Switches the player to PIP after playback starts. The 30-second wait that follows
            // exceeds the 25-second check interval, so an alert can arrive and expand the player
            // before the mode is checked.
            when(fixtures.mediaPlayerFixtures.pip());
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(30)));

            then(fixtures.mediaPlayerFixtures.theModeValidator().currentModeIs(MediaPlayer.Mode.EXPANDED));

            // Exactly one playback start is expected, which shows that playback was not restarted
            // while the player changed mode.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));

            // When alert is dismissed
            when(fixtures.easFixtures.dismissAlert());

            // Then we logged an analytics event for the alert shown
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN)
                    .withParam(FonseAnalyticsEventParamName.ALERT_COUNT, EqualMatcher.isEqualTo(1)));
        }

        @Override
        public String uniqueId()
        {
            return "417b321eac49f9bd469c200eb20e9c1f";
        }
    }

    /**
     * Same scenario as the VOD playback test, except the fake alert location is matched with the
     * CIRCLE algorithm instead of POLYGON.
     */
    private class EasAlertIsShownWhenUsingCircles extends BaseIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS,
                    (int) EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM, EASLocationAlgorithm.CIRCLE));
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            // Plays for 30 seconds, which covers one full 25-second check interval, so the fake
            // alert should appear during playback.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(30)));

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));

            // When alert is dismissed
            when(fixtures.easFixtures.dismissAlert());

            // Then we logged an analytics event for the alert shown
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN)
                    .withParam(FonseAnalyticsEventParamName.ALERT_COUNT, EqualMatcher.isEqualTo(1)));
        }

        @Override
        public String uniqueId()
        {
            return "651e8e0d3156d57f554713abe30b7476";
        }
    }


    /**
     * Baseline case: a fake alert, located with the POLYGON algorithm, must appear while a VOD
     * asset plays.
     */
    private class EasAlertIsShownWhenPlayingVodAsset extends BaseIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS,
                    (int) EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM, EASLocationAlgorithm.POLYGON));
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            // Playback lasts 30 seconds against a 25-second check interval, so one check is
            // expected while the asset plays.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(30)));

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));

            // When alert is dismissed
            when(fixtures.easFixtures.dismissAlert());

            // Then we logged an analytics event for the alert shown
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN)
                    .withParam(FonseAnalyticsEventParamName.ALERT_COUNT, EqualMatcher.isEqualTo(1)));
        }

        @Override
        public String uniqueId()
        {
            return "b34be5a666285da967f049c5e1f061ee";
        }
    }

    /**
     * Same flow as the VOD test, but the alert must appear while a PVR recording plays.
     */
    private class EasAlertIsShownWhenPlayingRecording extends BaseIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS,
                    (int) EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM, EASLocationAlgorithm.POLYGON));
            // The recording must be playable on this device; otherwise the playback step would not
            // give the alert a playing screen to appear over.
            final StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice());
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recordingAsset).during(SCRATCHDuration.ofSeconds(30)));

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));

            // When alert is dismissed
            when(fixtures.easFixtures.dismissAlert());

            // Then we logged an analytics event for the alert shown
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN)
                    .withParam(FonseAnalyticsEventParamName.ALERT_COUNT, EqualMatcher.isEqualTo(1)));
        }

        @Override
        public String uniqueId()
        {
            return "f8cb11e40d45f08ebda1a3f50f3a1323";
        }
    }

    /**
     * Same flow as the VOD test, but played from the EPG schedule item that is currently on air.
     */
    private class EasAlertIsShownWhenPlayingLiveChannel extends BaseIntegrationTest
    {
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS,
                    (int) EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM, EASLocationAlgorithm.POLYGON));
            // The schedule item must be airing now and playable on the current network, so that
            // live playback can start.
            final StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .currentlyPlaying()
                    .playableOnDeviceForCurrentNetworkState());
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(30)));

            // Exactly one playback start event is expected before the alert is dismissed.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));

            // When alert is dismissed
            when(fixtures.easFixtures.dismissAlert());
            // Then we logged an analytics event for the alert shown
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN)
                    .withParam(FonseAnalyticsEventParamName.ALERT_COUNT, EqualMatcher.isEqualTo(1)));
        }

        @Override
        public String uniqueId()
        {
            return "1f8d40668409716f48b64c0652378b4c";
        }
    }

    /**
     * Checks that an EAS alert is still shown after a targeted customer message has been displayed
     * and dismissed. The base class provides the message setup and the dismissMessage helper.
     */
    private class EasAlertIsShownOverTargetedCustomerMessage extends BaseTargetedCustomerMessagingTest
    {
        
        /**
         * The base class needs the fixtures, so the enclosing suite's fixtures are passed up
         * explicitly.
         */
        public EasAlertIsShownOverTargetedCustomerMessage() 
        {
            super(EasAlertTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Registers a go-back on teardown so the app does not stay on the screen this test
            // navigated to.
            context.addTeardownFixture(fixtures.routerFixtures.goBackOnTearDown());
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // With display-once off, the fake message is not limited to one showing.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_DISPLAY_ONCE, false));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED, true));
            // Uses a 40-second check interval instead of the shared 25-second constant.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS, 40));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM, EASLocationAlgorithm.POLYGON));

            // Dismisses the targeted message with the centre D-pad key before navigating home.
            dismissMessage(KeyboardShortcut.Keycode.DPAD_CENTER);
            
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createHomeRoute()));
            // After navigation the waits add up to 2 + 30 + 5 = 37 seconds before the alert is
            // dismissed.
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
            then(fixtures.timingFixtures.wait(SNOOZE_DURATION, "snooze delay to be reached"));
            
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(5), "eas alert to trigger"));
            // Dismissing the alert comes before the analytics check, matching the other tests,
            // which check the shown event only after dismissal.
            when(fixtures.easFixtures.dismissAlert());

            // Then we logged an analytics event for the alert shown
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN)
                    .withParam(FonseAnalyticsEventParamName.ALERT_COUNT, EqualMatcher.isEqualTo(1)));
            
            // Leaves the home route. The teardown registered at the start also goes back.
            when(fixtures.routerFixtures.goBack());
        }

        @Override
        public String uniqueId()
        {
            return "146fa78b0483aca7051ce65c39ac6915";
        }
    }
    
    /**
     * Mobile only. Checks that alerts raised while nothing plays are not shown there, and that
     * once live playback starts both pending alerts are shown together.
     */
    private class EasAlertIsShownIfItHasNotBeenViewedYet extends BaseIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            // Restricting this test to mobile matches the mobile test that expects no alerts
            // outside playback.
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
        }
        
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED, true));
            // Alert saving starts off and is then turned on as an action step;
            // another-alert-after-first-check is on, so a second fake alert is added after the
            // first check.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_SHOULD_SAVE_ALERTS, false));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_SHOULD_INSERT_ANOTHER_ALERT_AFTER_FIRST_CHECK, true));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM, EASLocationAlgorithm.POLYGON));
            // Uses the 10-second interval so that two checks fit into the 20 seconds of waiting
            // below.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS, (int)EAS_SHORT_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS.toSeconds()));
            when(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_SHOULD_SAVE_ALERTS, true));
                    
            
            // Home is not a playback screen, so on mobile the alerts checked during the next waits
            // must not be shown.
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createHomeRoute()));
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
            
            // Two waits of 10 seconds each cover two check intervals, giving time for the first
            // alert and the extra one inserted after the first check.
            then(fixtures.timingFixtures.wait(EAS_SHORT_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS, "first eas alert to trigger"));
            then(fixtures.timingFixtures.wait(EAS_SHORT_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS, "second eas alert to trigger"));
            // No shown event may exist yet, because nothing was playing during either check.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).forbiddenEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN));

            final StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .currentlyPlaying()
                    .playableOnDeviceForCurrentNetworkState());
            // Plays for only 5 seconds without waiting for the playback start event, so the alerts
            // that are already pending must appear once playback begins.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).withoutWaitingForStartPlaybackEvent().during(SCRATCHDuration.ofSeconds(5)));
            when(fixtures.easFixtures.dismissAlert());
            
            // Then we logged an analytics event for the two alert shown
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN)
                    .withParam(FonseAnalyticsEventParamName.ALERT_COUNT, EqualMatcher.isEqualTo(2)));
            
        }
        
        @Override
        public String uniqueId()
        {
            return "726gb79c0421aap7091ce05d01ad6813";
        }
        
        
    }

    /**
     * On TV and web, checks that an alert appears from each of five menu sections, one section
     * after another.
     */
    private class EasAlertIsShownFromVariousSections extends BaseIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV, CorePlatform.WEB);
        }
        
        /**
         * Each call opens one section and checks its alert. The sections are visited in this
         * order, each starting from the state the previous one left behind.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            checkEasAlertsFrom(NavigationSection.HOME);
            checkEasAlertsFrom(NavigationSection.GUIDE);
            checkEasAlertsFrom(NavigationSection.SHOWS);
            checkEasAlertsFrom(NavigationSection.RECORDINGS);
            checkEasAlertsFrom(NavigationSection.SETTINGS);
        }
        
        /**
         * Opens a section, turns on the fake alert with a 10-second check interval, waits 10
         * seconds, dismisses the alert and checks that one shown event was logged. It then rolls
         * the three EAS preferences back so the next section starts from the earlier values.
         */
        private void checkEasAlertsFrom(NavigationSection section)
        {
            when(fixtures.routerFixtures.navigateToMenuSection(section));

            // A new inspector is created for each section, so the single-event check runs on that
            // section's own inspector and not on one shared across sections.
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS, 10));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM, EASLocationAlgorithm.POLYGON));

            // The 10-second wait equals the 10-second check interval set just above, so one check
            // should have run by now.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(10), "eas alert to trigger"));
            
            when(fixtures.routerFixtures.goBack()); // dismiss alert
            
            // No ALERT_COUNT is checked here; only one shown event is required per section.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN));
            
            // Rolling back each key removes this section's preferences before the next section
            // sets them again.
            when(fixtures.easFixtures.rollbackPreferenceKeys(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED.getKey()));
            when(fixtures.easFixtures.rollbackPreferenceKeys(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS.getKey()));
            when(fixtures.easFixtures.rollbackPreferenceKeys(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM.getKey()));
        }

        @Override
        public String uniqueId()
        {
            return "db9bdd33f027694cd30ca2ba37e8e395";
        }
    }
    
    /**
     * TV only. Checks that an alert is shown right after the screensaver is closed with a key
     * press.
     */
    private class EasAlertIsShownAfterClosingScreensaver extends BaseIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        /**
         * Keeps the features required by the base class and adds the screensaver to them.
         */
        @Override
        protected List<Feature> requiredFeatures()
        {
            final ArrayList<Feature> features = new ArrayList<Feature>(super.requiredFeatures());
            features.add(Feature.SCREENSAVER);
            return features;
        }
        
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // Registers a go-back on teardown so the app does not stay on the home route after the
            // test.
            context.addTeardownFixture(fixtures.routerFixtures.goBackOnTearDown());
            
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED, true));
            // The check interval is 10 seconds and the inactivity delay is 5 seconds, so both the
            // screensaver and an alert check fall within the 15-second wait below.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS, 10));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM, EASLocationAlgorithm.POLYGON));
            // Fake screensaver assets mean the screensaver does not depend on real content being
            // available.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.SCREENSAVER_USE_FAKE_ASSETS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 5));

            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createHomeRoute()));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(15), "screensaver to start")); //Wait for screensaver to start
            // The screensaver must be active before the key press; otherwise the press would not
            // be closing it.
            then(fixtures.screensaverFixtures.checkActive(true));
            
            // Screensaver is displayed. Simulate key press
            when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.DPAD_CENTER));
            // Only 2 seconds pass after the key press, so the alert must appear soon after the
            // screensaver closes rather than waiting for a later check.
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "eas alert to trigger"));
            
            when(fixtures.easFixtures.dismissAlert());
            
            // Then we logged an analytics event for the alert shown
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN)
                    .withParam(FonseAnalyticsEventParamName.ALERT_COUNT, EqualMatcher.isEqualTo(1)));
            
        }

        @Override
        public String uniqueId()
        {
            return "a369c20fd9a4aeb759c439902746fdf0";
        }
    }

    /**
     * Mobile only. Visits four routes outside playback and checks that no alert is shown on any of
     * them.
     */
    private class EasAlertIsNeverShownFromVariousSectionsOutsidePlayback extends BaseIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
        }
        
        /**
         * Each route is checked in turn with its own preferences and inspector. The alert is
         * dismissed at the end, after all four routes have passed.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            context.addTeardownFixture(fixtures.routerFixtures.goBackOnTearDown());

            checkEasNavigationFrom(RouteUtil.createHomeRoute());
            checkEasNavigationFrom(RouteUtil.createEpgRoute());
            checkEasNavigationFrom(RouteUtil.createSeriesRoute());
            checkEasNavigationFrom(RouteUtil.createRecordingSectionRoute());
            // Dismiss the EAS viewer
            when(fixtures.easFixtures.dismissAlert());
        }
        
        /**
         * Sets up the fake alert with the 25-second interval, opens the route and waits 2 + 25 =
         * 27 seconds, which covers at least one full check interval. It then asserts that no shown
         * event was logged and rolls back the three EAS preferences.
         */
        private void checkEasNavigationFrom(String route)
        {
            // A new inspector is created for each route, so this route's check uses only its own
            // inspector.
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS, (int) EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM, EASLocationAlgorithm.POLYGON));

            when(fixtures.routerFixtures.navigateToRoute(route));
            
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
            then(fixtures.timingFixtures.wait(EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS, "eas alert to trigger"));

            // Then we did not log an analytics event for the EAS alert shown
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .forbiddenEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN));

            // Rolling back each key removes this route's preferences before the next route sets
            // them again.
            when(fixtures.easFixtures.rollbackPreferenceKeys(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED.getKey()));
            when(fixtures.easFixtures.rollbackPreferenceKeys(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS.getKey()));
            when(fixtures.easFixtures.rollbackPreferenceKeys(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM.getKey()));
        }


        @Override
        public String uniqueId()
        {
            return "d994176d8098e13068131292cf968a95";
        }
    }

}
