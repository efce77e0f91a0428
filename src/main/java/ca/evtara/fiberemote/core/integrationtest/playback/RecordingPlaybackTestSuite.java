/*
 * Declares the integration tests for playing recorded and still-recording content: eleven private
 * inner test cases that the suite hands out through createAllTests. Each case follows one pattern
 * in setupSteps. Given steps set up the user, preferences, network and a recording fixture. A when
 * step drives a playback session through a timed chain of player actions. A then step checks
 * either the analytics events gathered by an inspector, the player overlay, or the playhead
 * position. Expected event parameters are built as maps from parameter name to matcher by small
 * private helpers on each case.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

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
import ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName.EAS_ALERT_SHOWN;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE;
import static ca.evtara.fiberemote.ticore.TiCollectionsUtils.listOf;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_PAUSE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_RESUME;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_START;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_START_BUFFERING;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_STOP;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_STOP_BUFFERING;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.STREAM_FAILURE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED;
import static ca.evtara.fiberemote.ticore.media.output.MediaOutputTargetForAnalytics.DEVICE;
import static ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType.CHANNEL;
import static ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType.NPVR;
import static ca.evtara.fiberemote.ticore.playback.model.PlayerType.NATIVE;
import static com.dralanor.scratch.core.date.SCRATCHDuration.ofSeconds;

/**
 * Declares no fields of its own; everything the inner tests use is reached through the parent,
 * built from the constructor arguments.
 */
