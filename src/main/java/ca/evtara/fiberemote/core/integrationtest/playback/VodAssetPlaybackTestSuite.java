/*
 * Defines a suite of playback integration tests for on-demand video assets, each written as given,
 * when and then steps. Each nested test class extends BasePlaybackIntegrationTest and builds its
 * scenario in setupSteps. Its given steps set up an analytics inspector, a subscribed user,
 * playback preferences and an asset, and its when step drives playback on the device through a
 * chain of timed actions. Its then steps check the recorded analytics events, the playback overlay
 * or the stored bookmark. createAllTests gathers the ten test instances the suite exposes, and
 * every nested test reads the shared fixtures through the enclosing suite instance.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackAnalyticsParametersFactory;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.AnalyticsFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.GreaterThanMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.rights.Right;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VodAssetPlaybackTestSuite extends PlaybackIntegrationTestSuite {

    /**
     * The fixtures passed here reach the nested tests because they are non-static inner classes
     * that read the fixtures field through this suite instance.
     */
    public VodAssetPlaybackTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService) {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Every test class declared below must be listed here to be part of the suite. The
        // explicit type witness fixes the element type to RunnableIntegrationTest, so the list
        // matches the declared return type even though each argument is a different private
        // subclass.
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
                new NoUnexpectedEventsSentInNewRelicForVodAssetPlaybackWhenGoodConnection(),
                new CanPlayOneVodAsset(),
                new CanPlayVodAssetTrailer(),
                new PauseSendNewRelicEventsWhenPlayingVodAsset(),
                new SeekSendNewRelicForVodAsset(),
                new VodBookmarkPositionIsCorrectlyUpdated(),
                new OverlayStateIsAsExpected(),
                new PreviousButtonSeeksAtTheBeginning(),
                new SurroundSoundDeviceOnBlocklist(),
                new SurroundSoundDeviceNotOnBlocklist()
        );
    }

    /**
     * Checks that a short session with pause, resume and both skip directions under normal
     * conditions produces the expected playback events and none of the buffering or alert events.
     */
    private class NoUnexpectedEventsSentInNewRelicForVodAssetPlaybackWhenGoodConnection extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The inspector is created before playback starts so it can observe every event the
            // session emits, and the same StateValue is handed to the validator afterwards.
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Turns on the ignore-bookmark playback preference, as most tests here do. The
            // bookmark test further down leaves it unset because it checks how the bookmark moves.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            // Timeline traced with the 2-second gaps: start at 0 s, pause at 2 s, play at 4 s,
            // skip back at 6 s, skip forward at 8 s, close at 10 s.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .during(SCRATCHDuration.ofSeconds(2)).pause()
                    .during(SCRATCHDuration.ofSeconds(2)).play()
                    .during(SCRATCHDuration.ofSeconds(2)).skipBack()
                    .during(SCRATCHDuration.ofSeconds(2)).skipForward()
                    .during(SCRATCHDuration.ofSeconds(2)).stopActivePlaybackByUsingCloseButton());

            // The first half of the expectations is kept in a variable so the chain can be
            // extended on the next statement. Buffering and alert events are forbidden, the start,
            // pause and resume events must each appear once, and at least one seek start and stop
            // pair must be present.
            AnalyticsFixtures.AnalyticsThenValidator analyticsBeginningExpected = fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .forbiddenEventOfType(FonseAnalyticsEventName.EAS_ALERT_SHOWN).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_BUFFERING).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_BUFFERING).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_PAUSE).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_RESUME).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING).then();

            // Adds a further seek start and stop pair, which together with the first pair matches
            // the two skip actions. It closes with exactly one stop event from the close button.
            then(analyticsBeginningExpected
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP)
            );
        }

        @Override
        public String uniqueId() {
            // Returns a fixed identifier for this test. Each test in the suite returns a different
            // one, so a new test needs its own distinct value.
            return "812060bb2a0f2001cee05350430dd3a9";
        }
    }

    /**
     * Plays an asset for a fixed time and checks that the start, one heartbeat and the stop events
     * carry the parameters built by the shared parameter factory.
     */
    private class CanPlayOneVodAsset extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            // The heartbeat delay is 30000 ms. toMillis returns a long, so it is cast to fit the
            // integer preference, and the value fits easily.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            // 35 seconds with a 30-second heartbeat delay puts exactly one heartbeat inside the
            // session: the first fires at 30 s and the next would come at 60 s, after the close.
            final SCRATCHDuration durationToWatch = SCRATCHDuration.ofSeconds(35);
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(durationToWatch).stopActivePlaybackByUsingCloseButton());
            // Stream failure events are forbidden, and each of the three playback events must be
            // recorded exactly once with its default expected parameters.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, PlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters()).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, PlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters()).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, PlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters())
            );
        }

        /**
         * Places this test in the stable, playback and smoke groups. Tests that do not override
         * groups keep whatever the base class returns.
         */
        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(
                    IntegrationTestGroup.STABLE,
                    IntegrationTestGroup.PLAYBACK,
                    IntegrationTestGroup.SMOKE
            );
        }

        @Override
        public String uniqueId() {
            return "75ba1a84df70781b6bb30228c5baf97c";
        }
    }

    /**
     * Same flow as the single-asset test but for the asset's trailer, with the TRAILER session
     * type checked in every expected event.
     */
    private class CanPlayVodAssetTrailer extends BasePlaybackIntegrationTest {

        /**
         * One field feeds both the preference set up below and the heartbeat expectation, so the
         * configured delay and the checked delay cannot drift apart. 6 seconds gives 6000 ms.
         */
        private final int hearbeatDelayInMillis = (int) SCRATCHDuration.ofSeconds(6).toMillis();

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, hearbeatDelayInMillis));
            // The asset must have a trailer, because playback below uses the trailer-specific play
            // step.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withTrailer());

            // With a 6000 ms heartbeat and 10 seconds of viewing, one heartbeat fires at 6 s and
            // the next would be due at 12 s, so exactly one is recorded.
            final SCRATCHDuration durationToWatch = SCRATCHDuration.ofSeconds(10);
            when(fixtures.playbackFixtures.playingVodAssetTrailerOnDevice(vodAsset).during(durationToWatch).stopActivePlaybackByUsingCloseButton());
            // Unlike the single-asset test, the heartbeat and stop expectations receive the
            // configured delay and the watch duration explicitly, along with the TRAILER session
            // type.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, PlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.TRAILER)).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, PlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(hearbeatDelayInMillis, PlaybackSessionType.TRAILER)).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, PlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(durationToWatch, PlaybackSessionType.TRAILER))
            );
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(
                    IntegrationTestGroup.STABLE,
                    IntegrationTestGroup.PLAYBACK,
                    IntegrationTestGroup.SMOKE
            );
        }

        @Override
        public String uniqueId() {
            return "a4ff4c6fff020b825f5bc52af4e1ce71";
        }
    }

    /**
     * Checks that pausing a session shows up in the heartbeat and resume events with the expected
     * paused-time parameters.
     */
    private class PauseSendNewRelicEventsWhenPlayingVodAsset extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            // Timeline: playing for 15 s, paused from 15 s to 35 s, playing again until the close
            // at 40 s. With the 30-second heartbeat delay, the heartbeat fires during the pause.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .during(SCRATCHDuration.ofSeconds(15)).pause()
                    .during(SCRATCHDuration.ofSeconds(20)).play()
                    .during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton()
            );
            // Traced numbers: at the 30 s heartbeat the session has been paused for 30 − 15 = 15
            // s, and the resume follows 20 s of pause. Each figure is reduced by 2000 ms before
            // being passed, giving 13000 and 18000, and how they are matched is decided by
            // createPausedExpectedParameters.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_PAUSE).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, PlaybackAnalyticsParametersFactory.createPausedExpectedParameters(15000 - 2000)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_RESUME, PlaybackAnalyticsParametersFactory.createPausedExpectedParameters(20000 - 2000)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP)
            );
        }

        @Override
        public String uniqueId() {
            return "78e8c4acd7bfe3f91eef9ce25fd5ba64";
        }
    }

    /**
     * Checks that a seek made with the progress bar emits a seek start and stop pair.
     */
    private class SeekSendNewRelicForVodAsset extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            // After 3 s of playback the progress bar is used to seek to the 40-second position,
            // and the session is closed 3 s later.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .during(SCRATCHDuration.ofSeconds(3)).seekUsingProgressBar(SCRATCHDuration.ofSeconds(40))
                    .during(SCRATCHDuration.ofSeconds(3)).stopActivePlaybackByUsingCloseButton()
            );
            // Only the stop-seeking event has its parameters checked: its time since seek begin
            // must be strictly greater than zero.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING,
                            PlaybackAnalyticsParametersFactory.createSingleExpectedParameter(
                                    PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_SEEK_BEGIN,
                                    GreaterThanMatcher.isGreaterThan(0)
                            )).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP)
            );
        }

        @Override
        public String uniqueId() {
            return "9b2eeccdff71670b1ea5fb13035c907a";
        }
    }

    /**
     * Checks that the previous action moves playback back to the start of the asset.
     */
    private class PreviousButtonSeeksAtTheBeginning extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            // Grants the seek trickplay right on the asset, so the previous action can perform a
            // seek.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withRight(null
                    , Right.TRICKPLAY_SEEK, Boolean.TRUE));

            // The previous action is taken 3 s into playback, so the playhead is away from zero
            // when it is pressed.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .during(SCRATCHDuration.ofSeconds(3)).previous()
                    .during(SCRATCHDuration.ofSeconds(3)).stopActivePlaybackByUsingCloseButton()
            );
            // The seek triggered by previous must end with a playhead position equal to 0.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING,
                            PlaybackAnalyticsParametersFactory.createSingleExpectedParameter(
                                    PlaybackAnalyticsEventParamName.PLAYBACK_PLAYHEAD_POSITION,
                                    EqualMatcher.isEqualTo(0))).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP)
            );
        }

        @Override
        public String uniqueId() {
            return "dde1ee4b4f5683b53bc0cf802370f066";
        }
    }

    /**
     * Checks that watching an asset that already has a bookmark moves that bookmark forward by the
     * time watched.
     */
    private class VodBookmarkPositionIsCorrectlyUpdated extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // Unlike the other playback tests, the ignore-bookmark preference is not set here,
            // because the test depends on bookmark handling. The asset gets the seek right and a
            // bookmark.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().withRight(null, Right.TRICKPLAY_SEEK, Boolean.TRUE).withBookmark());

            // Records the bookmark as it stands before playback, so it can serve as the reference
            // point for the later comparison.
            StateValue inPoint = given(fixtures.vodBookmarkFixtures.bookmarkForAsset(vodAsset));

            final SCRATCHDuration durationToWatch = SCRATCHDuration.ofSeconds(15);
            // Watches 15 s and then closes. The same duration is passed to the bookmark validator
            // as the expected advance.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .during(durationToWatch)
                    .stopActivePlaybackByUsingCloseButton());
            // Waits 3 s after closing, labelled for bookmarks to update, before the bookmark is
            // read.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(3), "bookmarks to update"));
            // Compares the current bookmark against the one captured before playback and the 15 s
            // watched.
            then(fixtures.vodBookmarkFixtures.theBookmarkValidator(vodAsset).isUpdatedAfterDelay(inPoint, durationToWatch));
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(
                    IntegrationTestGroup.STABLE,
                    IntegrationTestGroup.PLAYBACK,
                    IntegrationTestGroup.SMOKE
            );
        }

        @Override
        public String uniqueId() {
            return "e5143ef3a33c8ed755cb1686abcd417f";
        }
    }

    /**
     * Checks which overlay controls are shown while an asset is playing.
     */
    private class OverlayStateIsAsExpected extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            // No stop step follows, so the overlay is checked while playback is still running, 5 s
            // after it started.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .during(SCRATCHDuration.ofSeconds(5)));

            // Expects the progress bar to be visible and the title and provider fields to hold
            // this asset's values. The channel navigation buttons must be hidden and recording
            // must be disabled.
            then(fixtures.playbackFixtures.theOverlayValidator()
                    .progressBarIsVisible()
                    .titleLabelHasVodAssetTitleValue(vodAsset)
                    .channelInformationHasVodProviderName(vodAsset)
                    .channelUpButtonIsVisible(false)
                    .channelDownButtonIsVisible(false)
                    .lastChannelButtonIsVisible(false)
                    .recordButtonIsEnabled(false)
            );
        }

        @Override
        public String uniqueId() {
            return "b550f0c024e471165e2d82ec03b1d364";
        }
    }

    /**
     * With the surround blocklist holding no device, playback on this device is expected to report
     * the AC3 codec.
     */
    private class SurroundSoundDeviceNotOnBlocklist extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Adds a confirmation step for the person running the test, because the outcome
            // depends on a working 5.1 audio setup.
            given(fixtures.userInputFixture.userConfirmationStepRequired("Surround Sound Test", "Surround sound tests require a working 5.1 setup."));

            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The blocklist preference holds no device name, which is the counterpart of the
            // blocklist test that stores this device's name.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_AUDIO_SURROUND_BLOCKLIST, ""));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithoutSearch());

            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .during(SCRATCHDuration.ofSeconds(10))
                    .stopActivePlaybackByUsingCloseButton());
            // The start and stop events must each appear exactly once, and the stop event's codec
            // parameter must equal the AC3 key.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP,
                            VodAssetPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParametersForAudioCodec(
                                    PlaybackInfoProvider.AudioCodec.CODEC_AC3
                            )));
        }

        /**
         * The test is tied to the surround sound feature.
         */
        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.SURROUND_SOUND);
        }

        @Override
        public String uniqueId() {
            return "ba047ad918f003e61376d9860e3f8f9d";
        }
    }

    /**
     * Builds analytics expectations used only by the two surround sound tests.
     */
    private static class VodAssetPlaybackAnalyticsParametersFactory {

        /**
         * Returns a map with a single entry, so only the codec parameter of the matched event is
         * checked.
         */
        private static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParametersForAudioCodec(PlaybackInfoProvider.AudioCodec expectedCodec) {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<>();
            // The comparison uses the codec's key rather than the enum constant, so the expected
            // value is the same key the codec exposes.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CODEC, EqualMatcher.isEqualTo(expectedCodec.getKey()));
            return expectedParameters;
        }
    }

    /**
     * With this device's own name in the surround blocklist, the same playback is expected to
     * report AAC instead of AC3.
     */
    private class SurroundSoundDeviceOnBlocklist extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.userInputFixture.userConfirmationStepRequired("Surround Sound Test", "Surround sound tests require a working 5.1 setup."));

            // The device name comes from the platform layer at run time, so the blocklist entry
            // matches whichever device runs the test.
            String deviceName = PlatformSpecificImplementations.getInstance().getDeviceName();

            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The blocklist preference is set to exactly this device's name, with no other
            // entries.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_AUDIO_SURROUND_BLOCKLIST
                    , deviceName));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithoutSearch());

            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .during(SCRATCHDuration.ofSeconds(10))
                    .stopActivePlaybackByUsingCloseButton());
            // Apart from the expected codec, these are the same expectations as the
            // not-blocklisted test, so the two tests together contrast the AC3 and AAC outcomes.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP,
                            VodAssetPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParametersForAudioCodec(
                                    PlaybackInfoProvider.AudioCodec.CODEC_AAC
                            )));
        }

        /**
         * Like its counterpart, this test is tied to the surround sound feature.
         */
        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.SURROUND_SOUND);
        }

        @Override
        public String uniqueId() {
            return "c3325f69c4551bed6af75f9ae40b104a";
        }
    }
}
