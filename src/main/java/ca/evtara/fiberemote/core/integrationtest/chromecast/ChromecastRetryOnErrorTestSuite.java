/*
 * Defines twelve Chromecast integration tests for how playback recovers, or fails to recover,
 * after stream errors. They cover VOD assets, EPG schedule items and PVR recordings, with a
 * succeeding and a failing variant for errors at start and for errors during ongoing playback.
 * Each test's setupSteps registers given preconditions such as an analytics inspector, playback
 * preferences, an asset and the Chromecast setup. It then runs when steps (a 2-second wait, then
 * playing on the device for a fixed window before stopping the cast) and a final then step that
 * validates the recorded analytics events. The start tests steer the outcome with the
 * alternate-streaming-URL validity choice (VALID or INVALID), while the ongoing tests use boolean
 * preferences plus a 30-second fake error delay, and two helper methods build the expected
 * parameter maps that the start tests share.
 */
package ca.evtara.fiberemote.core.integrationtest.chromecast;

import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.playback.session.impl.StreamingUrlValidity;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The test classes below are non-static inner classes, which lets them call this suite's private
 * helper methods and read its duration constants.
 */
public class ChromecastRetryOnErrorTestSuite extends ChromecastIntegrationTestSuite {
    /**
     * Playback window for the six start-of-playback tests, passed to during(...) before casting is
     * stopped.
     */
    private static final SCRATCHDuration ON_START_PLAYBACK_DURATION = SCRATCHDuration.ofSeconds(15);
    /**
     * Playback window for the six ongoing-playback tests; the 30-second fake error delay those
     * tests set is shorter than this 60-second window.
     */
    private static final SCRATCHDuration ONGOING_PLAYBACK_DURATION = SCRATCHDuration.ofSeconds(60);

    /**
     * Pause of 2 seconds that every test runs as its first when step, before playback is
     * requested.
     */
    private static final SCRATCHDuration WAIT_BEFORE_PLAYBACK_DURATION = SCRATCHDuration.ofSeconds(2);

    /**
     * Recordings picked through durationGreaterThan must be longer than 5 minutes, which is well
     * above both the 15-second and the 60-second playback windows.
     */
    private static final SCRATCHDuration RECORDING_MINIMUM_DURATION = SCRATCHDuration.ofMinutes(5);