public class RecordingPlaybackTestSuite extends PlaybackIntegrationTestSuite
{
    /**
     * Both arguments go straight to the parent constructor; the inner tests below read a fixtures
     * field rather than this parameter.
     */
    public RecordingPlaybackTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService)
    {
        super(fixtures, supportedService);
    }

    /**
     * Builds one new instance of each of the eleven inner test classes, in the order listed.
     * Because the classes are non-static inner classes, each instance is bound to this suite
     * object and can only be created from it.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        return listOf(
                new NoUnexpectedEventsSentInNewRelicForRecordingPlaybackWhenGoodConnection(),
                new CanPlayOneRecordingAsset(),
                new PauseSendNewRelicEventsWhenPlayingRecording(),
                new SeekSendNewRelicEventsWhenPlayingRecording(),
                new CanPlayOneRecordingAssetOnDeletedChannel(),
                new OverlayStateIsAsExpected(),
                new PreviousButtonSeeksAtTheBeginning(),
                new RecordingCardPlaysLiveChannelWhenLiveAndOutOfHome(),
                new RecordingCardPlaysRecordingChannelWhenLiveAndInHome(),
                new TrickplaysWorkProperlyWhenWatchingWhileRecording(),
                new CantGoOutsideOffsetsWhenWatchingWhileRecording()
        );
    }

    /**
     * Plays the show card of a recording that is still airing, in home with watch-while-recording
     * enabled. It then pauses, resumes, presses both skip buttons and seeks with the progress bar,
     * expecting analytics events in the same order as the actions.
     */
    private class TrickplaysWorkProperlyWhenWatchingWhileRecording extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The fake network type is installed before a value is picked for it; the in-home
            // value is shared with RecordingCardPlaysRecordingChannelWhenLiveAndInHome.
            given(fixtures.networkFixtures.setupFakeNetworkType());
            given(fixtures.networkFixtures.withNetworkType(NetworkType.WIFI_IN_HOME));
            // The feature flag is added on top of the TV subscription and is paired with the
            // still-airing recording fixture below.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.WATCH_WHILE_RECORDING));
            // Every test in this suite sets this preference to TRUE before playing anything.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            // The inspector is created before playback starts, and its StateValue is later handed
            // to theAnalyticsValidator for the event checks.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue recording = given(fixtures.pvrFixtures.currentlyAiringRecording());
            // Playback starts from this card's button rather than from the recording asset
            // directly, unlike the cases that call playingRecordingAssetOnDevice.
            StateValue card = given(fixtures.cardFixtures.creatingAShowCardFor(recording));

            // Each action is followed by a 2-second during step. With six waits, the session runs
            // about 12 seconds before the close button stops it. The progress-bar seek asks for 10
            // seconds.
            when(fixtures.playbackFixtures.playingFromCardButton(card)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .pause().during(SCRATCHDuration.ofSeconds(2))
                    .play().during(SCRATCHDuration.ofSeconds(2))
                    .skipBack().during(SCRATCHDuration.ofSeconds(2))
                    .skipForward().during(SCRATCHDuration.ofSeconds(2))
                    .seekUsingProgressBar(ofSeconds(10)).during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());

            // Expectations mirror the action chain: start, pause, resume, a seek start/stop pair
            // for skipBack, another for skipForward, a pair for the progress-bar seek, then stop.
            // The skip pairs use recordedAnEventOfType, while the last pair uses
            // recordedASingleEventOfType.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PLAYBACK_START, createStartPlaybackExpectedParameters())
                    .then().recordedASingleEventOfType(PLAYBACK_PAUSE)
                    .then().recordedASingleEventOfType(PLAYBACK_RESUME)
                    .then().recordedAnEventOfType(PLAYBACK_START_SEEKING)
                    .then().recordedAnEventOfType(PLAYBACK_STOP_SEEKING)
                    .then().recordedAnEventOfType(PLAYBACK_START_SEEKING)
                    .then().recordedAnEventOfType(PLAYBACK_STOP_SEEKING)
                    .then().recordedASingleEventOfType(PLAYBACK_START_SEEKING)
                    .then().recordedASingleEventOfType(PLAYBACK_STOP_SEEKING)
                    .then().recordedASingleEventOfType(PLAYBACK_STOP));
        }

        /**
         * Only the asset type is checked on the start event. The NPVR type code is the same value
         * the in-home card case expects, while the out-of-home case expects CHANNEL instead.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(NPVR.getTypeCode()));
            return expectedParameters;
        }

        /**
         * The id is a constant literal, so it stays the same if the class is renamed or moved
         * within createAllTests.
         */
        @Override
        public String uniqueId()
        {
            return "4d6465f12333f89a5d36021305ecfac2";
        }
    }

    /**
     * Seeks with the progress bar during a recorded asset and checks that the seek-stopped event
     * reports time elapsed since the seek began.
     */
    private class SeekSendNewRelicEventsWhenPlayingRecording extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The inspector is created first here, before the user and preferences, so it is
            // already present when those steps run.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            // Next-playable is turned off here and in the pause, no-unexpected-events and
            // basic-playback cases; the other cases leave it unset.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE, Boolean.FALSE));

            // Requiring more than one minute of content keeps the 30-second seek target inside the
            // recording. After 5 seconds of play, the target is at most 35 seconds in, whether it
            // is read as a position or an offset.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().durationGreaterThan(SCRATCHDuration.ofMinutes(1)).currentlyPlayableOnDevice());
            // Timeline: 5 seconds of play, one progress-bar seek, 5 more seconds, then close, so
            // only one seek pair should appear.
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording).during(SCRATCHDuration.ofSeconds(5)).seekUsingProgressBar(SCRATCHDuration.ofSeconds(30)).during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // Only the stop-seeking event carries parameter checks; start, start-seeking and stop
            // are matched on type alone.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PLAYBACK_START).then()
                    .recordedASingleEventOfType(PLAYBACK_START_SEEKING).then()
                    .recordedASingleEventOfType(PLAYBACK_STOP_SEEKING, createSeekStoppedEventExpectedParameters()).then()
                    .recordedASingleEventOfType(PLAYBACK_STOP));
        }

        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createSeekStoppedEventExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            // The matcher is strictly greater than 0, so a stop-seeking event that reports zero
            // elapsed time fails.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_SEEK_BEGIN, GreaterThanMatcher.isGreaterThan(0));
            return expectedParameters;
        }

        /**
         * Constant id, independent of the class name.
         */
        @Override
        public String uniqueId()
        {
            return "a051a678e7ca3b8e149b455bd3cf9d9a";
        }
    }

    /**
     * Same setup as the out-of-home case except for the network type. With in-home wifi, playing
     * the card of an airing recording must report the NPVR asset type.
     */
    private class RecordingCardPlaysRecordingChannelWhenLiveAndInHome extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.networkFixtures.setupFakeNetworkType());
            given(fixtures.networkFixtures.withNetworkType(NetworkType.WIFI_IN_HOME));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.WATCH_WHILE_RECORDING));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue recording = given(fixtures.pvrFixtures.currentlyAiringRecording());
            StateValue card = given(fixtures.cardFixtures.creatingAShowCardFor(recording));

            // A single 10-second play with no trickplay, so the validator expects only a start and
            // a stop event.
            when(fixtures.playbackFixtures.playingFromCardButton(card)
                    .during(SCRATCHDuration.ofSeconds(10))
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PLAYBACK_START, createStartPlaybackExpectedParameters()).then()
                    .recordedASingleEventOfType(PLAYBACK_STOP));
        }

        /**
         * Expects the NPVR type code on start; this is the value that distinguishes the in-home
         * result from the out-of-home one.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(NPVR.getTypeCode()));
            return expectedParameters;
        }

        @Override
        public String uniqueId()
        {
            return "63d05b5dbbd5ec9827b43977db47da60";
        }
    }

    /**
     * Out of home, the same card of an airing recording must report the CHANNEL type code on start
     * rather than NPVR. All other setup and actions match the in-home case.
     */
    private class RecordingCardPlaysLiveChannelWhenLiveAndOutOfHome extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.networkFixtures.setupFakeNetworkType());
            // This network value is the only setup difference from
            // RecordingCardPlaysRecordingChannelWhenLiveAndInHome.
            given(fixtures.networkFixtures.withNetworkType(NetworkType.WIFI_OUT_OF_HOME));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.WATCH_WHILE_RECORDING));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue recording = given(fixtures.pvrFixtures.currentlyAiringRecording());
            StateValue card = given(fixtures.cardFixtures.creatingAShowCardFor(recording));

            when(fixtures.playbackFixtures.playingFromCardButton(card)
                    .during(SCRATCHDuration.ofSeconds(10))
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PLAYBACK_START, createStartPlaybackExpectedParameters()).then()
                    .recordedASingleEventOfType(PLAYBACK_STOP));
        }

        /**
         * Expects CHANNEL rather than NPVR. A start event carrying the recording type code fails
         * this case.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(CHANNEL.getTypeCode()));
            return expectedParameters;
        }

        @Override
        public String uniqueId()
        {
            return "1691e2b742b0b2df433bee639a33ffcb";
        }
    }

    /**
     * Presses previous 5 seconds into a recorded asset and expects the resulting seek to end at
     * playhead position 0.
     */
    private class PreviousButtonSeeksAtTheBeginning extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            // Unlike the seek and pause cases, no minimum duration is required here, because the
            // only seek goes back to the start.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice());
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .during(SCRATCHDuration.ofSeconds(5))
                    .previous().during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            // Every expectation in this case uses recordedAnEventOfType, including the seek pair
            // triggered by previous.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PLAYBACK_START).then()
                    .recordedAnEventOfType(PLAYBACK_START_SEEKING).then()
                    .recordedAnEventOfType(PLAYBACK_STOP_SEEKING, createSeekStoppedEventExpectedParameters()).then()
                    .recordedAnEventOfType(PLAYBACK_STOP));
        }

        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createSeekStoppedEventExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            // Equality with 0 passes only when the stop-seeking event reports the playhead exactly
            // at the start; any other value fails.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYHEAD_POSITION, EqualMatcher.isEqualTo(0));
            return expectedParameters;
        }

        @Override
        public String uniqueId()
        {
            return "2cba29d2e11e84e46da084cdf567f8e3";
        }
    }

    /**
     * Plays a recorded asset, pauses it for 20 seconds and resumes. With the heartbeat delay at 30
     * seconds, exactly one heartbeat is expected, between the pause and resume events.
     */
    private class PauseSendNewRelicEventsWhenPlayingRecording extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            // TimeUnit converts 30 seconds to 30 000 ms. The long result fits in an int, so the
            // cast loses nothing.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE, Boolean.FALSE));

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().durationGreaterThan(SCRATCHDuration.ofMinutes(1)).currentlyPlayableOnDevice());
            // Timeline: pause at about 15 s, resume at about 35 s, close at about 40 s. A
            // heartbeat near the 30 s mark falls inside the pause window from 15 s to 35 s.
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .during(SCRATCHDuration.ofSeconds(15))
                    .pause().during(SCRATCHDuration.ofSeconds(20))
                    .play().during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            // Worked bounds: a heartbeat near 30 s is about 15 s after the pause, so 13 * 1000 =
            // 13 000 leaves about 2 s of slack. The resume comes after the full 20-second pause,
            // so 18 * 1000 = 18 000 also leaves about 2 s.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PLAYBACK_START).then()
                    .recordedASingleEventOfType(PLAYBACK_PAUSE).then()
                    .recordedASingleEventOfType(PLAYBACK_HEARTBEAT, createPausedExpectedParameters(13 * 1000)).then()
                    .recordedASingleEventOfType(PLAYBACK_RESUME, createPausedExpectedParameters(18 * 1000)).then()
                    .recordedASingleEventOfType(PLAYBACK_STOP));
        }

        /**
         * Returns a one-entry map whose matcher requires TIME_SINCE_PAUSED to be strictly greater
         * than minimumMillis. The map is built fresh per call, so the heartbeat and resume
         * expectations do not share an instance.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPausedExpectedParameters(int minimumMillis)
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_PAUSED, GreaterThanMatcher.isGreaterThan(minimumMillis));
            return expectedParameters;
        }

        @Override
        public String uniqueId()
        {
            return "a124f237eb01c45b9284562bd17728fe";
        }
    }

    /**
     * Checks the player overlay after 2 seconds of recorded playback. The progress bar must be
     * shown, title and channel data must come from the recording, the channel up, channel down and
     * last-channel buttons must be hidden, and the record button must be disabled.
     */
    private class OverlayStateIsAsExpected extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice());
            // recordingAsset is derived from recording. The title check uses recordingAsset, while
            // the channel number and call sign check uses the recording itself.
            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aRecordingAsset(recording));
            // Unlike the other cases, this chain has no close step, and no analytics inspector is
            // set up, since only overlay state is validated.
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .during(SCRATCHDuration.ofSeconds(2)));

            then(fixtures.playbackFixtures.theOverlayValidator()
                    .progressBarIsVisible()
                    .titleLabelHasRecordingTitleValue(recordingAsset)
                    .channelInformationHasChannelNumberAndCallSignForRecordingAsset(recording)
                    .channelUpButtonIsVisible(false)
                    .channelDownButtonIsVisible(false)
                    .lastChannelButtonIsVisible(false)
                    .recordButtonIsEnabled(false));
        }

        @Override
        public String uniqueId()
        {
            return "62642d009e6119ded5191b87bca32047";
        }
    }

    /**
     * Runs play, pause, resume and both skips on a recorded asset. It requires the expected events
     * in order and fails if any EAS_ALERT_SHOWN or buffering event is recorded.
     */
    private class NoUnexpectedEventsSentInNewRelicForRecordingPlaybackWhenGoodConnection extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE, Boolean.FALSE));

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice());
            // Same action chain as the trickplay case but without the progress-bar seek. Five
            // 2-second waits give about 10 seconds of session.
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .pause().during(SCRATCHDuration.ofSeconds(2))
                    .play().during(SCRATCHDuration.ofSeconds(2))
                    .skipBack().during(SCRATCHDuration.ofSeconds(2))
                    .skipForward().during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());

            // The three forbidden event types are declared before the ordered expectations, so
            // only two seek pairs, one per skip button, follow the resume.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then().forbiddenEventOfType(EAS_ALERT_SHOWN)
                    .then().forbiddenEventOfType(PLAYBACK_START_BUFFERING)
                    .then().forbiddenEventOfType(PLAYBACK_STOP_BUFFERING)
                    .then().recordedASingleEventOfType(PLAYBACK_START)
                    .then().recordedASingleEventOfType(PLAYBACK_PAUSE)
                    .then().recordedASingleEventOfType(PLAYBACK_RESUME)
                    .then().recordedAnEventOfType(PLAYBACK_START_SEEKING)
                    .then().recordedAnEventOfType(PLAYBACK_STOP_SEEKING)
                    .then().recordedASingleEventOfType(PLAYBACK_START_SEEKING)
                    .then().recordedASingleEventOfType(PLAYBACK_STOP_SEEKING)
                    .then().recordedASingleEventOfType(PLAYBACK_STOP));
        }

        @Override
        public String uniqueId()
        {
            return "5a408faea041ca8a68bd8d46d4756039";
        }
    }

    /**
     * Schedules a recording of a program that is on air, plays it from its card, then seeks to 0
     * and to a target far past the end. It checks through the playback validator that the session
     * position stays within the offsets.
     */
    private class CantGoOutsideOffsetsWhenWatchingWhileRecording extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.networkFixtures.setupFakeNetworkType());
            given(fixtures.networkFixtures.withNetworkType(NetworkType.WIFI_IN_HOME));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.WATCH_WHILE_RECORDING));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            // The item must be currently playing, recordable and not yet recording, so the
            // recording under test is the one scheduled on the next line.
            StateValue item = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().recordable().isAlreadyRecording(false));
            // Scheduling is a when step, not a given, and its StateValue is what the card below is
            // built from.
            StateValue scheduledRecording = when(fixtures.pvrFixtures.scheduleRecording(item));
            // The card is built only after this 5-second wait, so it reflects the recording as it
            // stands 5 seconds after scheduling.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

            StateValue card = given(fixtures.cardFixtures.creatingAShowCardFor(scheduledRecording));
            // The session StateValue is kept for the validator. The second seek asks for
            // Integer.MAX_VALUE seconds (2 147 483 647 s), far beyond any program. Close follows
            // it immediately, with no during step in between.
            StateValue session = when(fixtures.playbackFixtures.playingFromCardButton(card)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .seekUsingProgressBar(SCRATCHDuration.ofSeconds(0)).during(SCRATCHDuration.ofSeconds(2))
                    .seekUsingProgressBar(SCRATCHDuration.ofSeconds(Integer.MAX_VALUE)).stopActivePlaybackByUsingCloseButton());

            then(fixtures.playbackFixtures.thePlaybackValidator(session).positionIsNeverOutsideOffsets(1));
        }

        @Override
        public String uniqueId()
        {
            return "66c461dd45947ec9b09fe4a0aa0501f3";
        }
    }

    /**
     * Plays a recorded asset whose channel has been deleted and expects just one start and one
     * stop event.
     */
    private class CanPlayOneRecordingAssetOnDeletedChannel extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            // onADeletedChannel is the only fixture difference from the plain recorded-asset setup
            // used by OverlayStateIsAsExpected.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice().onADeletedChannel());
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PLAYBACK_START).then()
                    .recordedASingleEventOfType(PLAYBACK_STOP));
        }

        @Override
        public String uniqueId()
        {
            return "80a153b7d02d358c420fb0e4184d5a81";
        }
    }

    /**
     * Plays a recorded asset for 35 seconds with a 30-second heartbeat delay, so exactly one
     * heartbeat is expected. Start, heartbeat and stop each carry a full parameter set, and both
     * stream failure events are forbidden.
     */
    private class CanPlayOneRecordingAsset extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE, Boolean.FALSE));

            // The one-minute floor keeps the 35-second play within the content.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().durationGreaterThan(SCRATCHDuration.ofMinutes(1)).currentlyPlayableOnDevice());
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then().forbiddenEventOfType(STREAM_FAILURE_RESUMED)
                    .then().forbiddenEventOfType(STREAM_FAILURE)
                    .then().recordedASingleEventOfType(PLAYBACK_START, createStartPlaybackExpectedParameters())
                    .then().recordedASingleEventOfType(PLAYBACK_HEARTBEAT, createHeartbeatPlaybackExpectedParameters())
                    .then().recordedASingleEventOfType(PLAYBACK_STOP, createStopPlaybackExpectedParameters()));
        }

        /**
         * This is the only case in the suite that overrides groups. It tags itself STABLE,
         * PLAYBACK and SMOKE; the other cases take the inherited default.
         */
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.PLAYBACK, IntegrationTestGroup.SMOKE);
        }

        /**
         * Start-event expectations: identifiers and URLs must be present, counters must be
         * non-negative, and the play-time and duration fields must be exactly zero since nothing
         * has played yet.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(DEVICE.getKey()));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(NPVR.getTypeCode()));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYHEAD_POSITION, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CONTENT_DURATION, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            // 0L makes the expected value a Long, not an Integer; a Long and an Integer holding
            // zero are not equal under Object.equals.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, EqualMatcher.<Long>isEqualTo(0L));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, EqualMatcher.isEqualTo(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_TYPE, EqualMatcher.isEqualTo(NATIVE.toString()));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_VERSION, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, NotNullMatcher.<String>isNotNull());
            // Strictly greater than 20, in the same unit the event reports; a start reported at 20
            // or less fails.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, GreaterThanMatcher.<Integer>isGreaterThan(20));
            return expectedParameters;
        }

        /**
         * Heartbeat expectations, for an event near the 30-second mark. Unlike at start, bitrate,
         * content duration and play duration must be strictly positive.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createHeartbeatPlaybackExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(DEVICE.getKey()));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_COUNT, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION_RATIO, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(NPVR.getTypeCode()));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER, NotNullMatcher.<String>isNotNull());
            // Strictly positive bitrate, whereas the frame-drop and buffering counters below also
            // accept 0.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CURRENT_BITRATE, GreaterThanMatcher.<Integer>isGreaterThan(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYHEAD_POSITION, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CONTENT_DURATION, GreaterThanMatcher.isGreaterThan(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, GreaterThanOrEqualMatcher.<Long>isGreaterThanOrEqual(0L));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, GreaterThanMatcher.isGreaterThan(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_TYPE, EqualMatcher.isEqualTo(NATIVE.toString()));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_VERSION, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, NotNullMatcher.<String>isNotNull());
            // 30 * 1000 = 30 000: the heartbeat must come more than 30 seconds after playback was
            // requested.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, GreaterThanMatcher.isGreaterThan(30 * 1000));
            // Worked bound: 30 000 - 200 = 29 800, so a heartbeat reporting 29 800 or less since
            // start fails.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_STARTED,
                    GreaterThanMatcher.isGreaterThan((30) * 1000 -  // 30 seconds played and heartbeat every 30 seconds
                            200)); // 200ms tolerance
            return expectedParameters;
        }

        /**
         * Stop expectations for a close about 35 seconds in. This set adds the legacy re-buffering
         * counters and the time since the last heartbeat.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(DEVICE.getKey()));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_COUNT, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_COUNT, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_DURATION, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION_RATIO, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_DURATION_RATIO, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(NPVR.getTypeCode()));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CURRENT_BITRATE, GreaterThanMatcher.isGreaterThan(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYHEAD_POSITION, GreaterThanOrEqualMatcher.<Integer>isGreaterThanOrEqual(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CONTENT_DURATION, GreaterThanMatcher.isGreaterThan(0));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, GreaterThanOrEqualMatcher.<Long>isGreaterThanOrEqual(0L));
            // AndMatcher needs both bounds. 30 000 < duration < 40 000 ms, and the 35-second play
            // sits 5 seconds from each edge.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, AndMatcher.and(GreaterThanMatcher.isGreaterThan(ofSeconds(30).toMillis()),
                    LessThanMatcher.isLessThan(ofSeconds(40).toMillis())));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_TYPE, EqualMatcher.isEqualTo(NATIVE.toString()));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_VERSION, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, NotNullMatcher.<String>isNotNull());
            // 35 * 1000 = 35 000, matching the length of the during step before close.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, GreaterThanMatcher.isGreaterThan(35 * 1000));
            // Worked bound: 35 000 - 200 = 34 800.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_STARTED,
                    GreaterThanMatcher.isGreaterThan((35) * 1000 -  // 35 seconds played
                            200)); // 200ms tolerance
            // The heartbeat near 30 s and the stop near 35 s are 5 seconds apart; 5 000 - 1 000 =
            // 4 000 is the strict lower bound.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_LAST_HEARTBEAT,
                    GreaterThanMatcher.isGreaterThan((5) * 1000 -   // 5 seconds since the last heartbeat
                            1000)); // 1s tolerance
            return expectedParameters;
        }

        /**
         * Constant id, kept independent of class name and list order.
         */
        @Override
        public String uniqueId()
        {
            return "1a4097db3fa16778270a59c7548ca4ec";
        }
    }
}
