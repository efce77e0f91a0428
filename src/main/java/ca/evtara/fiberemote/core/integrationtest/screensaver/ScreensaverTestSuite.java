/*
 * Runs integration tests of the TV screensaver, each written as a chain of given, when and then
 * steps over shared fixtures. createAllTests builds one instance of each inner test class, and all
 * of them extend a base that requires the screensaver feature on the TV platform. Most tests turn
 * on fake screensaver assets, set an inactivity delay preference and create a screensaver
 * inspector. They then drive navigation, playback, key presses or forced inactivity, wait fixed
 * durations, and assert whether the screensaver was entered or is active. Every test registers the
 * same teardown fixture from the inactivity fixtures before its other steps.
 */
package ca.evtara.fiberemote.core.integrationtest.screensaver;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.Collections;
import java.util.List;

import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.SCREENSAVER_USE_FAKE_ASSETS;
import static ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut.Keycode.DPAD_CENTER;
import static ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut.Keycode.DPAD_LEFT;
import static ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut.Keycode.DPAD_RIGHT;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

public class ScreensaverTestSuite extends BaseIntegrationTestSuite
{
    /**
     * Fixed pause after each navigation, back press or forced inactivity, before screensaver state
     * is checked. The check right after it assumes 2 s is enough for the UI to settle.
     */
    private static final SCRATCHDuration WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION = SCRATCHDuration.ofSeconds(2);
    /**
     * Pause after each simulated key press. In the interaction test, five presses each followed by
     * 2 s span 10 s, twice the 5 s inactivity delay, so that test only passes if each press
     * restarts the inactivity count.
     */
    private static final SCRATCHDuration WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION = SCRATCHDuration.ofSeconds(2);
    
