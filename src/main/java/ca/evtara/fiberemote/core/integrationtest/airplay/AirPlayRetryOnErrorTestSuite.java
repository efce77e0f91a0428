/*
 * Defines the AirPlay integration tests for playback retry after stream errors as eleven private
 * inner tests. Each test's setupSteps declares given fixtures, one when action and one then check
 * on recorded analytics events. createAllTests builds them in a fixed order, and every inner test
 * reads the suite's fixtures through the enclosing instance. The CanRetry pairs switch the
 * alternate streaming URL validity preference between VALID and INVALID for a live channel, a VOD
 * asset, a recorded asset and a currently airing recording. The PlayerRetryWhenBuffering tests
 * instead inject fake buffering longer than a configured timeout and expect exactly one resumed
 * stream failure.
 */
package ca.evtara.fiberemote.core.integrationtest.airplay;

import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.playback.RetryOnErrorTestSuite;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.impl.StreamingUrlValidity;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The set of scenarios and their order come only from createAllTests; adding an inner class
 * without listing it there leaves it out of the suite.
 */
public class AirPlayRetryOnErrorTestSuite extends AirPlayIntegrationTestSuite
{
    /**
     * Takes the shared fixture factory and the service under test and hands both to the AirPlay
     * base suite.
     */
    public AirPlayRetryOnErrorTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService)
    {
        // The fixtures passed here are the object every inner test later reaches as
        // AirPlayRetryOnErrorTestSuite.this.fixtures.
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Builds a fresh instance of each inner test on every call. Because they are non-static
        // inner classes, each instance holds a reference to this suite. The order is success then
        // failure per content kind (channel, VOD, recording, watch while recording), followed by
        // the three buffering tests.
        return TiCollectionsUtils.<RunnableIntegrationTest> listOf(
                new CanRetryAirPlayLiveChannelSuccess(),
                new CanRetryAirPlayLiveChannelFails(),
                new CanRetryAirPlayVodAssetSuccess(),
                new CanRetryAirPlayVodAssetFails(),
                new CanRetryAirPlayRecordingAssetSuccess(),
                new CanRetryAirPlayRecordingAssetFails(),
                new CanRetryAirPlayWatchWhileRecordingAssetSuccess(),
                new CanRetryAirPlayWatchWhileRecordingAssetFails(),
                new PlayerRetryWhenBufferingOnScheduleItemSucceedsOnAirPlay(),
                new PlayerRetryWhenBufferingOnRecordingSucceedsOnAirPlay(),
                new PlayerRetryWhenBufferingOnVodSucceedsOnAirPlay());
    }

    @Override
    public int runAllPriority()
    {
        // Constant priority of 1, the same whatever fixtures or supported service the suite was
        // built with.
        return 1;
    }

    /**
     * Live channel case with valid alternate streaming URLs: a stream failure is expected to be
     * resumed, and the session should go on to a heartbeat and a normal stop.
     */
    private class CanRetryAirPlayLiveChannelSuccess extends BaseAirPlayPlaybackTest
    {
        public CanRetryAirPlayLiveChannelSuccess()
        {
            // The qualified form picks the enclosing suite's field explicitly; an unqualified
            // reference to this object's own instance members is not allowed inside the super call
            // arguments.
            super(AirPlayRetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The inspector handle is kept so the then step can validate the analytics events it
            // captured during the run.
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // TimeUnit.SECONDS.toMillis(30) gives 30000 ms, cast to int for the integer
            // preference. Against the 35-second play window below, 35 covers one 30-second
            // interval but not two (60), which matches the single PLAYBACK_HEARTBEAT expected.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            // VALID alternate URLs is what makes this the success case; the Fails twin sets
            // INVALID and forbids PLAYBACK_START.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.VALID));
            // The item must be airing now and playable for the current network state. The when
            // step plays it for 35 seconds and closes the active playback. The then step expects
            // start, resumed failure, heartbeat and stop, each exactly once, chained in that
            // sequence with CHANNEL session parameters.
            final StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // when: we stop an AirPlay session when started on a channel
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem)
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());

            // then: a stream failure occurs after a successful playback start, it is resumed and stopped
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, AirPlayPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.CHANNEL)).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, AirPlayPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.CHANNEL)).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, AirPlayPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.CHANNEL)));
        }

        @Override
        public String uniqueId()
        {
            // Returns the same literal on every call; each test in this suite returns a different
            // literal.
            return "8a4f2afffab8c5a15e72ef513cbe7c47";
        }
    }

    /**
     * Channel failure twin of the test above: same subscription and content fixture, but INVALID
     * alternate URLs. No heartbeat delay preference is set, and no heartbeat is checked.
     */
    private class CanRetryAirPlayLiveChannelFails extends BaseAirPlayPlaybackTest
    {
        public CanRetryAirPlayLiveChannelFails()
        {
            super(AirPlayRetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // With INVALID validity the when step expects the playback page placeholder and closes
            // the errored playback rather than an active one.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.INVALID));
            // The then step expects PLAYBACK_ERROR once, then the plain STREAM_FAILURE once rather
            // than the resumed variant, and PLAYBACK_START must not appear at all.
            final StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // when: we stop an AirPlay session when started on a channel
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopErroredPlaybackByUsingCloseButton()
            );

            // then: a stream failure occurs when the playback start fails, it is not resumed and stopped
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
        }

        @Override
        public String uniqueId()
        {
            return "6379c568a25d4ded1c7ed732b023da00";
        }
    }

    /**
     * VOD success case: same flow as the channel success test, but it sets the ignore-bookmark key
     * and validates with VOD session parameters.
     */
    private class CanRetryAirPlayVodAssetSuccess extends BaseAirPlayPlaybackTest
    {
        public CanRetryAirPlayVodAssetSuccess()
        {
            super(AirPlayRetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Sets the ignore-bookmark key to TRUE; the live channel tests leave it unset, while
            // the VOD and recording success tests set it.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            // 30000 ms heartbeat delay again, so the 35-second run fits exactly one expected
            // PLAYBACK_HEARTBEAT.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.VALID));
            // aVodAsset is requested with no playability filter, unlike the channel and recording
            // fixtures. The then step checks start, resumed failure, heartbeat and stop with
            // PlaybackSessionType.VOD.
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            // when: we stop an AirPlay session when started on a vod item
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());

            // then: a stream failure occurs after a successful playback start, it is resumed and stopped
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, AirPlayPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.VOD)).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, AirPlayPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.VOD)).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, AirPlayPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.VOD)));
        }

        @Override
        public String uniqueId()
        {
            return "216c42207e5546ff655ca0f040d1572e";
        }
    }

    /**
     * VOD failure twin: INVALID alternate URLs, placeholder page expected, errored playback closed
     * after 35 seconds, and no start allowed.
     */
    private class CanRetryAirPlayVodAssetFails extends BaseAirPlayPlaybackTest
    {
        public CanRetryAirPlayVodAssetFails()
        {
            super(AirPlayRetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Only subscription and URL validity are configured here; neither the heartbeat delay
            // nor the ignore-bookmark key is set.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.INVALID));
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            // when: we stop an AirPlay session when started on a vod item
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopErroredPlaybackByUsingCloseButton()
            );

            // then: a stream failure occurs when the playback start fails, it is not resumed and stopped
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
            );
        }

        @Override
        public String uniqueId()
        {
            return "e2cdf6ec74dcd394d49b72eab5b43c12";
        }
    }

    /**
     * Recorded asset success case: start, resumed failure, heartbeat and stop are validated with
     * the NPVR session type.
     */
    private class CanRetryAirPlayRecordingAssetSuccess extends BaseAirPlayPlaybackTest
    {
        public CanRetryAirPlayRecordingAssetSuccess()
        {
            super(AirPlayRetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.VALID));
            // The recording must already be recorded and currently playable on the device; there
            // is no minimum duration here, unlike the buffering recording test.
            final StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice());

            // when: we stop an AirPlay session when started on a recording
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());

            // then: a stream failure occurs after a successful playback start, it is resumed and stopped
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, AirPlayPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.NPVR)).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, AirPlayPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.NPVR)).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, AirPlayPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.NPVR)));
        }

        @Override
        public String uniqueId()
        {
            return "429573adf161c0416dce67279653f0e6";
        }
    }

    /**
     * Recorded asset failure twin: INVALID alternate URLs, placeholder expected, errored playback
     * closed, PLAYBACK_START forbidden.
     */
    private class CanRetryAirPlayRecordingAssetFails extends BaseAirPlayPlaybackTest
    {
        public CanRetryAirPlayRecordingAssetFails()
        {
            super(AirPlayRetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // No heartbeat or ignore-bookmark preference is set, matching the channel and VOD
            // failure tests.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.INVALID));
            final StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice());

            // when: we stop an AirPlay session when started on a recording
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopErroredPlaybackByUsingCloseButton());

            // then: a stream failure occurs when the playback start fails, it is not resumed and stopped
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
        }

        @Override
        public String uniqueId()
        {
            return "ee45deb1421d905298d9bc186d35ed30";
        }
    }

    /**
     * Watch-while-recording success case. It plays a recording that is still airing, on a forced
     * in-home Wi-Fi network, and expects the same four-event sequence with NPVR parameters.
     */
    private class CanRetryAirPlayWatchWhileRecordingAssetSuccess extends BaseAirPlayPlaybackTest
    {
        public CanRetryAirPlayWatchWhileRecordingAssetSuccess()
        {
            super(AirPlayRetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // given: we force a network type of WIFI_IN_HOME
            given(fixtures.networkFixtures.setupFakeNetworkType());
            // The fake network type is set up first and WIFI_IN_HOME is applied after it. Both
            // come before the user and recording fixtures that depend on the network state.
            given(fixtures.networkFixtures.withNetworkType(NetworkType.WIFI_IN_HOME));

            // Besides the TV subscription, the user must have the WATCH_WHILE_RECORDING feature
            // for the airing recording to be playable.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.WATCH_WHILE_RECORDING));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            // VALID alternate URLs makes this the success variant; everything else matches the
            // failure twin below.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.VALID));
            // Despite its name, recordingStateValue holds the analytics inspector, not the
            // recording; it is the handle passed to the validator in the then step.
            final StateValue recordingStateValue = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // currentlyAiringRecording comes from the PVR fixtures rather than
            // recordingAssetFixtures; it is still played through playingRecordingAssetOnDevice.
            final StateValue recording = given(fixtures.pvrFixtures.currentlyAiringRecording());

            // when: we stop an AirPlay session when started on a watch while recording
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());

            // then: a stream failure occurs after a successful playback start, it is resumed and stopped
            then(fixtures.analyticsFixtures.theAnalyticsValidator(recordingStateValue)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, AirPlayPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.NPVR)).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, AirPlayPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.NPVR)).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, AirPlayPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.NPVR))
            );
        }

        @Override
        public String uniqueId()
        {
            return "55e4c06cb73a71941283d3f4967be2b1";
        }
    }

    /**
     * Watch-while-recording failure twin. Unlike the other failure tests, it keeps the heartbeat
     * delay and ignore-bookmark preferences from its success counterpart.
     */
    private class CanRetryAirPlayWatchWhileRecordingAssetFails extends BaseAirPlayPlaybackTest
    {
        public CanRetryAirPlayWatchWhileRecordingAssetFails()
        {
            super(AirPlayRetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // given: we force a network type of WIFI_IN_HOME
            given(fixtures.networkFixtures.setupFakeNetworkType());
            // Same network setup order as the success twin: fake type first, then WIFI_IN_HOME.
            given(fixtures.networkFixtures.withNetworkType(NetworkType.WIFI_IN_HOME));

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.WATCH_WHILE_RECORDING));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            // INVALID alternate URLs is the only preference that differs from the success twin.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.INVALID));
            final StateValue analyticsInspectorStateValue = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue recording = given(fixtures.pvrFixtures.currentlyAiringRecording());

            // Plays the airing recording expecting the placeholder page, waits 35 seconds, then
            // closes the errored playback. The then step requires PLAYBACK_ERROR and
            // STREAM_FAILURE once each and no PLAYBACK_START.
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopErroredPlaybackByUsingCloseButton()
            );

            // then: we expect a stream failure, but no start
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspectorStateValue)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
            );
        }

        @Override
        public String uniqueId()
        {
            // Returns the same literal on every call, distinct from the other tests in this suite.
            return "5ffdd48be67607dd75d1c7dcda42dbfb";
        }
    }

    /**
     * Buffering retry on a live schedule item: the stream is made to buffer past the configured
     * timeout and then recover, and one resumed stream failure must result.
     */
    private class PlayerRetryWhenBufferingOnScheduleItemSucceedsOnAirPlay extends BaseAirPlayPlaybackTest
    {
        public PlayerRetryWhenBufferingOnScheduleItemSucceedsOnAirPlay()
        {
            super(AirPlayRetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // Fixtures here are requested before the subscription and preferences, the reverse of
            // the CanRetry tests; the schedule item must be airing and playable for the current
            // network state.
            final StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Turns on the key that duplicates the streaming URL into the alternate URLs. No
            // alternate URL validity preference is set in the buffering tests.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, Boolean.TRUE));
            // Both the optimistic and the default buffering timeout get the same value,
            // BUFFERING_TIMEOUT_DURATION in whole seconds, cast to int. Whichever timeout applies,
            // the fake buffering stretch below is measured against the same limit.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OPTIMISTIC_BUFFERING_TIMEOUT_IN_SECONDS, (int) RetryOnErrorTestSuite.BUFFERING_TIMEOUT_DURATION.toSeconds()));
            // The when step plays for BUFFERING_TIMEOUT_DURATION, then enables fake buffering for
            // MORE_THAN_BUFFERING_TIMEOUT_DURATION, disables it, and plays one more
            // BUFFERING_TIMEOUT_DURATION. The expected single STREAM_FAILURE_RESUMED relies on
            // that middle stretch exceeding the timeout set above.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEFAULT_BUFFERING_TIMEOUT_IN_SECONDS, (int) RetryOnErrorTestSuite.BUFFERING_TIMEOUT_DURATION.toSeconds()));

            // when: playback buffers for longer than the buffering timeout, then recovers
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem)
                    .during(RetryOnErrorTestSuite.BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(true)
                    .during(RetryOnErrorTestSuite.MORE_THAN_BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(false)
                    .during(RetryOnErrorTestSuite.BUFFERING_TIMEOUT_DURATION));

            // then: the playback started and the stream failure was resumed once
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED));
        }

        @Override
        public String uniqueId()
        {
            // Returns its own fixed literal, different from every other test in this suite.
            return "UGxheWVyUmV0cnlXaGVuQnVmZmVyaW5nT25TY2hlZHVsZUl0ZW1TdWNjZWVkc09uQWlyUGxheQ";
        }
    }

    /**
     * Buffering retry on a recorded asset, with the same preferences, timeline and checks as the
     * schedule item variant.
     */
    private class PlayerRetryWhenBufferingOnRecordingSucceedsOnAirPlay extends BaseAirPlayPlaybackTest
    {
        public PlayerRetryWhenBufferingOnRecordingSucceedsOnAirPlay()
        {
            super(AirPlayRetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // The recording must last longer than RECORDING_MINIMUM_DURATION, a bound the schedule
            // item and VOD variants do not set; it must also be playable on the device.
            final StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().durationGreaterThan(RetryOnErrorTestSuite.RECORDING_MINIMUM_DURATION).currentlyPlayableOnDevice());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Same duplicate-URL key and equal optimistic and default timeouts as the schedule
            // item variant.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OPTIMISTIC_BUFFERING_TIMEOUT_IN_SECONDS, (int) RetryOnErrorTestSuite.BUFFERING_TIMEOUT_DURATION.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEFAULT_BUFFERING_TIMEOUT_IN_SECONDS, (int) RetryOnErrorTestSuite.BUFFERING_TIMEOUT_DURATION.toSeconds()));

            // when: playback buffers for longer than the buffering timeout, then recovers
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .during(RetryOnErrorTestSuite.BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(true)
                    .during(RetryOnErrorTestSuite.MORE_THAN_BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(false)
                    .during(RetryOnErrorTestSuite.BUFFERING_TIMEOUT_DURATION));

            // then: the playback started and the stream failure was resumed once
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED));
        }

        /**
         * The then step uses recordedAnEventOfType for PLAYBACK_START, a looser check than the
         * single-event form used for STREAM_FAILURE_RESUMED; no stop or heartbeat is validated in
         * the buffering tests.
         */
        @Override
        public String uniqueId()
        {
            return "UGxheWVyUmV0cnlXaGVuQnVmZmVyaW5nT25SZWNvcmRpbmdTdWNjZWVkc09uQWlyUGxheQ";
        }
    }

    /**
     * Buffering retry on a VOD asset; only the content fixture and the play call differ from the
     * other two buffering tests.
     */
    private class PlayerRetryWhenBufferingOnVodSucceedsOnAirPlay extends BaseAirPlayPlaybackTest
    {
        public PlayerRetryWhenBufferingOnVodSucceedsOnAirPlay()
        {
            super(AirPlayRetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // The VOD asset is taken without filters, as in the CanRetry VOD tests.
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Preferences match the other buffering tests: duplicate streaming URL on, and both
            // buffering timeouts set to BUFFERING_TIMEOUT_DURATION in seconds.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OPTIMISTIC_BUFFERING_TIMEOUT_IN_SECONDS, (int) RetryOnErrorTestSuite.BUFFERING_TIMEOUT_DURATION.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEFAULT_BUFFERING_TIMEOUT_IN_SECONDS, (int) RetryOnErrorTestSuite.BUFFERING_TIMEOUT_DURATION.toSeconds()));

            // when: playback buffers for longer than the buffering timeout, then recovers
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .during(RetryOnErrorTestSuite.BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(true)
                    .during(RetryOnErrorTestSuite.MORE_THAN_BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(false)
                    .during(RetryOnErrorTestSuite.BUFFERING_TIMEOUT_DURATION));

            // then: the playback started and the stream failure was resumed once
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED));
        }

        @Override
        public String uniqueId()
        {
            // Returns its own fixed literal, different from every other test in this suite.
            return "UGxheWVyUmV0cnlXaGVuQnVmZmVyaW5nT25Wb2RTdWNjZWVkc09uQWlyUGxheQ";
        }
    }
}