    /**
     * Passes both arguments unchanged to the parent suite.
     */
    public ChromecastRetryOnErrorTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService targetService) {
        super(fixtures, targetService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Builds the fixed list of all twelve tests: the three start successes, then the three
        // start failures, then the six ongoing tests, alternating success and failure for each
        // content type. A new inner test class runs only if it is also added here.
        return TiCollectionsUtils.listOf(
                new RetryOnStartScheduleItemSucceeds(),
                new RetryOnStartVodSucceeds(),
                new RetryOnStartRecordingSucceeds(),

                new RetryOnStartScheduleItemFails(),
                new RetryOnStartVodFails(),
                new RetryOnStartRecordingFails(),

                new RetryOnOngoingPlaybackScheduleItemSucceeds(),
                new RetryOnOngoingPlaybackScheduleItemFails(),
                new RetryOnOngoingPlaybackVodSucceeds(),
                new RetryOnOngoingPlaybackVodFails(),
                new RetryOnOngoingPlaybackRecordingSucceeds(),
                new RetryOnOngoingPlaybackRecordingFails()
        );
    }

    /**
     * Builds the matchers for a stream-failure event. The count must equal streamFailureCount, the
     * streaming URL must equal the DEBUG_REQUEST_INVALID_URL string preference, and, when the flag
     * is set, the time since the last failure must equal 0. For example, (2, true) yields three
     * entries, as used by the start-success tests for STREAM_FAILURE_RESUMED. (1, false) yields
     * two entries, as used by the start-failure tests for STREAM_FAILURE.
     */
    private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackStreamFailureExpectedParameters(int streamFailureCount, boolean includeTimeSinceLastEvent) {
        // A fresh map is made on each call, so every test gets its own expectations object.
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedEventParameters = new HashMap<>();
        // The int is autoboxed to Integer so that it fits the Object-typed matcher.
        expectedEventParameters.put(PlaybackAnalyticsEventParamName.STREAM_FAILURE_COUNT, EqualMatcher.<Object>isEqualTo(streamFailureCount));
        // The expected URL is read from the preference fixtures when this helper runs, that is,
        // while setupSteps builds the then step, and not later when the events are checked.
        expectedEventParameters.put(PlaybackAnalyticsEventParamName.STREAMING_URL, EqualMatcher.<Object>isEqualTo(fixtures.applicationPreferencesFixtures.getStringPrefKey
                (FonseApplicationPreferenceKeys.DEBUG_REQUEST_INVALID_URL)));

        // Only the start-success tests pass true; the start-failure tests pass false, so their map
        // carries no time-since-last-failure entry.
        if(includeTimeSinceLastEvent){
            expectedEventParameters.put(PlaybackAnalyticsEventParamName.TIME_SINCE_LAST_STREAM_FAILURE, EqualMatcher.<Object>isEqualTo(0));
        }

        return expectedEventParameters;
    }

    /**
     * Builds the PLAYBACK_ERROR expectations for the start-failure tests. Play time since the last
     * event and playback duration must both equal 0, which agrees with those tests also forbidding
     * PLAYBACK_START. The five remaining fields are only required to be present and non-null.
     */
    private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameterOnRetry() {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedEventParameters = new HashMap<>();
        expectedEventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, EqualMatcher.<Object>isEqualTo(0));
        expectedEventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, EqualMatcher.<Object>isEqualTo(0));
        // For this and the next four keys, only presence is checked, not the actual text or type.
        expectedEventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, NotNullMatcher.<Object>isNotNull());
        expectedEventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_DESCRIPTION, NotNullMatcher.<Object>isNotNull());
        expectedEventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, NotNullMatcher.<Object>isNotNull());
        expectedEventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, NotNullMatcher.<Object>isNotNull());
        expectedEventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, NotNullMatcher.<Object>isNotNull());

        return expectedEventParameters;
    }

    /**
     * Overrides the parent's priority with 1; the meaning of the number is defined by the parent
     * suite.
     */
    @Override
    public int runAllPriority() {
        return 1;
    }

    /**
     * Start-of-playback VOD test where the alternate URLs are VALID. It expects exactly one
     * PLAYBACK_START and one STREAM_FAILURE_RESUMED with a failure count of 2 and a time since
     * last failure of 0, and it forbids PLAYBACK_ERROR.
     */
    private class RetryOnStartVodSucceeds extends BaseChromecastPlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The inspector is registered before playback so that the validator in the then step
            // can read the events captured from it.
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // VALID here against INVALID in RetryOnStartVodFails is the only difference between
            // the two tests' given steps.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey
                    (FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.VALID));
            StateValue asset = given(fixtures.vodAssetFixtures.aVodAsset());
            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            // A successful run ends with stopActiveCasting, whereas the failing twin ends with
            // stopErroredCasting.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(asset).during(ON_START_PLAYBACK_DURATION)
                    .stopActiveCasting());

            // Each check is chained through then(). The expected stream-failure count of 2 comes
            // from the helper, and the forbidden PLAYBACK_ERROR separates a recovered start from a
            // failed one.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED, createPlaybackStreamFailureExpectedParameters(2, true)).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId() {
            // Fixed literal identifier for this test; each test class returns its own literal.
            return "e2f0f67c867abd791d9cc02c626f7dd8";
        }
    }

    /**
     * Start-of-playback VOD test where the alternate URLs are INVALID. It expects one
     * PLAYBACK_ERROR carrying the zero-duration error fields, a STREAM_FAILURE with a count of 1
     * and no time entry, and no PLAYBACK_START.
     */
    private class RetryOnStartVodFails extends BaseChromecastPlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey
                    (FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.INVALID));
            StateValue asset = given(fixtures.vodAssetFixtures.aVodAsset());
            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            // expectingPlaybackPagePlaceholder is added only in the failing tests, where the
            // playback page is expected to show its placeholder instead of playing.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(asset)
                            .expectingPlaybackPagePlaceholder()
                            .during(ON_START_PLAYBACK_DURATION)
                    .stopErroredCasting());

            // STREAM_FAILURE is checked with recordedAnEventOfType, unlike the
            // recordedASingleEventOfType checks used for PLAYBACK_ERROR here and throughout the
            // success tests.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR, createPlaybackErrorExpectedParameterOnRetry()).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE, createPlaybackStreamFailureExpectedParameters(1, false)).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
        }

        @Override
        public String uniqueId() {
            return "9087e0f6f12c6a659884253d3094a04d";
        }
    }

    /**
     * Start-of-playback schedule item test with VALID alternate URLs; its expectations are the
     * same as in RetryOnStartVodSucceeds.
     */
    private class RetryOnStartScheduleItemSucceeds extends BaseChromecastPlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // The item must be currently playing and playable on the CHROMECAST target, so that
            // the cast can start immediately.
            StateValue scheduleItemDetails = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying()
                            .playableOnCastingDevice(PlaybackAvailabilityService.Target.CHROMECAST));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey
                    (FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.VALID));
            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            // Schedule items use playingEpgScheduleItemOnDevice; the window, the stop call and the
            // checks match the VOD success test.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItemDetails)
                            .during(ON_START_PLAYBACK_DURATION).stopActiveCasting());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED, createPlaybackStreamFailureExpectedParameters(2, true)).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId() {
            return "ff493fd3ed568124788ddba3d0030201";
        }
    }

    /**
     * Start-of-playback schedule item test with INVALID alternate URLs; it expects the same error,
     * failure and no-start pattern as RetryOnStartVodFails.
     */
    private class RetryOnStartScheduleItemFails extends BaseChromecastPlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey
                    (FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.INVALID));
            // The same currently-playing, Chromecast-playable item is required as in the success
            // test.
            StateValue scheduleItemDetails = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying()
                    .playableOnCastingDevice(PlaybackAvailabilityService.Target.CHROMECAST));
            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItemDetails)
                    .expectingPlaybackPagePlaceholder()
                    .during(ON_START_PLAYBACK_DURATION).stopErroredCasting());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR, createPlaybackErrorExpectedParameterOnRetry()).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE, createPlaybackStreamFailureExpectedParameters(1, false)).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
        }

        @Override
        public String uniqueId() {
            return "5251b2d372e34971f8feb487abbd84f0";
        }
    }

    /**
     * Start-of-playback recording test with VALID alternate URLs; it expects one start, one
     * resumed stream failure with a count of 2, and no error.
     */
    private class RetryOnStartRecordingSucceeds extends BaseChromecastPlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey
                    (FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.VALID));
            // A PVR recording longer than RECORDING_MINIMUM_DURATION is requested, and it must be
            // currently playable on the device.
            StateValue asset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                    .durationGreaterThan(RECORDING_MINIMUM_DURATION)
                            .currentlyPlayableOnDevice());
            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(asset).during(ON_START_PLAYBACK_DURATION)
                    .stopActiveCasting());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED, createPlaybackStreamFailureExpectedParameters(2, true)).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId() {
            return "8dced3ee8fdd230d6c077bdbd777040b";
        }
    }

    /**
     * Start-of-playback recording test with INVALID alternate URLs; it expects the same error,
     * failure and no-start pattern as the other start-failure tests.
     */
    private class RetryOnStartRecordingFails extends BaseChromecastPlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey
                    (FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.INVALID));
            // This recording is selected only by playability on the device; no durationGreaterThan
            // filter is applied.
            StateValue asset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                    .currentlyPlayableOnDevice());
            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(asset)
                    .expectingPlaybackPagePlaceholder()
                    .during(ON_START_PLAYBACK_DURATION).stopErroredCasting());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR, createPlaybackErrorExpectedParameterOnRetry()).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE, createPlaybackStreamFailureExpectedParameters(1, false)).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
        }

        @Override
        public String uniqueId() {
            return "8ccc4af3516e1a0ada99df484f5d1012";
        }
    }

    /**
     * Ongoing-playback VOD test. It turns on the duplicate-streaming-URL preference and sets the
     * fake error delay to 30, plays for 60 seconds, and then expects one PLAYBACK_START, one
     * STREAM_FAILURE_RESUMED and no PLAYBACK_ERROR.
     */
    private class RetryOnOngoingPlaybackVodSucceeds extends BaseChromecastPlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue asset = given(fixtures.vodAssetFixtures.aVodAsset());
            // The ongoing success tests set this boolean preference, while the ongoing failure
            // tests set PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS instead.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, true));
            // A delay value of 30 falls inside the 60-second ONGOING_PLAYBACK_DURATION window that
            // is used below.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));
            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(asset)
                    .during(ONGOING_PLAYBACK_DURATION).stopActiveCasting());

            // Unlike the start tests, STREAM_FAILURE_RESUMED is checked here without a parameter
            // map, so the failure count and URL are not compared.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId() {
            return "bmdQbGF5YmFja1ZvZFN1Y2Nlc3M";
        }
    }

    /**
     * Ongoing-playback VOD test with the alternate URLs invalidated. It expects exactly one each
     * of PLAYBACK_START, PLAYBACK_ERROR and STREAM_FAILURE.
     */
    private class RetryOnOngoingPlaybackVodFails extends BaseChromecastPlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue asset = given(fixtures.vodAssetFixtures.aVodAsset());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Setting this preference to true, together with the fake error delay, is what
            // separates this test's setup from RetryOnOngoingPlaybackVodSucceeds.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));
            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(asset)
                    .expectingPlaybackPagePlaceholder()
                    .during(ONGOING_PLAYBACK_DURATION).stopErroredCasting());

            // PLAYBACK_START is required here, whereas the start-failure tests forbid it; no
            // parameter maps are checked.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE));
        }

        @Override
        public String uniqueId() {
            return "uZ29pbmdQbGF5YmFja1ZvZEZhaWxz";
        }
    }

    /**
     * Ongoing-playback schedule item test; it expects one start, one resumed stream failure and no
     * error, with the duplicate-URL preference and a 30-second fake error delay.
     */
    private class RetryOnOngoingPlaybackScheduleItemSucceeds extends BaseChromecastPlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // The item must be currently playing and playable on the CHROMECAST target, as in the
            // start tests.
            StateValue scheduleItemDetails = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying()
                    .playableOnCastingDevice(PlaybackAvailabilityService.Target.CHROMECAST));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));
            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItemDetails)
                    .during(ONGOING_PLAYBACK_DURATION).stopActiveCasting());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId() {
            return "5YmFja1NjaGVkdWxlSXRlbVN1Y2Nlc3M=";
        }
    }

    /**
     * Ongoing-playback schedule item test with invalidated alternate URLs; it expects exactly one
     * start, one error and one stream failure.
     */
    private class RetryOnOngoingPlaybackScheduleItemFails extends BaseChromecastPlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue scheduleItemDetails = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying()
                    .playableOnCastingDevice(PlaybackAvailabilityService.Target.CHROMECAST));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));
            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            // The failing ongoing tests also expect the playback page placeholder and end with
            // stopErroredCasting.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItemDetails)
                    .expectingPlaybackPagePlaceholder()
                    .during(ONGOING_PLAYBACK_DURATION).stopErroredCasting());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE));
        }

        @Override
        public String uniqueId() {
            return "GF5YmFja1NjaGVkdWxlSXRlbUZhaWxz";
        }
    }

    /**
     * Ongoing-playback recording test; it expects one start, one resumed stream failure and no
     * error after 60 seconds of playback.
     */
    private class RetryOnOngoingPlaybackRecordingSucceeds extends BaseChromecastPlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // A recording longer than 5 minutes is needed, which is more than enough to cover the
            // 60-second window.
            StateValue asset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                    .durationGreaterThan(RECORDING_MINIMUM_DURATION)
                    .currentlyPlayableOnDevice());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));
            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(asset)
                            .during(ONGOING_PLAYBACK_DURATION)
                    .stopActiveCasting());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId() {
            return "dQbGF5YmFja1JlY29yZGluZ1N1Y2Nlc3M";
        }
    }

    /**
     * Ongoing-playback recording test with invalidated alternate URLs; it expects exactly one each
     * of PLAYBACK_START, PLAYBACK_ERROR and STREAM_FAILURE.
     */
    private class RetryOnOngoingPlaybackRecordingFails extends BaseChromecastPlaybackIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue asset = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                    .durationGreaterThan(RECORDING_MINIMUM_DURATION)
                    .currentlyPlayableOnDevice());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));
            given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(asset)
                    .expectingPlaybackPagePlaceholder()
                    .during(ONGOING_PLAYBACK_DURATION).stopErroredCasting());

            // These are the same three single-event checks as the other ongoing failure tests,
            // with no forbidden event type.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE));
        }

        @Override
        public String uniqueId() {
            return "pbmdQbGF5YmFja1JlY29yZGluZ0ZhaWxz";
        }
    }
}
