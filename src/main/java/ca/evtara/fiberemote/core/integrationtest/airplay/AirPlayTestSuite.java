/*
 * Defines the AirPlay integration suite as six scenarios, each written as given, when and then
 * steps inside setupSteps. The given steps set up the user, preferences, content and an analytics
 * inspector, and they return StateValue handles that later steps use. The when step plays the
 * content on the device for a fixed time and then closes it. The then step hands the inspector to
 * a validator that checks recorded events with matchers from
 * AirPlayPlaybackAnalyticsParametersFactory. Five scenarios expect one start, one heartbeat and
 * one stop event for their content type; the error scenario forbids those and expects one playback
 * error.
 */
package ca.evtara.fiberemote.core.integrationtest.airplay;

import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AirPlayTestSuite extends AirPlayIntegrationTestSuite {

    public AirPlayTestSuite(final FixturesFactory fixtureFactory, final IntegrationTestSupportedService service) {
       super(fixtureFactory, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // A new instance of every scenario is created on each call, in this order; each one is a
        // non-static inner class, so it can use the suite's fixtures.
        return TiCollectionsUtils.listOf(
                new CanAirPlayLiveChannel(),
                new CanAirPlayVodAsset(),
                new CanAirPlayVodAssetTrailer(),
                new CanAirPlayRecordingAsset(),
                new CanAirPlayWatchWhileRecordingAsset(),
                new ErrorPlaceholderIsDisplayedProperly()
        );
    }

    /**
     * Forces a live playback to fail and checks that the playback page shows its placeholder and
     * that analytics report a single error with no start or stream-failure events.
     */
    private class ErrorPlaceholderIsDisplayedProperly extends BaseAirPlayPlaybackTest {

        public ErrorPlaceholderIsDisplayedProperly() {
            // Here fixtures resolves to the enclosing suite's field, because the object being
            // built cannot be referenced before its superclass constructor runs; the other
            // scenarios pass it the same way.
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Created before playback; the same handle is passed to the validator in the then
            // step.
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The item must be airing now and playable under the current network state; its handle
            // starts playback in the when step.
            StateValue aCurrentEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // Override the streaming url with an invalid one to make the playback fail
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE,
                    fixtures.applicationPreferencesFixtures.getStringPrefKey(FonseApplicationPreferenceKeys.DEBUG_REQUEST_INVALID_URL)));

            // Let's disable the automatic client-side retry sequencing when error occurs
            given(fixtures.currentUserFixtures.currentUser().hasOverriddenFeature(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK, false));

            // Expects the placeholder instead of video, keeps it for two seconds, then closes
            // through stopErroredPlaybackByUsingCloseButton, unlike the success scenarios, which
            // use stopActivePlaybackByUsingCloseButton.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(aCurrentEpgScheduleItem)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopErroredPlaybackByUsingCloseButton());

            // The three forbidden checks cover the start event and both stream-failure events; the
            // no-argument error parameters default to CHANNEL, which matches the live schedule
            // item played above.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector)
                            .then()
                            .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                            .then()
                            .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
                            .then()
                            .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE)
                            .then()
                            // One and only one PLAYBACK_ERROR event is expected.
                            .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR,
                                                        AirPlayPlaybackAnalyticsParametersFactory.createPlaybackErrorExpectedParameters()));
        }

        @Override
        public String uniqueId() {
            // Fixed identifier for this scenario; all six scenarios return distinct literals.
            return "f606d9d519545e26e241a38636913627";
        }

    }

    /**
     * Plays a recording that is still airing, with a faked in-home Wi-Fi network and the
     * WATCH_WHILE_RECORDING feature on, and expects NPVR-typed start, heartbeat and stop events.
     */
    private class CanAirPlayWatchWhileRecordingAsset extends BaseAirPlayPlaybackTest {

        public CanAirPlayWatchWhileRecordingAsset() {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The fake network type is installed first, and the next step sets it to WIFI_IN_HOME.
            given(fixtures.networkFixtures.setupFakeNetworkType());
            given(fixtures.networkFixtures.withNetworkType(NetworkType.WIFI_IN_HOME));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.WATCH_WHILE_RECORDING));
            // 30 seconds becomes 30 000 ms; the cast to int cannot overflow at this size, and
            // Integer.valueOf boxes it for the preference.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, Integer.valueOf((int) TimeUnit.SECONDS.toMillis((long) 30))));
            // The recording and VOD scenarios set this flag too; the live channel and error
            // scenarios leave it unset.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            // Unlike the other scenarios, the inspector is given after the network, user and
            // preference steps.
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue aCurrentlyAiringRecording = given(fixtures.pvrFixtures.currentlyAiringRecording());

            // Worked numbers: 35 s of playback against a 30 000 ms heartbeat delay leaves room for
            // one 30 s interval before the close, in line with the single PLAYBACK_HEARTBEAT the
            // validator expects.
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(aCurrentlyAiringRecording)
                         .during(SCRATCHDuration.ofSeconds(35))
                         .stopActivePlaybackByUsingCloseButton()
                );

            // These overloads take the base factory's default delay and duration constants, not
            // the 30 s and 35 s set in this test; the trailer scenario shows the explicit
            // overloads for when its own numbers must be matched.
            then(fixtures.analyticsFixtures
                         .theAnalyticsValidator(inspector)
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.NPVR))
                         .then()
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.NPVR))
                         .then()
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.NPVR))
                );
        }

        @Override
        public String uniqueId() {
            return "a661348227078cb2dbf682bb80d1c4ae";
        }
    }

    /**
     * Plays an already recorded PVR recording and expects the same NPVR-typed start, heartbeat and
     * stop sequence as the watch-while-recording scenario, without its network or feature setup.
     */
    private class CanAirPlayRecordingAsset extends BaseAirPlayPlaybackTest {

        public CanAirPlayRecordingAsset() {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, Integer.valueOf((int) TimeUnit.SECONDS.toMillis(30))));
            // The recording must be playable on the device now; its handle is what
            // playingRecordingAssetOnDevice receives.
            StateValue recordedChannel = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice());
            // Same 35 s against 30 s timing as above, so again one heartbeat interval fits before
            // the close.
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recordedChannel)
                         .during(SCRATCHDuration.ofSeconds(35))
                         .stopActivePlaybackByUsingCloseButton()
                );
            then(fixtures.analyticsFixtures
                         .theAnalyticsValidator(inspector)
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.NPVR))
                         .then()
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.NPVR))
                         .then()
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.NPVR))
                );
        }

        @Override
        public String uniqueId() {
            return "0b4427db1a07e8bbd6b9a9f13b3f0caf";
        }
    }

    /**
     * Plays the trailer of a VOD asset with a 6 s heartbeat delay and 10 s of playback, so one
     * heartbeat interval fits before the close; all expected parameters use TRAILER.
     */
    private class CanAirPlayVodAssetTrailer extends BaseAirPlayPlaybackTest {
        /**
         * Six seconds in milliseconds, narrowed to int; one field feeds both the heartbeat
         * preference and the heartbeat matcher, so they cannot drift apart.
         */
        private final int heartbeatDelayInMillis = (int) SCRATCHDuration.ofSeconds((long) 6).toMillis();

        public CanAirPlayVodAssetTrailer() {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, Integer.valueOf(heartbeatDelayInMillis)));
            // The asset must carry a trailer, because the when step plays the trailer rather than
            // the asset itself.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withTrailer());
            when(fixtures.playbackFixtures.playingVodAssetTrailerOnDevice(vodAsset)
                         .during(SCRATCHDuration.ofSeconds(10))
                         .stopActivePlaybackByUsingCloseButton()
                );
            // Explicit overloads here: the heartbeat matcher gets the same delay as the
            // preference, and the stop matcher gets 10 s, the same length as the during step.
            then(fixtures.analyticsFixtures
                         .theAnalyticsValidator(inspector)
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.TRAILER))
                         .then()
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(heartbeatDelayInMillis, PlaybackSessionType.TRAILER))
                         .then()
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(SCRATCHDuration.ofSeconds((long) 10), PlaybackSessionType.TRAILER))
                );
        }

        @Override
        public String uniqueId() {
            return "b2b478daffe59c09c753185b3ea5dcb8";
        }
    }

    /**
     * Plays a VOD asset itself, not its trailer, for 35 s with a 30 s heartbeat delay and
     * bookmarks ignored, expecting VOD-typed start, heartbeat and stop events.
     */
    private class CanAirPlayVodAsset extends BaseAirPlayPlaybackTest {
        public CanAirPlayVodAsset() {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, Integer.valueOf((int) TimeUnit.SECONDS.toMillis(30))));
            // Any VOD asset will do; no trailer is required, unlike the trailer scenario.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                         .during(SCRATCHDuration.ofSeconds(35))
                         .stopActivePlaybackByUsingCloseButton()
                );
            // Default-delay and default-duration overloads, as in the recording scenarios, with
            // VOD as the content type.
            then(fixtures.analyticsFixtures
                         .theAnalyticsValidator(inspector)
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.VOD))
                         .then()
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.VOD))
                         .then()
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.VOD))
                );
        }

        @Override
        public String uniqueId() {
            return "83a30d8a4e37781d91bce87807edd906";
        }
    }

    /**
     * Plays a live EPG item for 35 s with a 30 s heartbeat delay and expects CHANNEL-typed start,
     * heartbeat and stop events; it does not set the ignore-bookmark flag.
     */
    private class CanAirPlayLiveChannel extends BaseAirPlayPlaybackTest {
        public CanAirPlayLiveChannel() {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, Integer.valueOf((int) TimeUnit.SECONDS.toMillis(30))));
            // Same live-item rule as the error scenario: airing now and playable under the current
            // network state.
            StateValue aCurrentEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(aCurrentEpgScheduleItem)
                         .during(SCRATCHDuration.ofSeconds(35))
                         .stopActivePlaybackByUsingCloseButton()
                );
            // The CHANNEL type here is the same one the error scenario relies on through its
            // no-argument default.
            then(fixtures.analyticsFixtures
                         .theAnalyticsValidator(inspector)
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.CHANNEL))
                         .then()
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.CHANNEL))
                         .then()
                         .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP,
                                                     AirPlayPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.CHANNEL))
                );
        }

        @Override
        public String uniqueId() {
            // Fixed identifier, distinct from the other five literals.
            return "7696d82a3f980c39208839e6e4479b9f";
        }
    }
}