    /**
     * Hands the fixtures factory and target service to the base suite unchanged.
     */
    public ScreensaverTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService target)
    {
        super(fixtures, target);
    }
    
    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Each entry is an instance of a non-static inner class, so every test is bound to this
        // suite instance. The list order is the order handed to the base suite.
        return TiCollectionsUtils.listOf(
                new CanEnterScreensaverFromVariousSections()
                , new CanEnterScreensaverFromCard()
                , new ScreensaverStartsAfterInactivityDelay()
                , new ScreensaverStartsAfterInactivityDelayAfterPlayback()
                , new ScreensaverStartsDuringPlaybackError()
                , new ScreensaverDoesNotStartDuringPlayback()

                , new ScreensaverDoesNotStartDirectlyAfterPlayback()
                , new ScreensaverDoesNotStartDirectlyWhenPlaybackEndsOnItsOwn()

                , new ScreensaverDoesNotStartDuringEasAlert()
                , new ScreensaverDoesNotStartInOsSettings()

                , new ScreensaverDoesNotStartWhileUserInteractsWithApp()
                , new ScreensaverClosesWhenUserPressesKey()
        );
    }


    /**
     * Shared base for every test below. It only declares requirements, and each subclass supplies
     * uniqueId and setupSteps.
     */
    public abstract class BaseScreensaverIntegrationTest extends BaseIntegrationTest
    {
        @Override
        protected List<Feature> requiredFeatures()
        {
            // Exactly one required feature, given as an immutable one-element list.
            return Collections.singletonList(Feature.SCREENSAVER);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            // Restricts each screensaver test to the TV core platform.
            return Collections.singletonList(CorePlatform.TV);
        }
    }
    

    /**
     * Forces inactivity on five top-level routes in turn and checks that the screensaver shows and
     * then clears on each.
     */
    private class CanEnterScreensaverFromVariousSections extends BaseScreensaverIntegrationTest
    {

        @Override
        public String uniqueId()
        {
            // Fixed identifier for this test. Each test in the suite returns its own distinct
            // literal.
            return "32633f979f954fe8f08c4ad2045a557c";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext)
        {
            // Registered as the first step, ahead of every forced inactivity in the helper below.
            internalContext.addTeardownFixture(fixtures.inactivityFixtures.forceUserInteractionOnTearDown());

            // Given: the screensaver uses fake assets
            given(fixtures.applicationPreferencesFixtures
                    .withBooleanPrefKey(SCREENSAVER_USE_FAKE_ASSETS, TRUE));

            // When: navigate to various sections with user inactive enough

            // To home
            checkScreensaverNavigationFrom(RouteUtil.createHomeRoute());
            
            // To EPG
            checkScreensaverNavigationFrom(RouteUtil.createEpgRoute());
            
            // To series
            checkScreensaverNavigationFrom(RouteUtil.createSeriesRoute());
            
            // To recording
            checkScreensaverNavigationFrom(RouteUtil.createRecordingSectionRoute());

            // To settings
            checkScreensaverNavigationFrom(RouteUtil.createSettingsRoute());
        }

        /**
         * One full cycle per route: navigate, force inactivity, expect the screensaver, then
         * interact and go back and expect it gone. The cycle ends with the screensaver inactive,
         * so the next call starts from that state. Each call spends 3 × 2 s = 6 s in waits, so the
         * five calls take about 30 s.
         */
        private void checkScreensaverNavigationFrom(final String route)
        {
            // Navigate to the given route, wait, force inactivity, wait again, expect screensaver active
            when(fixtures.routerFixtures.navigateToRoute(route));
            // Lets navigation finish before inactivity is forced, so the screensaver is triggered
            // from the target route.
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
            when(fixtures.inactivityFixtures.forceInactivity());
            // Reuses the same 2 s constant and label; here it gives the screensaver time to appear
            // after forced inactivity.
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
            then(fixtures.screensaverFixtures.checkActive(true));
            
            // Force user interaction and press back, expect screensaver to be inactive
            when(fixtures.inactivityFixtures.forceUserInteraction());
            // Back is sent only after forceUserInteraction, so the back step runs on an
            // interacting app rather than under the screensaver.
            when(fixtures.routerFixtures.goBack());
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
            // Must hold before the next route is tried, because the next cycle expects to move
            // from inactive to active.
            then(fixtures.screensaverFixtures.checkActive(false));
        }
    }
    
    /**
     * Same cycle as the route test, but starting from the card of a universal asset.
     */
    private class CanEnterScreensaverFromCard extends BaseScreensaverIntegrationTest
    {

        @Override
        public String uniqueId()
        {
            // Fixed identifier, distinct from the other tests in the suite.
            return "40788bcc1569253d0e041f2695842603";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext)
        {
            internalContext.addTeardownFixture(fixtures.inactivityFixtures.forceUserInteractionOnTearDown());

            // Given: the screensaver uses fake assets, and there's a universal asset with a playable VOD asset
            given(fixtures.applicationPreferencesFixtures
                    .withBooleanPrefKey(SCREENSAVER_USE_FAKE_ASSETS, TRUE));
            // The returned StateValue stands for the created universal asset and is passed to
            // navigateToCard below to open its card.
            final StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH)));

            // No screensaver at first
            then(fixtures.screensaverFixtures.checkActive(false));

            // Navigate to the given card, wait, force inactivity, wait again, expect screensaver active
            when(fixtures.routerFixtures.navigateToCard(universalAsset));
            // Same 2 s settle time as the route cycle, before inactivity is forced.
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
            when(fixtures.inactivityFixtures.forceInactivity());
            // Gives the screensaver 2 s to appear after the forced inactivity.
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
            then(fixtures.screensaverFixtures.checkActive(true));

            // Force user interaction and press back, expect screensaver to be inactive
            when(fixtures.inactivityFixtures.forceUserInteraction());
            // As in the route cycle, interaction is forced before going back.
            when(fixtures.routerFixtures.goBack());
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
            // Ends the test with the screensaver inactive.
            then(fixtures.screensaverFixtures.checkActive(false));
        }
    }

    /**
     * Checks that the screensaver starts from real elapsed inactivity, with no forced inactivity
     * step.
     */
    private class ScreensaverStartsAfterInactivityDelay extends BaseScreensaverIntegrationTest
    {
        
        @Override
        public String uniqueId()
        {
            // Fixed identifier, distinct from the other tests in the suite.
            return "c70a33d6c44ba52c738987d6d06c17d4";
        }


        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext)
        {
            // Teardown fixture registered before any other step.
            internalContext.addTeardownFixture(fixtures.inactivityFixtures.forceUserInteractionOnTearDown());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(SCREENSAVER_USE_FAKE_ASSETS, TRUE));
            
            // A short 5 s delay keeps the test brief; the wait below is sized from it.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 5));
            
            // The inspector is created before navigation so the validator below can report on what
            // happened after this point.
            final StateValue screensaverInspector = given(fixtures.screensaverFixtures.aScreensaverInspector());
            
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createHomeRoute()));
            
            // 6 s is the 5 s inactivity delay plus a 1 s margin.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(6), "to reach screensaver delay"));
            
            // Asserted through the inspector's validator rather than checkActive.
            then(fixtures.screensaverFixtures.theScreensaverValidator(screensaverInspector).didEnterScreensaver());
            
        }
    }
    

    /**
     * Checks that playback holds off the screensaver and that the normal delay applies once
     * playback is closed.
     */
    private class ScreensaverStartsAfterInactivityDelayAfterPlayback extends BaseScreensaverIntegrationTest
    {
        
        @Override
        public String uniqueId()
        {
            // Fixed identifier, distinct from the other tests in the suite.
            return "9r8v2hqnlghaokynb8xiuoakiu3vz51hx";
        }


        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext)
        {
            internalContext.addTeardownFixture(fixtures.inactivityFixtures.forceUserInteractionOnTearDown());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(SCREENSAVER_USE_FAKE_ASSETS, TRUE));

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            
            // The 10 s delay sets both the playback length check and the wait below.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 10));
            
            // Starts the inactivity count from a known point before playback begins.
            given(fixtures.inactivityFixtures.forceUserInteraction());

            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice());
            final StateValue screensaverInspector = given(fixtures.screensaverFixtures.aScreensaverInspector());
            
            // 15 s of playback is longer than the 10 s delay, so without playback the screensaver
            // would already have started.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(15)));
            
            // Proves playback held the screensaver off during the 15 s.
            then(fixtures.screensaverFixtures.theScreensaverValidator(screensaverInspector).didNotEnterScreensaver());
            
            // Playback ends through the close button, a user action.
            when(fixtures.playbackFixtures.theCurrentPlayback().stopActivePlaybackByUsingCloseButton());
            
            // 11 s is the 10 s delay plus a 1 s margin, counted from closing playback.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(11), "screensaver to start"));

            // Same inspector as before, now expected to report that the screensaver was entered.
            then(fixtures.screensaverFixtures.theScreensaverValidator(screensaverInspector).didEnterScreensaver());
        }
    }


    /**
     * Checks that a playback error does not hold off the screensaver the way normal playback does.
     */
    private class ScreensaverStartsDuringPlaybackError extends BaseScreensaverIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            // Fixed identifier, distinct from the other tests in the suite.
            return "zY1D4Qisd324N879D544YCk0hS8Qzfj0x";
        }


        /**
         * Replaces the default "no exceptions" setup, since this test provokes a player error.
         */
        @Override
        protected void setupNoExceptionsRecorded()
        {
            // Passes only if every recorded exception message contains "Player"; any other
            // recorded exception still fails the test.
            then(fixtures.crashlyticsFixture.recordedOnlyExceptionsWhichMessageMatches(ContainsMatcher.contains("Player")));
        }


        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext)
        {
            // Teardown fixture registered before any other step.
            internalContext.addTeardownFixture(fixtures.inactivityFixtures.forceUserInteractionOnTearDown());
            
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(SCREENSAVER_USE_FAKE_ASSETS, TRUE));

            // The current user must be subscribed to a TV service for the playback steps below.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            
            // The 10 s inactivity delay matches the fake error delay set below.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 10));
            
            // Starts the inactivity count from a known point before playback.
            given(fixtures.inactivityFixtures.forceUserInteraction());
            
            // Together with the next two preferences, this puts playback in the state the playback
            // step below expects, with the playback page placeholder.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, FALSE));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS, TRUE));
            // Fake error delay of 10 s. If the error comes near 10 s, 10 s of inactivity counted
            // from there ends near 20 s, inside the 30 s playback window.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 10));


            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice());
            final StateValue screensaverInspector = given(fixtures.screensaverFixtures.aScreensaverInspector());
            
            // expectingPlaybackPagePlaceholder makes the step expect the error placeholder rather
            // than normal playback for the 30 s.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(30)));
            
            // Unlike the normal playback tests, the screensaver must have been entered during this
            // window.
            then(fixtures.screensaverFixtures.theScreensaverValidator(screensaverInspector).didEnterScreensaver());
            
            // Interaction forced inside the test as well as at teardown, after the assertion has
            // run.
            when(fixtures.inactivityFixtures.forceUserInteraction());
        }
    }
    

    /**
     * Checks only the playback part: 15 s of VOD with a 10 s delay must not start the screensaver.
     */
    private class ScreensaverDoesNotStartDuringPlayback extends BaseScreensaverIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            // Fixed identifier, distinct from the other tests in the suite.
            return "4f26be786fe79ab5137588ac1f04d345";
        }


        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext)
        {
            // Teardown fixture registered before any other step.
            internalContext.addTeardownFixture(fixtures.inactivityFixtures.forceUserInteractionOnTearDown());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(SCREENSAVER_USE_FAKE_ASSETS, TRUE));

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            
            // The 10 s delay is shorter than the 15 s playback below.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 10));
            
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice());
            final StateValue screensaverInspector = given(fixtures.screensaverFixtures.aScreensaverInspector());
            
            // No forceUserInteraction precedes playback here, unlike the test that checks the
            // start after playback.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(15)));
            
            // The inspector must report no screensaver over the whole 15 s.
            then(fixtures.screensaverFixtures.theScreensaverValidator(screensaverInspector).didNotEnterScreensaver());
        }
    }


    /**
     * Checks that the screensaver stays off while playback runs with fake alerts enabled.
     */
    private class ScreensaverDoesNotStartDuringEasAlert extends BaseScreensaverIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            // Fixed identifier, distinct from the other tests in the suite.
            return "4g26be916fe79ab56297590bf1f24e745";
        }


        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext)
        {
            // Teardown fixture registered before any other step.
            internalContext.addTeardownFixture(fixtures.inactivityFixtures.forceUserInteractionOnTearDown());
            
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(SCREENSAVER_USE_FAKE_ASSETS, TRUE));
            
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            
            // The 10 s delay is shorter than both the alert check interval and the playback
            // window.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 10));

            // Fake alerts, with a check every 20 s set on the next line.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED, TRUE));
            // With a 20 s interval, the first alert check can fall inside the 25 s playback window
            // below.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS, 20));
            
            // Starts the inactivity count from a known point before playback.
            given(fixtures.inactivityFixtures.forceUserInteraction());
            
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice());
            final StateValue screensaverInspector = given(fixtures.screensaverFixtures.aScreensaverInspector());
            
            // 25 s covers the 20 s check interval plus more than the 10 s inactivity delay.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(25)));
            
            // No screensaver may be entered over the 25 s.
            then(fixtures.screensaverFixtures.theScreensaverValidator(screensaverInspector).didNotEnterScreensaver());
        }
    }

    /**
     * Checks that when playback stops through the still-watching timeout, the screensaver waits
     * the full inactivity delay afterwards.
     */
    private class ScreensaverDoesNotStartDirectlyWhenPlaybackEndsOnItsOwn extends BaseScreensaverIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            // Fixed identifier, distinct from the other tests in the suite.
            return "1T09ZhEdNW3C6BI7n8EIDVIh4dhaAMVGz";
        }


        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext)
        {
            // Teardown fixture registered before any other step.
            internalContext.addTeardownFixture(fixtures.inactivityFixtures.forceUserInteractionOnTearDown());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(SCREENSAVER_USE_FAKE_ASSETS, TRUE));

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // This key is in milliseconds, so 15 s becomes 15000 through toMillis and a cast to
            // int.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_DEFAULT_DELAY_IN_MS,
                                                                    (int) SCRATCHDuration.ofSeconds(15).toMillis()));

            // This key is in seconds, so the same 15 s becomes 15 through toSeconds.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_CONFIRMATION_DELAY_IN_SECONDS,
                                                                    (int) SCRATCHDuration.ofSeconds(15).toSeconds()));

            // 20 s, longer than the 15 s still-watching delay, so the screensaver cannot start
            // before the still-watching timeout.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 20));


            // A currently playing live schedule item playable on the device for the current
            // network state.
            final StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            final StateValue screensaverInspector = given(fixtures.screensaverFixtures.aScreensaverInspector());

            // 30 s is the 15 s still-watching delay plus the 15 s confirmation delay, the point
            // where playback can end with no input.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(30)));

            // Nothing may be entered during playback, including its still-watching phase.
            then(fixtures.screensaverFixtures.theScreensaverValidator(screensaverInspector).didNotEnterScreensaver());

            // 21 s is the 20 s inactivity delay plus a 1 s margin, counted after playback ended.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(21), "screensaver to start"));

            // After the 21 s wait the inspector must report the screensaver entered.
            then(fixtures.screensaverFixtures.theScreensaverValidator(screensaverInspector).didEnterScreensaver());
        }
    }

    /**
     * Checks that closing playback does not start the screensaver at once.
     */
    private class ScreensaverDoesNotStartDirectlyAfterPlayback extends BaseScreensaverIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            // Fixed identifier, distinct from the other tests in the suite.
            return "8hxl6j4tfdu42iatubk279qz2h9n0tzyi";
        }


        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext)
        {
            // Teardown fixture registered before any other step.
            internalContext.addTeardownFixture(fixtures.inactivityFixtures.forceUserInteractionOnTearDown());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(SCREENSAVER_USE_FAKE_ASSETS, TRUE));

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // The 10 s delay is far longer than the 1 s check below.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 10));

            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice());
            final StateValue screensaverInspector = given(fixtures.screensaverFixtures.aScreensaverInspector());

            // 15 s of playback, which on its own exceeds the 10 s delay.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(15)));

            // Closing through the button must restart the inactivity count rather than let the
            // time spent in playback count.
            when(fixtures.playbackFixtures.theCurrentPlayback().stopActivePlaybackByUsingCloseButton());

            // 1 s, far below the 10 s delay, so the screensaver only shows here if it started
            // straight after playback.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1), "screensaver to start"));

            // Checked 1 s after close, well inside the 10 s delay.
            then(fixtures.screensaverFixtures.theScreensaverValidator(screensaverInspector).didNotEnterScreensaver());
        }
    }
    
    /**
     * Checks that the OS settings route holds off the screensaver and that returning home lets it
     * start.
     */
    private class ScreensaverDoesNotStartInOsSettings extends BaseScreensaverIntegrationTest
    {
        
        @Override
        public String uniqueId()
        {
            // Fixed identifier, distinct from the other tests in the suite.
            return "3kvIBpJQZ0gSq6a52AG2cksCTu27ZI7h";
        }


        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext)
        {
            // Teardown fixture registered before any other step.
            internalContext.addTeardownFixture(fixtures.inactivityFixtures.forceUserInteractionOnTearDown());
            
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(SCREENSAVER_USE_FAKE_ASSETS, TRUE));
            
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            
            // The 10 s delay sizes both 11 s waits below.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 10));

            final StateValue screensaverInspector = given(fixtures.screensaverFixtures.aScreensaverInspector());
            
            // Uses the literal route "settingsOS" rather than a RouteUtil builder.
            when(fixtures.routerFixtures.navigateToRoute("settingsOS"));
            
            // 11 s is the 10 s delay plus 1 s, enough for the screensaver outside OS settings.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(11), "screensaver to start"));
            
            // No screensaver while on the OS settings route.
            then(fixtures.screensaverFixtures.theScreensaverValidator(screensaverInspector).didNotEnterScreensaver());
            
            // Leaves through the menu section rather than by going back.
            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));

            // A second 11 s wait, counted from the navigation home.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(11), "screensaver to start"));
            
            // The same inspector now has to report the screensaver entered, once home was shown.
            then(fixtures.screensaverFixtures.theScreensaverValidator(screensaverInspector).didEnterScreensaver());
        }
    }
    

    /**
     * Checks that regular key presses keep the screensaver from starting.
     */
    private class ScreensaverDoesNotStartWhileUserInteractsWithApp extends BaseScreensaverIntegrationTest
    {
        
        @Override
        public String uniqueId()
        {
            // Fixed identifier, distinct from the other tests in the suite.
            return "9b0987b16fbeafb0efbc3d2e80200b68";
        }


        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext)
        {
            // Teardown fixture registered before any other step.
            internalContext.addTeardownFixture(fixtures.inactivityFixtures.forceUserInteractionOnTearDown());
            
            // Forced interaction before the inspector exists, so the check starts from an
            // interacting state.
            given(fixtures.inactivityFixtures.forceUserInteraction());
            
            final StateValue screensaverInspector = given(fixtures.screensaverFixtures.aScreensaverInspector());
            
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createHomeRoute()));
            
            // Overload without a label, used for plain settle time.
            then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION));
            
            // prefs
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(SCREENSAVER_USE_FAKE_ASSETS, TRUE));
            
            // 5 s is longer than each 2 s gap between key presses.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 5));
            
            // interaction through key
            when(fixtures.userInputFixture.pressAndReleaseKey(DPAD_RIGHT));
            // Each press is followed by 2 s, so no gap between presses reaches the 5 s delay.
            then(fixtures.timingFixtures.wait(WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION));
            when(fixtures.userInputFixture.pressAndReleaseKey(DPAD_RIGHT));
            then(fixtures.timingFixtures.wait(WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION));
            when(fixtures.userInputFixture.pressAndReleaseKey(DPAD_LEFT));
            then(fixtures.timingFixtures.wait(WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION));
            when(fixtures.userInputFixture.pressAndReleaseKey(DPAD_RIGHT));
            then(fixtures.timingFixtures.wait(WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION));
            when(fixtures.userInputFixture.pressAndReleaseKey(DPAD_LEFT));
            then(fixtures.timingFixtures.wait(WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION));

            // After about 10 s, twice the delay, the inspector must report no screensaver.
            then(fixtures.screensaverFixtures.theScreensaverValidator(screensaverInspector).didNotEnterScreensaver());
            
        }
    }

    /**
     * Checks that a key press dismisses a running screensaver.
     */
    private class ScreensaverClosesWhenUserPressesKey extends BaseScreensaverIntegrationTest
    {
        
        @Override
        public String uniqueId()
        {
            // Fixed identifier, distinct from the other tests in the suite.
            return "6cd7eecde0c53352093c65160f68be81";
        }


        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext)
        {
            // Teardown fixture registered before any other step.
            internalContext.addTeardownFixture(fixtures.inactivityFixtures.forceUserInteractionOnTearDown());
            
            // prefs
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(SCREENSAVER_USE_FAKE_ASSETS, TRUE));

            // 5 s delay; the wait below is twice this.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 5));

            // navigate to home and stay inactive enough to get the screensaver
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createHomeRoute()));
            // 10 s, twice the 5 s delay, with no forced inactivity, so only real elapsed time can
            // start the screensaver.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(10), "screensaver to start"));
            // Checked with checkActive, the current state, rather than with an inspector.
            then(fixtures.screensaverFixtures.checkActive(true));
            
            // press interacting key
            when(fixtures.userInputFixture.pressAndReleaseKey(DPAD_CENTER));
            // 2 s for the key press to take effect before the state is read again.
            then(fixtures.timingFixtures.wait(WAIT_FOR_USER_ACTION_TO_HAVE_OCCURRED_DURATION, "screensaver to stop"));
            // The screensaver must be gone 2 s after the press.
            then(fixtures.screensaverFixtures.checkActive(false));
        }
    }
}
