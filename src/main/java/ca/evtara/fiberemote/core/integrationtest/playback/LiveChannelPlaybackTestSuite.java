/*
 * Defines seven live-channel playback integration tests, each written as a given/when/then
 * scenario built from the shared fixtures factory that the constructor passes to the parent suite.
 * Every test is a non-static inner class, so it reaches those fixtures through the enclosing suite
 * instance. Most scenarios start playback of a currently airing schedule item on the device and
 * drive it with timed steps: waits, channel changes, pause, skip and close. They then check the
 * recorded analytics events, the playback overlay, the top-level card or the configured playback
 * base URLs. The list built in createAllTests is how the suite exposes these tests.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.card.impl.RecordingCardImpl;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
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
import ca.evtara.fiberemote.ticore.util.FakeAvailableInternalNetwork;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Collects the live-channel scenarios; the fixtures field used by every inner test belongs to the
 * parent suite and is filled through the constructor.
 */
public class LiveChannelPlaybackTestSuite extends PlaybackIntegrationTestSuite
{

    /**
     * Passes the fixture factory and the target service straight to the parent suite; the inner
     * test classes read fixtures from there, so this constructor must run before any of them is
     * created.
     */
    public LiveChannelPlaybackTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service)
    {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Builds the suite's test list by creating one instance of each inner class. A new inner
        // test class is not picked up unless it is also added here.
        return TiCollectionsUtils.<RunnableIntegrationTest> listOf(
                new NoUnexpectedEventsSentInNewRelicForLiveChannelPlaybackWhenGoodConnection(),
                new CanPlayOneLiveChannel(),
                new SwitchingBetweenChannelsProperlySendsNewRelicEvents(),
                new OverlayStateIsAsExpected(),
                new RecordingButtonOpensRecordingSettings(),
                new FastChannelChangeLandsOnCorrectChannel(),
                new BaseUrlChangeWhenConnectingOnVlan());
    }

    /**
     * Plays one channel for 35 seconds with a 30-second heartbeat delay and then closes the
     * player. It expects exactly one start, one heartbeat and one stop event, each with parameters
     * matching the maps built below, and no stream-failure events.
     */
    private class CanPlayOneLiveChannel extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue analyticsInspector = given(LiveChannelPlaybackTestSuite.this.fixtures.analyticsFixtures.anAnalyticsInspector());
            given(LiveChannelPlaybackTestSuite.this.fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Sets the heartbeat delay to 30 s, which TimeUnit turns into 30000 ms. The heartbeat
            // and stop timing matchers below are derived from this value and the 35-second play
            // time, so changing either means recomputing them.
            given(LiveChannelPlaybackTestSuite.this.fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            StateValue epgChannel = given(LiveChannelPlaybackTestSuite.this.fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // 35 seconds lets exactly one 30-second heartbeat fire before the close button stops
            // playback. A play time of 60 s or more would let a second heartbeat through and break
            // the single-heartbeat check.
            when(LiveChannelPlaybackTestSuite.this.fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgChannel)
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());

            // Forbidden failure events are listed first, followed by the start, heartbeat and stop
            // expectations joined with then(). Each single-event check also applies the matching
            // parameter map.
            then(LiveChannelPlaybackTestSuite.this.fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
                    .then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createStartPlaybackExpectedParameters())
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, createHeartbeatPlaybackExpectedParameters())
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createStopPlaybackExpectedParameters()));
        }

        /**
         * Tags this test as stable, playback and smoke; the same three groups are returned by the
         * overlay and fast channel change tests.
         */
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.<IntegrationTestGroup> listOf(IntegrationTestGroup.STABLE,
                    IntegrationTestGroup.PLAYBACK,
                    IntegrationTestGroup.SMOKE);
        }

        /**
         * Returns a fixed identifier string for this test. Each of the seven tests in this suite
         * returns a different one.
         */
        @Override
        public String uniqueId()
        {
            return "be4fa0d9eba9150c4f875f72b89a0d34";
        }

        /**
         * Expected parameters for the playback start event. The player must be the native player,
         * the output target must be the device and the asset type must be the channel session type
         * code. Identifying fields only need to be non-null.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> creationParameters = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.DEVICE.getKey()));
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, NotNullMatcher.isNotNull());
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID, NotNullMatcher.isNotNull());
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(PlaybackSessionType.CHANNEL.getTypeCode()));
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, NotNullMatcher.isNotNull());
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL, NotNullMatcher.isNotNull());
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER, NotNullMatcher.isNotNull());
            // Frame drops and live time shift may legitimately be zero at start, so only negative
            // values fail.
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_LIVE_TIME_SHIFT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            // At start nothing has been played yet, so both the play time since the last event (a
            // long 0L) and the duration (an int 0) must be exactly zero.
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, EqualMatcher.isEqualTo(0L));
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, EqualMatcher.isEqualTo(0));
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_TYPE, EqualMatcher.isEqualTo(PlayerType.NATIVE.toString()));
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_NAME, NotNullMatcher.isNotNull());
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_VERSION, NotNullMatcher.isNotNull());
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, NotNullMatcher.isNotNull());
            // Start must come more than 200 ms after the request. The heartbeat and stop maps
            // reuse this 200 ms gap when they subtract it from their time-since-requested bounds
            // to get their time-since-started bounds.
            creationParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, GreaterThanMatcher.isGreaterThan(200));
            return creationParameters;
        }

        /**
         * Expected parameters for the single heartbeat. It adds buffering counters, a positive
         * bitrate, a positive duration, timing bounds tied to the 30-second delay, and audio
         * language and codec checks to the start fields.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createHeartbeatPlaybackExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> playbackState = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.DEVICE.getKey()));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION_RATIO, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(PlaybackSessionType.CHANNEL.getTypeCode()));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER, NotNullMatcher.isNotNull());
            // A heartbeat taken during real playback must report a bitrate above zero, unlike the
            // start event, which has no bitrate check.
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_CURRENT_BITRATE, GreaterThanMatcher.isGreaterThan(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_LIVE_TIME_SHIFT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0L));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, GreaterThanMatcher.isGreaterThan(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_TYPE, EqualMatcher.isEqualTo(PlayerType.NATIVE.toString()));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_NAME, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_VERSION, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, NotNullMatcher.isNotNull());

            // With the 30000 ms heartbeat delay, the heartbeat must come more than 30000 ms after
            // the request. Subtracting the 200 ms start margin gives the 29800 ms bound for time
            // since start.
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, GreaterThanMatcher.isGreaterThan(30000));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_STARTED, GreaterThanMatcher.isGreaterThan(29800));
            
            //Check Audio Language loaded into player
			playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_LANGUAGE, NotNullMatcher.isNotNull());
			// Rejects the unknown-codec value, so the heartbeat must carry a codec the player
			// recognized.
			playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_CODEC, NotEqualMatcher.isNotEqualTo(PlaybackInfoProvider.AudioCodec.CODEC_UNKNOWN));
			
            return playbackState;
        }

        /**
         * Expected parameters for the stop event sent when the close button ends the 35-second
         * session. Timing bounds here are derived from that 35-second wait and the 30-second
         * heartbeat delay.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters()
        {

            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> playbackState = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.DEVICE.getKey()));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            // The legacy re-buffering count, duration and ratio are checked next to their
            // current-name counterparts, so the stop event must carry both sets.
            playbackState.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            playbackState.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_DURATION, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION_RATIO, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            playbackState.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_DURATION_RATIO, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(PlaybackSessionType.CHANNEL.getTypeCode()));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_CURRENT_BITRATE, GreaterThanMatcher.isGreaterThan(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_LIVE_TIME_SHIFT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0L));
            // The duration must fall strictly between 30000 ms and 40000 ms. For example, a
            // 35-second play reported as 35000 passes, while a session cut short at 30000 exactly
            // would fail the lower bound.
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, AndMatcher.<Number> and(GreaterThanMatcher.isGreaterThan(SCRATCHDuration.ofSeconds(30).toMillis()), LessThanMatcher.isLessThan(SCRATCHDuration.ofSeconds(40).toMillis())));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_TYPE, EqualMatcher.isEqualTo(PlayerType.NATIVE.toString()));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_NAME, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_VERSION, NotNullMatcher.isNotNull());
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, NotNullMatcher.isNotNull());
            // Playback ran 35 s after the request, giving more than 35000 ms since the request.
            // Removing the 200 ms start margin gives more than 34800 ms since start.
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, GreaterThanMatcher.isGreaterThan(35000));
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_STARTED, GreaterThanMatcher.isGreaterThan(34800));
            // The heartbeat fired at about 30 s and the stop came at about 35 s, about a 5000 ms
            // gap. The 4000 ms bound leaves one second of slack.
            playbackState.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_LAST_HEARTBEAT, GreaterThanMatcher.isGreaterThan(4000));
            


            return playbackState;
        }

    }

    /**
     * Plays a recordable schedule item for 5 seconds, then checks the overlay's progress bar,
     * title, channel number and call sign, channel navigation buttons and enabled record button.
     */
    private class OverlayStateIsAsExpected extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(LiveChannelPlaybackTestSuite.this.fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The item must be recordable for the record-button check to hold.
            // whileAvoidingConflict(false) is passed as written to the fixture.
            StateValue epgScheduleItem = given(LiveChannelPlaybackTestSuite.this.fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .currentlyPlaying()
                    .recordable()
                    .whileAvoidingConflict(false)
                    .playableOnDeviceForCurrentNetworkState());
            // Derives the channel from the chosen schedule item, so the number and call sign
            // checked later belong to the channel actually playing.
            StateValue epgChannel = given(LiveChannelPlaybackTestSuite.this.fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(epgScheduleItem));

            when(LiveChannelPlaybackTestSuite.this.fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(SCRATCHDuration.ofSeconds(5)));

            // All overlay expectations are chained on one validator after the 5-second playback;
            // with no close step, playback is still active when they are checked.
            then(LiveChannelPlaybackTestSuite.this.fixtures.playbackFixtures.theOverlayValidator().progressBarIsVisible()
                    .titleLabelHasEpisodeTitleValue(epgScheduleItem)
                    .channelInformationHasChannelNumberAndCallSignForEpgScheduleItem(epgChannel)
                    .channelUpButtonIsVisible(true)
                    .channelDownButtonIsVisible(true)
                    .lastChannelButtonIsVisible(true)
                    .recordButtonIsEnabled(true));

        }

        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.<IntegrationTestGroup> listOf(IntegrationTestGroup.STABLE,
                    IntegrationTestGroup.PLAYBACK,
                    IntegrationTestGroup.SMOKE);
        }

        @Override
        public String uniqueId()
        {
            return "c1b588bb7e15e537a95f696510eaee2b";
        }
    }

    /**
     * Opens recording settings from the player and expects the top-level card to be a recording
     * card titled after the schedule item, plus one recording analytics event. It has no groups
     * override here, so it keeps the parent's groups.
     */
    private class RecordingButtonOpensRecordingSettings extends BasePlaybackIntegrationTest
    {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue analyticsInspector = given(LiveChannelPlaybackTestSuite.this.fixtures.analyticsFixtures.anAnalyticsInspector());
            given(LiveChannelPlaybackTestSuite.this.fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The value stored as epgChannel comes from the schedule-item fixture, and it is later
            // used both to start playback and as the title source for the card check.
            StateValue epgChannel = given(LiveChannelPlaybackTestSuite.this.fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().recordable().playableOnDeviceForCurrentNetworkState());

            // Waits 2 s so playback is up before opening recording settings, then another 2 s so
            // the card can appear before it is inspected.
            when(LiveChannelPlaybackTestSuite.this.fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgChannel).during(SCRATCHDuration.ofSeconds(2))
                    .openRecordingSettings()
                    .during(SCRATCHDuration.ofSeconds(2)));

            // Captures the top-level card as a when step, after the recording settings were
            // opened, so the checks below inspect the card that action produced.
            StateValue nav = when(LiveChannelPlaybackTestSuite.this.fixtures.cardFixtures.theTopLevelCard());

            // Requires both the schedule item's title and the RecordingCardImpl class; a card with
            // the right title but another class fails.
            then(LiveChannelPlaybackTestSuite.this.fixtures.cardFixtures.theCardValidator(nav).withTitleEqualsEpgScheduleItemTitle(epgChannel).isClassType(RecordingCardImpl.class));
            // Exactly one recording event is expected; the validator starts from the inspector
            // created in the first given step.
            then(LiveChannelPlaybackTestSuite.this.fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).then().recordedASingleEventOfType(FonseAnalyticsEventName.RECORDING));
        }

        @Override
        public String uniqueId()
        {
            return "5908e5870b8f3891e8ca3bc5034a5cce";
        }

    }

    /**
     * Fires 20 rapid channel changes after 2 seconds of playback, waits 5 seconds, and then
     * requires the overlay to show the channel 20 positions from the start.
     */
    private class FastChannelChangeLandsOnCorrectChannel extends BasePlaybackIntegrationTest
    {
        /**
         * Number of channel changes triggered. It must stay equal to the literal offset passed to
         * numberOfChannelsOffset, or the overlay check will expect the wrong channel.
         */
        private static final int NUMBER_OF_CHANNEL_CHANGES = 20;

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(LiveChannelPlaybackTestSuite.this.fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue epgChannel = given(LiveChannelPlaybackTestSuite.this.fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // Resolves the channel 20 positions away from the starting channel. For example,
            // starting on the channel at list position 5, the expected channel is at position 25,
            // as computed by the fixture.
            StateValue epgChannelOffset20Channels = given(LiveChannelPlaybackTestSuite.this.fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(epgChannel).numberOfChannelsOffset(20));

            // expectingPlaybackPagePlaceholder is set before the first wait. The final 5-second
            // wait lets the last of the 20 changes settle before the overlay is read.
            when(LiveChannelPlaybackTestSuite.this.fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgChannel)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .triggerMultipleChannelChanges(NUMBER_OF_CHANNEL_CHANGES)
                    .during(SCRATCHDuration.ofSeconds(5)));

            // Only channel number and call sign are checked, because the target is an offset
            // channel with no schedule item of its own chosen here.
            then(LiveChannelPlaybackTestSuite.this.fixtures.playbackFixtures.theOverlayValidator()
                    .channelInformationHasChannelNumberAndCallSignForEpgScheduleItem(epgChannelOffset20Channels));
        }

        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.<IntegrationTestGroup> listOf(IntegrationTestGroup.STABLE,
                    IntegrationTestGroup.PLAYBACK,
                    IntegrationTestGroup.SMOKE);
        }

        @Override
        public String uniqueId()
        {
            return "fb32c087f311fecfdc15cb3742dd5495";
        }
    }

    /**
     * Plays three 20-second segments joined by channel up, channel down and last channel, then a
     * 35-second segment closed by the close button. It expects the start and stop events to
     * alternate with one heartbeat in the last segment.
     */
    private class SwitchingBetweenChannelsProperlySendsNewRelicEvents extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue analyticsInspector = given(LiveChannelPlaybackTestSuite.this.fixtures.analyticsFixtures.anAnalyticsInspector());
            given(LiveChannelPlaybackTestSuite.this.fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The 30-second heartbeat delay makes heartbeats appear only in segments longer than
            // 30 s. Of the four segments, only the final 35-second one qualifies.
            given(LiveChannelPlaybackTestSuite.this.fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            StateValue epgChannel = given(LiveChannelPlaybackTestSuite.this.fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // Each channel action ends the running session and begins another, giving four
            // sessions: 20 s, 20 s, 20 s and 35 s. The last is ended by the close button.
            when(LiveChannelPlaybackTestSuite.this.fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgChannel)
                    .during(SCRATCHDuration.ofSeconds(20))
                    .channelUp()
                    .during(SCRATCHDuration.ofSeconds(20))
                    .channelDown()
                    .during(SCRATCHDuration.ofSeconds(20))
                    .lastChannel()
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());

            // Expected order: START and STOP for each of the three 20-second sessions, then START,
            // HEARTBEAT and STOP for the final 35-second one. These use recordedAnEventOfType
            // rather than the single-event variant.
            then(LiveChannelPlaybackTestSuite.this.fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));

        }

        @Override
        public String uniqueId()
        {
            return "70e92b34f6d0364d1cf92538ff8ddc50";
        }
    }

    /**
     * Exercises pause, play, skip back, skip forward and a channel change with 2-second gaps, then
     * closes. It forbids emergency-alert and buffering start/stop events and expects start and
     * stop pairs around the channel change.
     */
    private class NoUnexpectedEventsSentInNewRelicForLiveChannelPlaybackWhenGoodConnection extends BasePlaybackIntegrationTest
    {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue analyticsInspector = given(LiveChannelPlaybackTestSuite.this.fixtures.analyticsFixtures.anAnalyticsInspector());
            given(LiveChannelPlaybackTestSuite.this.fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue epgChannel = given(LiveChannelPlaybackTestSuite.this.fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // Limits the live-pause buffer to 10 seconds and sets the buffer info preference to an
            // empty string before playback, so pause and skips run under those settings.
            given(LiveChannelPlaybackTestSuite.this.fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS, 10));
            given(LiveChannelPlaybackTestSuite.this.fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO, ""));

            // Pause, play and both skips happen within the first channel's session. channelUp then
            // begins a second session, which the close button ends after 2 s.
            when(LiveChannelPlaybackTestSuite.this.fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgChannel)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .pause()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .play()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .skipBack()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .skipForward()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .channelUp()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());

            // The final START/STOP pair uses the single-event checks, while the first pair only
            // needs to appear. Any buffering or emergency-alert event fails the test.
            then(LiveChannelPlaybackTestSuite.this.fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .forbiddenEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN)
                    .then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_BUFFERING)
                    .then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_BUFFERING)
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId()
        {
            return "d05f1ca160b8d0f81a23bc498ea46e54";
        }
    }

    /**
     * Enables the private VLAN feature and fakes an available internal network, waits 5 seconds,
     * then validates the stored playback and playback CDN base URLs against one expected address.
     * It keeps the parent's groups.
     */
    private class BaseUrlChangeWhenConnectingOnVlan extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Overrides the session configuration to turn on the private VLAN feature, and marks
            // fake available networks as enabled so the chosen fake network is reported.
            given(LiveChannelPlaybackTestSuite.this.fixtures.sessionConfigurationFixtures.withOverriddenFeatures(Feature.PRIVATE_VLAN_36));
            given(LiveChannelPlaybackTestSuite.this.fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_AVAILABLE_NETWORKS, Boolean.TRUE));
            given(LiveChannelPlaybackTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_AVAILABLE_NETWORKS_VALUE, FakeAvailableInternalNetwork.BELL_INTERNAL_VLAN));

            // Both base URL preferences are captured as state values after the network setup
            // steps. The validators receive these values rather than reading the preferences
            // themselves.
            StateValue defaultPlaybackUrl = given(LiveChannelPlaybackTestSuite.this.fixtures.applicationPreferencesFixtures.readStringPrefKeyValue(FonseApplicationPreferenceKeys.WS_BASEURL_PLAYBACK));
            StateValue defaultPlaybackCdnUrl = given(LiveChannelPlaybackTestSuite.this.fixtures.applicationPreferencesFixtures.readStringPrefKeyValue(FonseApplicationPreferenceKeys.WS_BASEURL_PLAYBACK_CDN));

            // The only action is a 5-second wait, giving the app time to react to the faked
            // network before the URLs are validated.
            when(LiveChannelPlaybackTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

            // Both the playback URL and the CDN URL are checked against the same expected string.
            then(LiveChannelPlaybackTestSuite.this.fixtures.playbackFixtures.thePlaybackUrlValidator(defaultPlaybackUrl).doValidate("https://playback-api.example/api/playback"));
            then(LiveChannelPlaybackTestSuite.this.fixtures.playbackFixtures.thePlaybackUrlValidator(defaultPlaybackCdnUrl).doValidate("https://playback-api.example/api/playback"));
        }

        @Override
        public String uniqueId()
        {
            return "26595dfa507144e06a227b1daf3392f1";
        }
    }
}
