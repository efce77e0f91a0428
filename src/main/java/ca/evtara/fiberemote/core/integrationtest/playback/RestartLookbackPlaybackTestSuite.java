/*
 * Integration tests for timeshift playback of schedule items. They cover two setups: a currently
 * airing item that allows restart, and an item that aired earlier and allows lookback. Each nested
 * test declares TIMESHIFT as its only required feature and builds its scenario in setupSteps as
 * given, when and then steps on the fixtures: a subscribed user, optional preferences and item
 * rights, a scripted playback, then checks on the overlay, the local bookmark or the recorded
 * analytics events. StateValue handles returned by given and when carry a step's result into a
 * later check, such as the playing item into the overlay title check or the analytics inspector
 * into the validator. Three private helpers build per-parameter matcher maps for the start,
 * heartbeat and stop analytics events, which the two 35-second playback tests share, keyed to the
 * session type they pass in.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.AndMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.GreaterThanMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.GreaterThanOrEqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.LessThanMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotEqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.media.output.MediaOutputTargetForAnalytics;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.rights.Right;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Groups eleven restart and lookback scenarios and declares no fields of its own. The tests are
 * non-static inner classes, which lets them call this suite's private matcher helpers.
 */
public class RestartLookbackPlaybackTestSuite extends PlaybackIntegrationTestSuite {

