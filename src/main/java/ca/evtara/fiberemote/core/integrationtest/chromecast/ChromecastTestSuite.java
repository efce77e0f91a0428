/*
 * Defines the Chromecast casting integration tests of one suite, each one an inner class that
 * builds its scenario as given, when and then steps. Most tests first create an analytics
 * inspector and a user subscribed to a TV service. They then prepare something to play and the
 * Chromecast setup, cast it for a fixed duration and stop casting. The final step hands the same
 * inspector StateValue to an analytics validator, which chains expectations through then(). The
 * expectations are forbidden failure events, single start, heartbeat and stop events, or ad
 * reporting and error events. Expected parameter maps come from
 * ChromecastPlaybackAnalyticsParametersFactory, keyed by the PlaybackSessionType of the content.
 */
package ca.evtara.fiberemote.core.integrationtest.chromecast;

import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Suite of casting tests whose constructor passes the fixtures factory and supported service to
 * ChromecastIntegrationTestSuite unchanged.
 */
public class ChromecastTestSuite extends ChromecastIntegrationTestSuite {
    public ChromecastTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service) {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Builds a fresh list of seven test instances; because they are non-static inner classes,
        // each one holds a reference to this suite instance.
        return TiCollectionsUtils.listOf(
                new CanCastLiveChannel(),
                new CanCastVodAsset(),
                new CanCastVodAssetTrailer(),
                new CanCastRecordingAsset(),
                new CanCastWatchWhileRecordingAsset(),
                new CanSendDynamicAdInsertionEvents(),
                new ErrorPlaceholderIsDisplayedProperly()
        );
    }

    /**
     * Casts a currently airing schedule item marked playable on CHROMECAST and expects one start,
     * one heartbeat and one stop event with CHANNEL parameters and no stream failure events.
     */
    private class CanCastLiveChannel extends BaseChromecastPlaybackIntegrationTest {
        @Override
        public String uniqueId() {
            return "40bb931aee0d3535f0d7fa995aa3f6db";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The inspector is created as a given step so its StateValue can be passed to the
            // validator in the then step below.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Heartbeat delay is 30 s, which toMillis gives as 30000 as a long, cast to int for
            // the preference; with 35 s of casting, a heartbeat at 30 s fits once and a second one
            // would need 60 s, hence the single-heartbeat expectation.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));

            StateValue currentlyPlayingEpgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnCastingDevice(PlaybackAvailabilityService.Target.CHROMECAST));

            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            // Casting lasts 35 seconds and is then ended with stopActiveCasting, which is the step
            // the PLAYBACK_STOP expectation depends on.
            when(fixtures.playbackFixtures
                    .playingEpgScheduleItemOnDevice(currentlyPlayingEpgScheduleItem)
                    .during(SCRATCHDuration.ofSeconds(35L)).stopActiveCasting());

            // Both stream failure types are forbidden for the whole run, and each playback event
            // must appear exactly once with the CHANNEL-specific expected parameters.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, ChromecastPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.CHANNEL))
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, ChromecastPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.CHANNEL))
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, ChromecastPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.CHANNEL))
            );
        }
    }

    /**
     * Same flow as the live channel test but for a VOD asset, with the ignore-bookmark preference
     * also set and VOD session parameters expected.
     */
    private class CanCastVodAsset extends BaseChromecastPlaybackIntegrationTest {
        @Override
        public String uniqueId() {
            return "60a7ab25c2e62f377e6f4c097c3e229c";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));

            // The asset has no extra qualifiers here, unlike the trailer test, which asks for one
            // withTrailer.
            StateValue currentlyPlayingVodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.playbackFixtures
                    .playingVodAssetOnDevice(currentlyPlayingVodAsset)
                    .during(SCRATCHDuration.ofSeconds(35L)).stopActiveCasting());

            // Expectations mirror the live channel test, with PlaybackSessionType.VOD passed to
            // every parameter factory call.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, ChromecastPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.VOD))
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, ChromecastPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.VOD))
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, ChromecastPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.VOD))
            );
        }
    }

    /**
     * Casts the trailer of a VOD asset for 20 seconds without setting a heartbeat delay and checks
     * only start and stop events, so no heartbeat expectation is made.
     */
    private class CanCastVodAssetTrailer extends BaseChromecastPlaybackIntegrationTest {

        @Override
        public String uniqueId() {
            return "93a95d438a099af583e07d1e1ec819c3";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            // withTrailer is required because the when step plays the trailer of this asset rather
            // than the asset itself.
            StateValue currentlyPlayingVodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withTrailer());

            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            // 20 seconds of casting; this duration is repeated in the stop parameter helper below,
            // so changing one means changing both.
            when(fixtures.playbackFixtures
                    .playingVodAssetTrailerOnDevice(currentlyPlayingVodAsset)
                    .during(SCRATCHDuration.ofSeconds(20L)).stopActiveCasting());


            // No PLAYBACK_HEARTBEAT expectation appears in this chain, and the stop event is
            // matched against the trimmed map from the local helper instead of the factory's
            // default.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, ChromecastPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.TRAILER))
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createStopPlaybackExpectedParameters())
            );
        }

        /**
         * Builds the stop parameter map from the factory's duration-taking overload with 20 s and
         * TRAILER, then trims it before it reaches recordedASingleEventOfType.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters() {
            // Stop parameters without the time since last heartbeat
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> stopPlaybackExpectedParameters = ChromecastPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(SCRATCHDuration.ofSeconds(20L), PlaybackSessionType.TRAILER);
            // Removing the key means the expected map no longer carries any matcher for that
            // parameter.
            stopPlaybackExpectedParameters.remove(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_LAST_HEARTBEAT);
            return stopPlaybackExpectedParameters;
        }
    }

    /**
     * Casts a recorded PVR recording that is currently playable on the device and expects NPVR
     * session parameters for start, heartbeat and stop.
     */
    private class CanCastRecordingAsset extends BaseChromecastPlaybackIntegrationTest {

        @Override
        public String uniqueId() {
            return "ea43375c944af9a446022014c2555a9b";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));

            // currentlyPlayableOnDevice selects a recording the device can play, which
            // playingRecordingAssetOnDevice then casts.
            StateValue currentlyPlayingRecordedRecordingAsset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice());

            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.playbackFixtures
                    .playingRecordingAssetOnDevice(currentlyPlayingRecordedRecordingAsset)
                    .during(SCRATCHDuration.ofSeconds(35L)).stopActiveCasting());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, ChromecastPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.NPVR))
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, ChromecastPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.NPVR))
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, ChromecastPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.NPVR))
            );
        }
    }

    /**
     * Casts a recording whose program is still airing, on a faked in-home Wi-Fi network, for a
     * user holding the WATCH_WHILE_RECORDING feature.
     */
    private class CanCastWatchWhileRecordingAsset extends BaseChromecastPlaybackIntegrationTest {

        @Override
        public String uniqueId() {
            return "ca8b3e9e8a18c990e5a0733a7b94090d";
        }

        @Override
        protected List<Feature> requiredFeatures() {
            // Copying the parent's list into a new ArrayList lets RECORDINGS be appended without
            // altering the list the parent returned.
            final ArrayList<Feature> features = new ArrayList<Feature>(super.requiredFeatures());
            features.add(Feature.RECORDINGS);
            return features;
        }


        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The network type is faked first, and the next step then selects WIFI_IN_HOME as that
            // type.
            given(fixtures.networkFixtures.setupFakeNetworkType());
            given(fixtures.networkFixtures.withNetworkType(NetworkType.WIFI_IN_HOME));
            // Subscription and the WATCH_WHILE_RECORDING feature are granted in a single chained
            // user step.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService().hasFeatures(Feature.WATCH_WHILE_RECORDING));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // The airing recording goes through the same playingRecordingAssetOnDevice path as a
            // finished recording, so NPVR parameters are expected here too.
            StateValue currentlyAiringRecording = given(fixtures.pvrFixtures.currentlyAiringRecording());

            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.playbackFixtures
                    .playingRecordingAssetOnDevice(currentlyAiringRecording)
                    .during(SCRATCHDuration.ofSeconds(35L)).stopActiveCasting());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, ChromecastPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.NPVR))
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, ChromecastPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.NPVR))
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, ChromecastPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.NPVR))
            );
        }
    }

    /**
     * Plays a fake stream on Chromecast for 20 seconds and checks the ad reporting events, with no
     * content, preference or Chromecast setup steps of its own.
     */
    private class CanSendDynamicAdInsertionEvents extends BaseChromecastPlaybackIntegrationTest {
        @Override
        public String uniqueId() {
            return "20425efb08db54da35be02cf5b19be39";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            when(fixtures.fakeStreamFixtures.playingOnChromecast()
                    .during(SCRATCHDuration.ofSeconds(20L)).stopActiveCasting());

            // Each PLAYBACK_AD_REPORTED expectation matches on its reporting URL containing one
            // marker, chained in the order startPlacement, firstQuartile, midpoint, thirdQuartile
            // and endPlacement. A forbidden PLAYBACK_AD_REPORTING_ERROR sits before the
            // endPlacement check.
            then(fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTED)
                    .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_AD_REPORTING_URL, ContainsMatcher.contains("startPlacement"))
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTED)
                    .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_AD_REPORTING_URL, ContainsMatcher.contains("firstQuartile"))
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTED)
                    .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_AD_REPORTING_URL, ContainsMatcher.contains("midpoint"))
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTED)
                    .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_AD_REPORTING_URL, ContainsMatcher.contains("thirdQuartile"))
                    .then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTING_ERROR)
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTED)
                    .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_AD_REPORTING_URL, ContainsMatcher.contains("endPlacement"))
            );
        }
    }

    /**
     * Forces the stream URL to an invalid one and checks that casting shows the playback page
     * placeholder and reports one PLAYBACK_ERROR without ever starting playback.
     */
    private class ErrorPlaceholderIsDisplayedProperly extends BaseChromecastPlaybackIntegrationTest {

        @Override
        public String uniqueId() {
            return "11e1d1931db34ee6dae5d8563f51b2e1";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // getStringPrefKey is called directly while setupSteps builds its steps, so the value
            // of DEBUG_REQUEST_INVALID_URL is read then and stored as the streaming URL override.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE,
                    fixtures.applicationPreferencesFixtures.getStringPrefKey(FonseApplicationPreferenceKeys.DEBUG_REQUEST_INVALID_URL)));
            // The client-initiated automatic retry feature for Chromecast playback is overridden
            // to false for this user, so the run does not take any path gated by that feature.
            given(fixtures.currentUserFixtures.currentUser().hasOverriddenFeature(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ON_CHROMECAST, false));

            StateValue currentlyPlayingCurrentChannel = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnCastingDevice(PlaybackAvailabilityService.Target.CHROMECAST));

            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());
            // Only 2 seconds of casting, with the placeholder expected on the playback page;
            // stopErroredCasting ends the session instead of stopActiveCasting.
            when(fixtures.playbackFixtures
                    .playingEpgScheduleItemOnDevice(currentlyPlayingCurrentChannel)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(2L)).stopErroredCasting());

            // PLAYBACK_START is forbidden along with both stream failure types, and exactly one
            // PLAYBACK_ERROR must carry the factory's expected error parameters.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR, ChromecastPlaybackAnalyticsParametersFactory.createPlaybackErrorExpectedParameters())
            );
        }
    }
}
