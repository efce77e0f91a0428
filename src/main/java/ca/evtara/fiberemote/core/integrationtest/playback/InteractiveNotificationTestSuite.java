/*
 * Runs end-to-end playback scenarios that check the two interactive notifications shown over the
 * player: the "are you still watching" prompt and the "next episode" prompt. Each private test
 * class builds its scenario in setupSteps as given/when/then steps: preconditions (subscribed
 * user, playable content, timing preferences), then timed playback and button actions, then checks
 * on the notification's content or on the order of recorded analytics events. Timing preferences
 * are set before playback in every test, so the notification's delay and countdown fall inside the
 * playback and wait durations that follow. createAllTests is the single place that lists the test
 * instances this suite exposes.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.rights.Right;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

/**
 * Suite of interactive-notification playback tests; each nested class is one scenario built on the
 * base playback test type and reads the shared fixtures inherited from the suite.
 */
public class InteractiveNotificationTestSuite extends PlaybackIntegrationTestSuite {

    /**
     * Hands the fixtures and supported service to the parent suite; every nested test reaches them
     * through the inherited fixtures field.
     */
    public InteractiveNotificationTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService) {
        super(fixtures, supportedService);
    }

    /**
     * Builds the suite's test list; a new scenario class is only exposed once an instance is added
     * here, and the list order differs from the declaration order below.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
                new AreYouStillWatchingNotificationIsShown(),
                new AreYouStillWatchingPlaybackStopsWhenCountdownEnds(),
                new AreYouStillWatchingPlaybackContinuesWhenPressingButton(),
                new WatchNextEpisodeNotificationIsShown(),
                new WatchNextEpisodeSkipsToNextEpisodeWhenCountdownEnd(),
                new WatchNextEpisodeSkipsToNextEpisodeWhenPlayButtonIsPressed(),
                new WatchNextEpisodePlaybackStopsAtTheEndOfPlayableWhenStopButtonIsPressed(),
                new WatchNextEpisodePlaybackInterruptsOngoingPlaybackAction()
        );
    }

    /**
     * Checks the still-watching prompt's text, countdown and button after playback runs past the
     * prompt delay.
     */
    private class AreYouStillWatchingNotificationIsShown extends BasePlaybackIntegrationTest {

        /**
         * Timeline: the prompt delay is 10 s (10,000 ms after the toMillis conversion) and live
         * playback runs for 10 s, so the prompt is due by the time the notification step looks for
         * it.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // The delay preference is in milliseconds while the confirmation preference below is
            // in seconds, hence toMillis here and toSeconds there; both values are small enough
            // that the int cast keeps them exact.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_DEFAULT_DELAY_IN_MS, (int) SCRATCHDuration.ofSeconds(10).toMillis()));
            // A 60-second confirmation countdown (ofMinutes(1) gives 60) leaves ample margin for
            // the remaining-time check below, which only requires more than 20 s left.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_CONFIRMATION_DELAY_IN_SECONDS, (int) SCRATCHDuration.ofMinutes(1).toSeconds()));

            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(10)));

            // The notification step yields a state value so the validator below inspects that same
            // notification instance.
            StateValue interactiveNotification = when(fixtures.playbackFixtures.interactiveNotificationIsShown());

            then(fixtures.playbackFixtures.theInteractiveNotificationValidator(interactiveNotification)
                    .hasGoodTitle(CoreLocalizedStrings.PLAYBACK_ARE_YOU_STILL_WATCHING_TITLE.get())
                    .hasGoodSubtitle(CoreLocalizedStrings.PLAYBACK_ARE_YOU_STILL_WATCHING_SUBTITLE.get())
                    .remainingTimeIsHigherThan(20)
                    .hasButtonWithLabel(CoreLocalizedStrings.PLAYBACK_ARE_YOU_STILL_WATCHING_BUTTON.get()));
        }

        /**
         * Constant identifier for this scenario; keep it unchanged so results for this test stay
         * attributable to it.
         */
        @Override
        public String uniqueId() {
            return "57a065f4be06d5365e5f75625319d405";
        }

        /**
         * Overrides the group list so this scenario also runs in the smoke group; scenarios
         * without this override keep the base class's groups.
         */
        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.PLAYBACK, IntegrationTestGroup.SMOKE);
        }
    }

    /**
     * Checks that pressing the still-watching button keeps playback alive, using analytics events
     * as evidence.
     */
    private class AreYouStillWatchingPlaybackContinuesWhenPressingButton extends BasePlaybackIntegrationTest {


        /**
         * The inspector is created first, before any playback step, so the start event of this
         * scenario is captured.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // Delay 10 s and confirmation 10 s; playback itself only runs 5 s, so the notification
            // step below has to wait for the prompt to appear before pressing its button.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_DEFAULT_DELAY_IN_MS, (int) SCRATCHDuration.ofSeconds(10).toMillis()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_CONFIRMATION_DELAY_IN_SECONDS, (int) SCRATCHDuration.ofSeconds(10).toSeconds()));

            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(5)));
            // Finds the prompt and presses the button by its localized label, so the label must
            // match the one the prompt actually shows.
            when(fixtures.playbackFixtures.interactiveNotificationIsShown().executingButtonWithLabel(CoreLocalizedStrings.PLAYBACK_ARE_YOU_STILL_WATCHING_BUTTON.get()));

            // Exactly one start event and no stop event after it: any stop recorded after the
            // button press fails the check.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "eeac591da3801d24337785746821f195";
        }
    }

    /**
     * Checks that ignoring the still-watching prompt ends playback when its countdown expires.
     */
    private class AreYouStillWatchingPlaybackStopsWhenCountdownEnds extends BasePlaybackIntegrationTest {


        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // Worked timing: 10 s until the prompt plus a 5 s confirmation countdown gives 15 s,
            // which is inside the 20 s of playback below, so the countdown expires while the test
            // is still observing.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_DEFAULT_DELAY_IN_MS, (int) SCRATCHDuration.ofSeconds(10).toMillis()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_CONFIRMATION_DELAY_IN_SECONDS, (int) SCRATCHDuration.ofSeconds(5).toSeconds()));

            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(20)));

            // Requires a single start followed by a single stop; a restart or a second stop would
            // fail the check.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "4bc9e4808339f5e52c73497548c5fad0";
        }
    }

    /**
     * Checks the next-episode prompt's title, subtitle, countdown and its play and stop buttons
     * near the end of a VOD episode.
     */
    private class WatchNextEpisodeNotificationIsShown extends BasePlaybackIntegrationTest {


        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // The ignore-bookmark preference is set to true so playback of the asset begins from a
            // known position rather than a saved one.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            // The prompt window is the last 30 s of the asset, and the seek below lands exactly 30
            // s before the end, at the start of that window.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_TIME_BEFORE_END_TO_SHOW_IN_SECONDS, (int) SCRATCHDuration.ofSeconds(30).toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_DELAY_IN_SECONDS, (int) SCRATCHDuration.ofSeconds(10).toSeconds()));

            // Asking for at least 2 assets guarantees the asset at position 0 has a following
            // episode for the subtitle check.
            StateValue vodSeries = given(fixtures.universalSeriesFixtures.aVodSeries().currentlyPlayable().withMinimumNumberOfAssets(2));
            StateValue currentAsset = given(fixtures.universalSeriesFixtures.vodAssetFromSeriesAtPosition(vodSeries, 0));
            // Resolves the episode after the current asset so the validator can compare the
            // subtitle with that episode's title.
            StateValue nextEpisode = given(fixtures.vodAssetFixtures.vodAssetNextEpisode(currentAsset));

            when(fixtures.playbackFixtures.playingVodAssetOnDevice(currentAsset).seekingNumberOfSecondsBeforeTheEndOfTheAsset(30).during(SCRATCHDuration.ofSeconds(5)));

            StateValue interactiveNotification = when(fixtures.playbackFixtures.interactiveNotificationIsShown());

            // Remaining time only has to be above 0 here, since the prompt is checked some seconds
            // after it could appear rather than at a fixed offset.
            then(fixtures.playbackFixtures.theInteractiveNotificationValidator(interactiveNotification)
                    .hasGoodTitle(CoreLocalizedStrings.NEXT_EPISODE.get())
                    .subtitleIsVodAssetTitle(nextEpisode)
                    .remainingTimeIsHigherThan(0)
                    .hasButtonWithLabel(CoreLocalizedStrings.PLAYBACK_NEXT_EPISODE_PLAY.get())
                    .hasButtonWithLabel(CoreLocalizedStrings.PLAYBACK_NEXT_EPISODE_STOP.get()));
        }

        @Override
        public String uniqueId() {
            return "5998247dfe05eedef9a7fa427b9c48b2";
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.PLAYBACK, IntegrationTestGroup.SMOKE);
        }
    }

    /**
     * Checks that letting the next-episode countdown expire switches playback to the following
     * episode.
     */
    private class WatchNextEpisodeSkipsToNextEpisodeWhenCountdownEnd extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_TIME_BEFORE_END_TO_SHOW_IN_SECONDS, (int) SCRATCHDuration.ofSeconds(30).toSeconds()));
            // A 5 s countdown, shorter than the 10 s used elsewhere, so the automatic switch
            // happens well within the 20 s of playback after the seek.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_DELAY_IN_SECONDS, (int) SCRATCHDuration.ofSeconds(5).toSeconds()));

            StateValue vodSeries = given(fixtures.universalSeriesFixtures.aVodSeries().currentlyPlayable().withMinimumNumberOfAssets(2));
            // withNextPlayable is requested on the asset so that a following playable exists for
            // the switch.
            StateValue currentAsset = given(fixtures.universalSeriesFixtures.vodAssetFromSeriesAtPosition(vodSeries, 0).withNextPlayable());

            // Sequence: 3 s of normal playback, seek to 30 s before the end, 20 s of playback
            // covering the prompt and its 5 s countdown, then close the player to produce a final
            // stop event.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(currentAsset)
                    .during(SCRATCHDuration.ofSeconds(3))
                    .seekingNumberOfSecondsBeforeTheEndOfTheAsset(30)
                    .during(SCRATCHDuration.ofSeconds(20))
                    .stopActivePlaybackByUsingCloseButton());

            // Expected order: start and stop of the first episode, start of the next one, then the
            // stop caused by the close button; recordedAnEventOfType allows extra events between
            // these.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "b585bbc9d3c0c8c974bed5f97998c195";
        }
    }

    /**
     * Checks that pressing the play button on the next-episode prompt starts the following episode
     * without waiting for the countdown.
     */
    private class WatchNextEpisodeSkipsToNextEpisodeWhenPlayButtonIsPressed extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_TIME_BEFORE_END_TO_SHOW_IN_SECONDS, (int) SCRATCHDuration.ofSeconds(30).toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_DELAY_IN_SECONDS, (int) SCRATCHDuration.ofSeconds(10).toSeconds()));

            StateValue vodSeries = given(fixtures.universalSeriesFixtures.aVodSeries().currentlyPlayable().withMinimumNumberOfAssets(2));
            StateValue currentAsset = given(fixtures.universalSeriesFixtures.vodAssetFromSeriesAtPosition(vodSeries, 0).withNextPlayable());

            // After seeking into the last 30 s and playing 5 s, the prompt step presses play; the
            // 10 s countdown configured above matters only if the button press is not performed.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(currentAsset)
                    .seekingNumberOfSecondsBeforeTheEndOfTheAsset(30)
                    .during(SCRATCHDuration.ofSeconds(5)));

            when(fixtures.playbackFixtures.interactiveNotificationIsShown()
                    .executingButtonWithLabel(CoreLocalizedStrings.PLAYBACK_NEXT_EPISODE_PLAY.get()));

            // The 15 s wait gives the next episode time to start so its start event is recorded
            // before the analytics check.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(15)));

            // Start, stop, start in order: the second start is the evidence that the following
            // episode began playing.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
        }

        @Override
        public String uniqueId() {
            return "18a56abd24e3fb69ec660ce605faf470";
        }
    }

    /**
     * Checks that pressing stop on the next-episode prompt lets the current episode play to its
     * end without starting the next one.
     */
    private class WatchNextEpisodePlaybackStopsAtTheEndOfPlayableWhenStopButtonIsPressed extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_TIME_BEFORE_END_TO_SHOW_IN_SECONDS, (int) SCRATCHDuration.ofSeconds(30).toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_DELAY_IN_SECONDS, (int) SCRATCHDuration.ofSeconds(10).toSeconds()));

            StateValue vodSeries = given(fixtures.universalSeriesFixtures.aVodSeries().currentlyPlayable().withMinimumNumberOfAssets(2));
            StateValue currentAsset = given(fixtures.universalSeriesFixtures.vodAssetFromSeriesAtPosition(vodSeries, 0).withNextPlayable());

            // Seeking to 10 s before the end places playback inside the 30 s prompt window; after
            // 5 s of playback about 5 s of content remain when stop is pressed.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(currentAsset)
                    .seekingNumberOfSecondsBeforeTheEndOfTheAsset(10)
                    .during(SCRATCHDuration.ofSeconds(5)));

            when(fixtures.playbackFixtures.interactiveNotificationIsShown()
                    .executingButtonWithLabel(CoreLocalizedStrings.PLAYBACK_NEXT_EPISODE_STOP.get()));

            // A 25 s wait is far longer than the roughly 5 s left in the asset, so playback
            // reaches the end during the wait.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(25)));

            // A single start event proves no next episode was started; the stop event is only
            // required to come after the next-episode-stop event, not to be unique.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(FonseAnalyticsEventName.MEDIA_PLAYER_NEXT_EPISODE_STOP).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "ce81bd4f22b92ef18413625cd400b28f";
        }
    }

    /**
     * Checks that the next-episode prompt ends an ongoing fast-forward, on the TV core platform
     * with Android only, since it drives a media key.
     */
    private class WatchNextEpisodePlaybackInterruptsOngoingPlaybackAction extends BasePlaybackIntegrationTest {

        /**
         * Limits this scenario to the TV core platform; other platforms are excluded by this
         * override.
         */
        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        /**
         * Limits this scenario to Android on mobile, where the media fast-forward key code used
         * below applies.
         */
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            // The prompt window is 10 s before the end here, narrower than in the other
            // next-episode tests, while the seek below goes to 30 s before the end.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_TIME_BEFORE_END_TO_SHOW_IN_SECONDS, (int) SCRATCHDuration.ofSeconds(10).toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_DELAY_IN_SECONDS, (int) SCRATCHDuration.ofSeconds(10).toSeconds()));

            // Unlike the other tests, the inspector is created after the preference steps but
            // still before any playback, so every playback event is captured.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // Fast-forward rights are requested on the series episodes and on the chosen asset,
            // since the keyboard fast-forward step depends on trick-play being allowed.
            StateValue vodSeries = given(fixtures.universalSeriesFixtures.aVodSeries().currentlyPlayable().withMinimumNumberOfAssets(2).withRightsOnEpisodes(Right.TRICKPLAY_FAST_FORWARD));
            StateValue currentAsset = given(fixtures.universalSeriesFixtures.vodAssetFromSeriesAtPosition(vodSeries, 0).withRightsOnEpisodes(Right.TRICKPLAY_FAST_FORWARD).withNextPlayable());

            // Sequence: 1 s of playback, seek to 30 s before the end, 1 s more, fast-forward via
            // the media key (expecting a start-seeking event), then 6 s of fast-forward that
            // should carry playback into the 10 s prompt window.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(currentAsset)
                    .during(SCRATCHDuration.ofSeconds(1))
                    .seekingNumberOfSecondsBeforeTheEndOfTheAsset(30)
                    .during(SCRATCHDuration.ofSeconds(1))
                    .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD, PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                    .during(SCRATCHDuration.ofSeconds(6)));

            // Pressing the stop button on the prompt is only possible if the fast-forward actually
            // reached the prompt window.
            when(fixtures.playbackFixtures.interactiveNotificationIsShown()
                    .executingButtonWithLabel(CoreLocalizedStrings.PLAYBACK_NEXT_EPISODE_STOP.get()));

            // The 10 s wait lets playback finish after the stop button so the final stop event is
            // recorded.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(10)));

            // Expected order: one start, two seeking start/stop pairs, the next-episode-stop
            // event, then a playback stop; the second stop-seeking must come before the
            // next-episode-stop event, showing the fast-forward ended before the button was
            // pressed.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING).then()
                    .recordedAnEventOfType(FonseAnalyticsEventName.MEDIA_PLAYER_NEXT_EPISODE_STOP).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "daedc3b0594bd0dee16cb250f668b70a";
        }
    }

}