    /**
     * Passes both arguments straight to PlaybackIntegrationTestSuite; no other setup happens here.
     */
    public RestartLookbackPlaybackTestSuite(FixturesFactory fixturesFactory, IntegrationTestSupportedService supportedService) {
        super(fixturesFactory, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {

        // Returns one new instance of each of the eleven nested tests: three restart analytics and
        // rights tests, the three matching lookback ones, then the overlay pair, the
        // bookmark-position pair and the lookback-only bookmark deletion test. A nested test class
        // is only instantiated here, so one left out of this list never runs.
        return TiCollectionsUtils.listOf(
                new CanRestartLiveChannel(),
                new CanTrickplayARestartWhenRightsAreAllowed(),
                new CannotTrickplayARestartWhenRightsAreNotAllowed(),
                new CanLookbackEndedScheduleItem(),
                new CanTrickplayALookbackWhenRightsAreAllowed(),
                new CannotTrickplayALookbackWhenRightsAreNotAllowed(),
                new RestartOverlayStateIsAsExpected(),
                new LookbackOverlayStateIsAsExpected(),
                new RestartBookmarkPositionIsCorrectlyUpdated(),
                new LookbackBookmarkPositionIsCorrectlyUpdated(),
                new LookbackBookmarkIsDeletedAtTheEndOfPlayable()
        );
    }

    /**
     * Builds the matchers for the PLAYBACK_START event. The asset type is the only entry that
     * varies, taken from playbackType.getTypeCode(), so the same map checks either a RESTART or a
     * LOOKBACK session. Only the two 35-second tests call it, each once.
     */
    private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters(PlaybackSessionType playbackType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParams = new HashMap<>();
        // The output target must equal the device key, as every playback in this suite is started
        // through the OnDevice playback fixture.
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.DEVICE.getKey()));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(playbackType.getTypeCode()));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        // Play time since last event and duration must both be exactly zero on the start event,
        // while the heartbeat and stop maps only require them to be non-negative or positive.
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, EqualMatcher.isEqualTo(0L));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, EqualMatcher.isEqualTo(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_TYPE, EqualMatcher.isEqualTo(PlayerType.NATIVE.toString()));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_NAME, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_VERSION, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, NotNullMatcher.isNotNull());
        // The start event must report more than 200 ms between request and start; the stop and
        // heartbeat maps lower their time-since-started bound by the same 200 ms (34800 against
        // 35000, 29800 against 30000).
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, GreaterThanMatcher.isGreaterThan(200));
        return expectedParams;
    }

    /**
     * Builds the matchers for PLAYBACK_STOP after the scripted 35 s of playback. It adds buffering
     * counters in both current and legacy forms, the bitrate and the time since the last
     * heartbeat, and bounds the timing fields around that 35 s.
     */
    private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters(PlaybackSessionType playbackType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParams = new HashMap<>();
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.DEVICE.getKey()));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, NotNullMatcher.isNotNull());
        // Each buffering value is checked under both its current key and its LEGACY_RE_ key, with
        // the same non-negative rule.
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_DURATION, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION_RATIO, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_DURATION_RATIO, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(playbackType.getTypeCode()));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER, NotNullMatcher.isNotNull());
        // Bitrate must be strictly positive at stop, while frame drops only need to be
        // non-negative.
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_CURRENT_BITRATE, GreaterThanMatcher.isGreaterThan(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0L));
        // Duration window in milliseconds: ofSeconds(30).toMillis() is 30000 and
        // ofSeconds(40).toMillis() is 40000, so the 35 s during() step in the calling tests sits 5
        // s inside each strict bound; a during() of 30 s or 40 s would land on a bound.
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, AndMatcher.and(GreaterThanMatcher.isGreaterThan(SCRATCHDuration.ofSeconds(30).toMillis()), LessThanMatcher.isLessThan(SCRATCHDuration.ofSeconds(40).toMillis())));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_TYPE, EqualMatcher.isEqualTo(PlayerType.NATIVE.toString()));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_NAME, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_VERSION, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, NotNullMatcher.isNotNull());
        // Request-to-stop time must exceed 35000 ms, the whole 35 s play period, since the request
        // comes before any of that playing time.
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, GreaterThanMatcher.isGreaterThan(35000));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_STARTED, GreaterThanMatcher.isGreaterThan(34800));
        // The heartbeat delay preference is 30000 ms and the stop is issued after 35 s, so about 5
        // s pass between the heartbeat and the stop. The 4000 ms bound leaves roughly 1 s of
        // slack.
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_LAST_HEARTBEAT, GreaterThanMatcher.isGreaterThan(4000));
        return expectedParams;
    }

    /**
     * Builds the matchers for the PLAYBACK_HEARTBEAT expected once the 30 s heartbeat delay set by
     * the calling tests has elapsed. Unlike the stop map, it has no legacy buffering keys and no
     * time since last heartbeat, and it adds language and audio codec checks.
     */
    private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createHeartbeatPlaybackExpectedParameters(PlaybackSessionType playbackType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParams = new HashMap<>();
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.DEVICE.getKey()));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION_RATIO, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(playbackType.getTypeCode()));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_CURRENT_BITRATE, GreaterThanMatcher.isGreaterThan(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0L));
        // Duration only has to be positive here, not held to a fixed window as on stop.
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, GreaterThanMatcher.isGreaterThan(0));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_TYPE, EqualMatcher.isEqualTo(PlayerType.NATIVE.toString()));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_NAME, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_VERSION, NotNullMatcher.isNotNull());
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, NotNullMatcher.isNotNull());
        // Both bounds follow the 30000 ms heartbeat delay, with time since started 200 ms lower,
        // as in the stop map.
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, GreaterThanMatcher.isGreaterThan(30000));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_STARTED, GreaterThanMatcher.isGreaterThan(29800));
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_LANGUAGE, NotNullMatcher.isNotNull());
        // The codec must be known: the matcher compares against the CODEC_UNKNOWN enum constant
        // itself, not against a name or key.
        expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_CODEC, NotEqualMatcher.isNotEqualTo(PlaybackInfoProvider.AudioCodec.CODEC_UNKNOWN));
        return expectedParams;
    }

    /**
     * Checks the player overlay during a restart of a currently airing item. After 5 s of play, it
     * expects the progress bar, the episode title of that item and the channel up, down and
     * last-channel buttons to be shown, and recording to be disabled.
     */
    private class RestartOverlayStateIsAsExpected extends BasePlaybackIntegrationTest {

        /**
         * Every test in this suite returns TIMESHIFT as its sole required feature.
         */
        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TIMESHIFT);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            // Each test begins from a current user subscribed to a TV service.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // currentlyPlaying with allowingRestart is the restart setup, against previouslyOnAir
            // with allowingLookback in the lookback tests; playableOnDeviceForCurrentNetworkState
            // appears on every item in the suite.
            StateValue airingEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying()
                    .allowingRestart()
                    .playableOnDeviceForCurrentNetworkState());

            // The returned StateValue is not kept; the overlay is checked after the 5 s play
            // period.
            when(fixtures.playbackFixtures.playingEpgScheduleItemTimeshiftOnDevice(airingEpgScheduleItem)
                    .during(SCRATCHDuration.ofSeconds(5)));

            // The three channel buttons are expected visible here, while
            // LookbackOverlayStateIsAsExpected expects all three hidden; recording is disabled in
            // both.
            then(fixtures.playbackFixtures.theOverlayValidator()
                .progressBarIsVisible()
                .titleLabelHasEpisodeTitleValue(airingEpgScheduleItem)
                .channelUpButtonIsVisible(true)
                .channelDownButtonIsVisible(true)
                .lastChannelButtonIsVisible(true)
                .recordButtonIsEnabled(false));
        }

        @Override
        public String uniqueId() {
            // Each test in the suite returns a different fixed id string.
            return "2a20fae8a31947802c8adfbc7e376596";
        }
    }

    /**
     * Plays a restartable airing item for 10 s and expects the local bookmark to be saved at the
     * 10 s mark.
     */
    private class RestartBookmarkPositionIsCorrectlyUpdated extends BasePlaybackIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TIMESHIFT);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue airingEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying()
                    .allowingRestart()
                    .playableOnDeviceForCurrentNetworkState());

            // The extra true argument is passed only in the three bookmark tests. The StateValue
            // of this playback step is what the bookmark validator below reads.
            StateValue playingTimeshift = when(fixtures.playbackFixtures.playingEpgScheduleItemTimeshiftOnDevice(airingEpgScheduleItem, true)
                    .during(SCRATCHDuration.ofSeconds(10)));

            // In both bookmark-position tests, the media player step is placed before the bookmark
            // check.
            then(fixtures.playbackFixtures.validateMediaPlayerOpenAndCloseIt());
            // The expected position equals the 10 s during() above, so changing one means changing
            // the other; the 3 s value goes along as the validator's second argument.
            then(fixtures.playbackFixtures.theLocalBookmarkValidator(playingTimeshift)
                    .bookmarkIsSavedAt(SCRATCHDuration.ofSeconds(10), SCRATCHDuration.ofSeconds(3)));
        }

        @Override
        public String uniqueId() {
            return "4e77d5bbdcd2b709dd589ae67c93e213";
        }
    }

    /**
     * Same scenario as the restart overlay test, but for an item previously on air that allows
     * lookback, with the channel up, down and last-channel buttons expected hidden.
     */
    private class LookbackOverlayStateIsAsExpected extends BasePlaybackIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TIMESHIFT);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue airingEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().previouslyOnAir()
                    .allowingLookback()
                    .playableOnDeviceForCurrentNetworkState());

            when(fixtures.playbackFixtures.playingEpgScheduleItemTimeshiftOnDevice(airingEpgScheduleItem)
                    .during(SCRATCHDuration.ofSeconds(5)));

            then(fixtures.playbackFixtures.theOverlayValidator()
                    .progressBarIsVisible()
                    .titleLabelHasEpisodeTitleValue(airingEpgScheduleItem)
                    .channelUpButtonIsVisible(false)
                    .channelDownButtonIsVisible(false)
                    .lastChannelButtonIsVisible(false)
                    .recordButtonIsEnabled(false));
        }

        @Override
        public String uniqueId() {
            return "3164f52849e1d068e74e88182e05f815";
        }
    }

    /**
     * Lookback counterpart of RestartBookmarkPositionIsCorrectlyUpdated: identical steps and the
     * same 10 s expected position, differing only in the schedule item setup.
     */
    private class LookbackBookmarkPositionIsCorrectlyUpdated extends BasePlaybackIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TIMESHIFT);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue airingEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().previouslyOnAir()
                    .allowingLookback()
                    .playableOnDeviceForCurrentNetworkState());

            StateValue playingTimeshift = when(fixtures.playbackFixtures.playingEpgScheduleItemTimeshiftOnDevice(airingEpgScheduleItem, true)
                    .during(SCRATCHDuration.ofSeconds(10)));

            then(fixtures.playbackFixtures.validateMediaPlayerOpenAndCloseIt());
            then(fixtures.playbackFixtures.theLocalBookmarkValidator(playingTimeshift)
                    .bookmarkIsSavedAt(SCRATCHDuration.ofSeconds(10), SCRATCHDuration.ofSeconds(3)));
        }

        @Override
        public String uniqueId() {
            return "2627572e0bc9f443ad5d895561d25f5c";
        }
    }

    /**
     * Expects the local bookmark of a lookback playback to be deleted once playback runs to the
     * end of the asset.
     */
    private class LookbackBookmarkIsDeletedAtTheEndOfPlayable extends BasePlaybackIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TIMESHIFT);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Only this test sets the trick-play bypass preference, and it is set before the
            // playback that seeks near the end of the asset.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.MEDIA_PLAYER_TRICK_PLAY_BYPASS_RIGHTS, true));

            StateValue airingEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().previouslyOnAir()
                    .allowingLookback()
                    .playableOnDeviceForCurrentNetworkState());

            // Seeks to 5 s before the end, then plays for 10 s, so playback continues for about 5
            // s past the asset's end before the bookmark is checked.
            StateValue playingTimeshift = when(fixtures.playbackFixtures.playingEpgScheduleItemTimeshiftOnDevice(airingEpgScheduleItem, true)
                    .seekingNumberOfSecondsBeforeTheEndOfTheAsset(5)
                    .during(SCRATCHDuration.ofSeconds(10)));

            // No media player step comes before this check, unlike the two bookmark-position
            // tests.
            then(fixtures.playbackFixtures.theLocalBookmarkValidator(playingTimeshift)
                    .bookmarkIsDeleted());
        }

        @Override
        public String uniqueId() {
            return "a588a8d7ac00961c2cba3398ef6c6b23";
        }
    }

    //Restart Rights Behaviour
    private class CannotTrickplayARestartWhenRightsAreNotAllowed extends BasePlaybackIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TIMESHIFT);
        }

        /**
         * Runs the full restart trick-play script on an item lacking the pause, skip forward and
         * skip back rights, and lists only a start and a stop in the analytics expectations.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            // The analytics inspector is the first given step in each analytics test, set up
            // before the user and the playback. Its StateValue is later passed to
            // theAnalyticsValidator.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // TimeUnit.SECONDS.toMillis(30) gives 30000 as a long, and the cast to int keeps that
            // value exactly. The scripted playback below lasts about 12 s, shorter than this
            // delay, and no heartbeat appears among the expected events.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS,
                    (int) TimeUnit.SECONDS.toMillis(30)));

            // Removes exactly the three rights that CanTrickplayARestartWhenRightsAreAllowed
            // grants.
            StateValue airingEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying()
                    .allowingRestart()
                    .withoutRights(Right.TRICKPLAY_PAUSE, Right.TRICKPLAY_SKIP_FORWARD, Right.TRICKPLAY_SKIP_BACK)
                    .playableOnDeviceForCurrentNetworkState());

            // Same action script as the allowed restart test, with six 2 s waits totalling 12 s,
            // so the two tests differ only in rights and expectations.
            when(fixtures.playbackFixtures.playingEpgScheduleItemTimeshiftOnDevice(airingEpgScheduleItem)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .pause()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .play()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .skipBack()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .skipForward()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .seekUsingProgressBar(SCRATCHDuration.ofSeconds(10))
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());

            // Only start then stop are listed here, whereas the allowed restart test expects a
            // pause, a resume and three seek pairs from the same script.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "5abe7f4e6e6a5f73c898d9e4f7d70207";
        }
    }

    private class CannotTrickplayALookbackWhenRightsAreNotAllowed extends BasePlaybackIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TIMESHIFT);
        }

        /**
         * Plays a lookback item that has TRICKPLAY_PAUSE but lacks TRICKPLAY_TIME_SHIFT_PAUSE, and
         * expects no pause or resume event between start and stop.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS,
                    (int) TimeUnit.SECONDS.toMillis(30)));

            // Compared with CanTrickplayALookbackWhenRightsAreAllowed, the only rights difference
            // is TRICKPLAY_TIME_SHIFT_PAUSE, which is withheld here and granted there.
            StateValue airingEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .allowingLookback()
                    .previouslyOnAir()
                    .withRights(Right.TRICKPLAY_PAUSE)
                    .withoutRights(Right.TRICKPLAY_TIME_SHIFT_PAUSE)
                    .playableOnDeviceForCurrentNetworkState());

            // The script tries only pause and play, 6 s in total before closing, with no skip or
            // seek.
            when(fixtures.playbackFixtures.playingEpgScheduleItemTimeshiftOnDevice(airingEpgScheduleItem)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .pause()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .play()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "f0ac410ac243b682e351f82f87a4aea5";
        }
    }

    private class CanTrickplayARestartWhenRightsAreAllowed extends BasePlaybackIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TIMESHIFT);
        }

        /**
         * Grants the plain pause and skip rights while withholding the three time-shift rights,
         * and expects each scripted action to produce its analytics events in order.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS,
                    (int) TimeUnit.SECONDS.toMillis(30)));

            StateValue airingEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying()
                    .allowingRestart()
                    .withRights(Right.TRICKPLAY_PAUSE, Right.TRICKPLAY_SKIP_FORWARD, Right.TRICKPLAY_SKIP_BACK)
                    .withoutRights(Right.TRICKPLAY_TIME_SHIFT_REWIND, Right.TRICKPLAY_TIME_SHIFT_FAST_FORWARD, Right.TRICKPLAY_TIME_SHIFT_PAUSE)
                    .playableOnDeviceForCurrentNetworkState());

            when(fixtures.playbackFixtures.playingEpgScheduleItemTimeshiftOnDevice(airingEpgScheduleItem)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .pause()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .play()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .skipBack()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .skipForward()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .seekUsingProgressBar(SCRATCHDuration.ofSeconds(10))
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());

            // The event chain follows the script order. Pause gives one pause event and play one
            // resume; then skip back, skip forward and the progress-bar seek each give a
            // start-seeking and stop-seeking pair. The first two pairs use recordedAnEventOfType
            // and the last uses the single-event form.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_PAUSE)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_RESUME)
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "54b020eb370ef1f7d459dbb3457e8bc9";
        }
    }

    private class CanTrickplayALookbackWhenRightsAreAllowed extends BasePlaybackIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TIMESHIFT);
        }

        /**
         * Grants both TRICKPLAY_PAUSE and TRICKPLAY_TIME_SHIFT_PAUSE on a lookback item and
         * expects a pause and a resume between start and stop; no other rights are set on the
         * item.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS,
                    (int) TimeUnit.SECONDS.toMillis(30)));

            StateValue airingEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .previouslyOnAir()
                    .allowingLookback()
                    .withRights(Right.TRICKPLAY_PAUSE, Right.TRICKPLAY_TIME_SHIFT_PAUSE)
                    .playableOnDeviceForCurrentNetworkState());

            when(fixtures.playbackFixtures.playingEpgScheduleItemTimeshiftOnDevice(airingEpgScheduleItem)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .pause()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .play()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_PAUSE)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_RESUME)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "3c997fb2b52072d9317f0689c331e887";
        }

    }

    private class CanRestartLiveChannel extends BasePlaybackIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TIMESHIFT);
        }

        /**
         * Plays a restartable airing item for 35 s with the heartbeat delay at 30 s. The expected
         * chain is one start, one heartbeat and one stop, each checked against its full matcher
         * map for a RESTART session.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS,
                    (int) TimeUnit.SECONDS.toMillis(30)));

            StateValue airingEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying()
                    .allowingRestart()
                    .playableOnDeviceForCurrentNetworkState());

            // 35 s fits the matcher maps: it is past the 30000 ms heartbeat bounds, inside the 30
            // to 40 s stop duration window, and leaves about 5 s after the heartbeat for the 4000
            // ms bound.
            when(fixtures.playbackFixtures.playingEpgScheduleItemTimeshiftOnDevice(airingEpgScheduleItem)
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());

            // PlaybackSessionType.RESTART feeds the asset type matcher of all three maps; passing
            // LOOKBACK here would make each map expect the other type code.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createStartPlaybackExpectedParameters(PlaybackSessionType.RESTART))
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.RESTART))
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createStopPlaybackExpectedParameters(PlaybackSessionType.RESTART)));
        }

        @Override
        public String uniqueId() {
            return "90a8c3d477972c461793cdc514ca3130";
        }

    }

    private class CanLookbackEndedScheduleItem extends BasePlaybackIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TIMESHIFT);
        }

        /**
         * Lookback twin of CanRestartLiveChannel: the same 35 s timing, heartbeat delay and event
         * chain on an item previously on air, with all three maps built for
         * PlaybackSessionType.LOOKBACK.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS,
                    (int) TimeUnit.SECONDS.toMillis(30)));

            StateValue airingEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .previouslyOnAir()
                    .allowingLookback()
                    .playableOnDeviceForCurrentNetworkState());

            when(fixtures.playbackFixtures.playingEpgScheduleItemTimeshiftOnDevice(airingEpgScheduleItem)
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createStartPlaybackExpectedParameters(PlaybackSessionType.LOOKBACK))
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.LOOKBACK))
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createStopPlaybackExpectedParameters(PlaybackSessionType.LOOKBACK)));
        }

        @Override
        public String uniqueId() {
            return "f0cbfc267d11693ec34cf29a88412a3d";
        }
    }
}
