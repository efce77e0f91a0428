/*
 * Integration tests for the player's automatic retry after playback errors. They cover live EPG
 * schedule items, VOD assets and PVR recordings, both at playback start and during ongoing
 * playback, plus cases where no retry may happen. createAllTests builds the suite's test
 * instances. Each nested test's setupSteps registers given steps (an analytics inspector, content,
 * user and application-preference setup), when steps (waits and a chained playback script on the
 * device), and then steps that check the ordered analytics events that inspector captured. The
 * class constants fix the timing these scripts share, RetryOnErrorAnalyticsParametersFactory
 * builds reusable expected-parameter matchers, and tests built on BaseLiveLongPauseBufferTest are
 * handed the suite's fixtures through their constructors.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.integrationtest.BaseRetryOnErrorIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.preferences.ApplicationPreferencesFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.CloseToMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.playback.PauseBufferType;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.session.impl.StreamingUrlValidity;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suite whose nested test classes are non-static inner classes bound to this instance, so they can
 * reach RetryOnErrorTestSuite.this.fixtures and the private constants below.
 */
public class RetryOnErrorTestSuite extends PlaybackIntegrationTestSuite
{
    /**
     * Single source for both buffering durations below: 10 gives BUFFERING_TIMEOUT_DURATION of 10
     * s and MORE_THAN_BUFFERING_TIMEOUT_DURATION of 11 s. Editing it shifts both and keeps the
     * one-second margin that makes the fake stall outlast the configured timeout.
     */
    private static final int BUFFERING_TIMEOUT_IN_SECONDS = 10;
    /**
     * Value written into the error-type allow list preference by
     * PlayerDoesNotRetryWhenErrorTypeNotAllowed, a test that then forbids the start, stream
     * failure and stream failure resumed events.
     */
    private static final String NO_ERROR_TYPE_ALLOWED = "";
    /**
     * Comma-joined numeric codes of MEDIA_NOT_FOUND, NETWORK_ISSUE and UNKNOWN, in that order,
     * each turned to text with String.valueOf, so the result holds three entries and two commas.
     * PlayerDoesNotRetryWhenErrorCodeBlocked stores it in the error-code block list preference and
     * then expects an error with no retry events.
     */
    private static final String ERROR_CODE_BLOCK_LIST = StringUtils.joinStrings(TiCollectionsUtils.listOf(String.valueOf(PlaybackError.Code.MEDIA_NOT_FOUND.code()), String.valueOf(PlaybackError.Code.NETWORK_ISSUE.code()), String.valueOf(PlaybackError.Code.UNKNOWN.code())), ",");

    /**
     * Playback window for the start-of-playback tests: playback or its error placeholder runs for
     * 15 s before the close button is used, so the retry events those tests expect have to appear
     * within this span.
     */
    private static final SCRATCHDuration ON_START_PLAYBACK_DURATION = SCRATCHDuration.ofSeconds(15L);
    /**
     * Playback window for the ongoing-playback tests. At 60 s it is twice the 30 those tests set
     * for PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, leaving another 30 s after that
     * delay for retry events to be recorded.
     */
    private static final SCRATCHDuration ONGOING_PLAYBACK_DURATION = SCRATCHDuration.ofSeconds(60);
    /**
     * Two-second pause the timing fixture takes just before a playback script starts, in the tests
     * that wait before playing.
     */
    private static final SCRATCHDuration WAIT_BEFORE_PLAYBACK_DURATION = SCRATCHDuration.ofSeconds(2L);

    /**
     * Public lower bound for the recordings these tests pick. Five minutes is more than the 2 s
     * wait plus 60 s of play that the ongoing recording tests spend, and more than the 31 s
     * buffering script.
     */
    public static final SCRATCHDuration RECORDING_MINIMUM_DURATION = SCRATCHDuration.ofMinutes(5);

    /**
     * Three seconds, used twice in PlayerRetryOnStartScheduleItemWithLongBufferSucceeds: as the
     * allowed gap between the two captured EPG times and, doubled to 6 s, as the wait between
     * closing the first session and restarting.
     */
    private static final SCRATCHDuration STREAMING_SEGMENT_DURATION = SCRATCHDuration.ofSeconds(3);
    /**
     * Ten-second timeout. After toSeconds() and an int cast it is written into both the optimistic
     * and default buffering timeout preferences, and it is also the length of normal play before
     * and after fake buffering in the buffering tests.
     */
    public static final SCRATCHDuration BUFFERING_TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(BUFFERING_TIMEOUT_IN_SECONDS);
    /**
     * Eleven seconds of fake buffering, one second past the 10 s timeout set in the preferences,
     * so the stall lasts longer than the configured timeout.
     */
    public static final SCRATCHDuration MORE_THAN_BUFFERING_TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(BUFFERING_TIMEOUT_IN_SECONDS + 1);

    /**
     * Hands the fixtures factory and service to PlaybackIntegrationTestSuite. The nested tests
     * read them back through the fixtures field.
     */
    public RetryOnErrorTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service)
    {
        super(fixtures, service);
    }

    /**
     * Builds 24 new test instances per call: five no-retry cases, then nine schedule item cases,
     * five VOD cases and five recording cases. Each instance is an inner class bound to this
     * suite.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        return TiCollectionsUtils.listOf(
                new PlayerDoesNotRetryWhenAutoRetryIsOff(),
                new PlayerDoesNotRetryWhenErrorTypeNotAllowed(),
                new PlayerDoesNotRetryWhenErrorCodeBlocked(),
                new PlayerDoesNotRetryForPayPerView(),
                new PlayerDoesNotRetryWhenParentalControlIsEnabled(),
                new PlayerRetryOnStartScheduleItemSucceeds(),
                new PlayerRetryOnStartScheduleItemOnErrorFails(),
                new PlayerRetryOnStartScheduleItemWithLongBufferSucceeds(),
                new PlayerRetryOnStartScheduleItemOnErrorFailsWithLongBuffer(),
                new PlayerRetryWhenBufferingOnScheduleItemSucceeds(),
                new PlayerRetryOnOngoingPlaybackScheduleItemSucceeds(),
                new PlayerRetryOnOngoingPlaybackScheduleItemFails(),
                new PlayerRetryOnOngoingPlaybackScheduleItemWithLongBufferSucceeds(),
                new PlayerRetryOnOngoingPlaybackScheduleItemWithLongBufferFails(),
                new PlayerRetryOnStartVodSucceeds(),
                new PlayerRetryOnStartVodAssetOnErrorFails(),
                new PlayerRetryOnOngoingPlaybackVodSucceeds(),
                new PlayerRetryOnOngoingPlaybackVodFails(),
                new PlayerRetryWhenBufferingOnVodSucceeds(),
                new PlayerRetryOnStartRecordingAssetSucceeds(),
                new PlayerRetryOnStartRecordingAssetOnErrorFails(),
                new PlayerRetryOnOngoingPlaybackRecordingSucceeds(),
                new PlayerRetryOnOngoingPlaybackRecordingFails(),
                new PlayerRetryWhenBufferingOnRecordingSucceeds()
        );
    }

    /**
     * Static builders for the expected analytics parameter maps handed to the validator. Each call
     * makes its own HashMap, so one test can add or change entries without touching another test's
     * expectations.
     */
    private static final class RetryOnErrorAnalyticsParametersFactory
    {

        /**
         * Expected parameters for STREAM_FAILURE or STREAM_FAILURE_RESUMED: the failure count must
         * equal expectedValue, and the streaming URL must equal what
         * applicationPreferencesFixtures returns for DEBUG_REQUEST_INVALID_URL. For example, (2,
         * true, prefs) yields three entries: count 2, that URL, and 0 for time since last failure.
         * (2, false, prefs) yields just the first two.
         */
        public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackStreamFailureExpectedParameters(int expectedValue, boolean isSuccess, ApplicationPreferencesFixtures applicationPreferencesFixtures)
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParams = new HashMap<>();
            expectedParams.put(PlaybackAnalyticsEventParamName.STREAM_FAILURE_COUNT, EqualMatcher.isEqualTo(expectedValue));
            expectedParams.put(PlaybackAnalyticsEventParamName.STREAMING_URL, EqualMatcher.isEqualTo(applicationPreferencesFixtures.getStringPrefKey(FonseApplicationPreferenceKeys.DEBUG_REQUEST_INVALID_URL)));
            // Only the success path checks the time since the last failure. Failure callers pass
            // false, so that parameter is left unchecked rather than matched against a value.
            if (isSuccess)
                expectedParams.put(PlaybackAnalyticsEventParamName.TIME_SINCE_LAST_STREAM_FAILURE, EqualMatcher.isEqualTo(0));
            return expectedParams;
        }

        /**
         * Expected parameters for a PLAYBACK_ERROR that reports no play time: play time since the
         * last event and playback duration must both be exactly 0. The streaming URL type, error
         * description and English user-facing message only need to be non-null; their text is not
         * compared.
         */
        public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameterOnRetry()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParams = new HashMap<>();
            expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, EqualMatcher.isEqualTo(0));
            expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, EqualMatcher.isEqualTo(0));
            expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, NotNullMatcher.isNotNull());
            expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_DESCRIPTION, NotNullMatcher.isNotNull());
            expectedParams.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, NotNullMatcher.isNotNull());
            return expectedParams;
        }
    }


    /**
     * Plays a recording for 10 s, then fakes buffering for a full minute, six times the 10 s
     * timeout, and expects the error placeholder instead of a recovery. The validator wants
     * PLAYBACK_START, PLAYBACK_ERROR and STREAM_FAILURE, each as a single event and listed in that
     * order.
     */
    private class PlayerShowErrorWhenBufferingOnRecordingFails extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The inspector handle returned here is what the then step later passes to the
            // validator, tying the assertions to the events this inspector captured.
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // The recording must be a recorded PVR recording longer than
            // RECORDING_MINIMUM_DURATION (5 min) and currently playable on the device.
            final StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().durationGreaterThan(RECORDING_MINIMUM_DURATION).currentlyPlayableOnDevice());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // Enabled here, as in the buffering and ongoing recovery tests. The ongoing failure
            // tests set it to false and turn INVALIDATE_ALTERNATE_URLS on instead.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, true));
            // The optimistic and default buffering timeouts get the same 10 s, so the outcome does
            // not depend on which of the two the player applies.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OPTIMISTIC_BUFFERING_TIMEOUT_IN_SECONDS, (int) BUFFERING_TIMEOUT_DURATION.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEFAULT_BUFFERING_TIMEOUT_IN_SECONDS, (int) BUFFERING_TIMEOUT_DURATION.toSeconds()));

            // Script in order: 10 s of normal play, fake buffering on for one minute, fake
            // buffering off, then the playback page placeholder is expected and the errored
            // playback is closed with the close button.
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .during(SCRATCHDuration.ofSeconds(10))
                    .setFakeBufferingEnabled(true)
                    .during(SCRATCHDuration.ofMinutes(1))
                    .setFakeBufferingEnabled(false)
                    .expectingPlaybackPagePlaceholder()
                    .stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE)
            );
        }

        @Override
        public String uniqueId()
        {
            // Fixed identifier string for this test; each test in this suite returns a different
            // literal.
            return "83f344fe32e5de1ad42ca3d2314122af";
        }
    }

    /**
     * Recovery after a buffering stall on a recording: 10 s of play, 11 s of fake buffering (one
     * second past the 10 s timeout), then 10 s more of play, 31 s in all, with no close step. The
     * validator expects a PLAYBACK_START and then a single STREAM_FAILURE_RESUMED.
     */
    private class PlayerRetryWhenBufferingOnRecordingSucceeds extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().durationGreaterThan(RECORDING_MINIMUM_DURATION).currentlyPlayableOnDevice());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OPTIMISTIC_BUFFERING_TIMEOUT_IN_SECONDS, (int) BUFFERING_TIMEOUT_DURATION.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEFAULT_BUFFERING_TIMEOUT_IN_SECONDS, (int) BUFFERING_TIMEOUT_DURATION.toSeconds()));

            // Timeline in script order: play 10 s, enable fake buffering, stay 11 s, disable it,
            // play 10 s. The stall therefore spans roughly 10 s to 21 s into the session.
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .during(BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(true)
                    .during(MORE_THAN_BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(false)
                    .during(BUFFERING_TIMEOUT_DURATION));

            // START is checked with recordedAnEventOfType, while the resumed event goes through
            // the single-event form.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
            );
        }

        @Override
        public String uniqueId()
        {
            return "UGxheWVyUmV0cnlXaGVuQnVmZmVyaW5nT25SZWNvcmRpbmdTdWNjZWVkcw";
        }
    }

    /**
     * Same stall-and-recover script as the recording variant, run on a currently airing EPG
     * schedule item that is playable on the device for the current network state.
     */
    private class PlayerRetryWhenBufferingOnScheduleItemSucceeds extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OPTIMISTIC_BUFFERING_TIMEOUT_IN_SECONDS, (int) BUFFERING_TIMEOUT_DURATION.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEFAULT_BUFFERING_TIMEOUT_IN_SECONDS, (int) BUFFERING_TIMEOUT_DURATION.toSeconds()));

            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem)
                    .during(BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(true)
                    .during(MORE_THAN_BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(false)
                    .during(BUFFERING_TIMEOUT_DURATION));

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
            );
        }

        @Override
        public String uniqueId()
        {
            return "UGxheWVyUmV0cnlXaGVuQnVmZmVyaW5nT25TY2hlZHVsZUl0ZW1TdWNjZWVkcw";
        }
    }

    /**
     * Same stall-and-recover script, run on a VOD asset picked by aVodAsset() with no further
     * filters.
     */
    private class PlayerRetryWhenBufferingOnVodSucceeds extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OPTIMISTIC_BUFFERING_TIMEOUT_IN_SECONDS, (int) BUFFERING_TIMEOUT_DURATION.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEFAULT_BUFFERING_TIMEOUT_IN_SECONDS, (int) BUFFERING_TIMEOUT_DURATION.toSeconds()));

            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .during(BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(true)
                    .during(MORE_THAN_BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(false)
                    .during(BUFFERING_TIMEOUT_DURATION));

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)

            );
        }

        @Override
        public String uniqueId()
        {
            return "UGxheWVyUmV0cnlXaGVuQnVmZmVyaW5nT25Wb2RTdWNjZWVkcw";
        }
    }

    /**
     * Start-of-playback recovery on a live schedule item, with alternate streaming URLs marked
     * VALID and alternate-URL invalidation off. It expects one PLAYBACK_START, then a single
     * STREAM_FAILURE_RESUMED whose count is 2 and whose streaming URL equals the
     * DEBUG_REQUEST_INVALID_URL preference, and forbids PLAYBACK_ERROR.
     */
    private class PlayerRetryOnStartScheduleItemSucceeds extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // VALID here is what separates this test from
            // PlayerRetryOnStartScheduleItemOnErrorFails, which sets INVALID and expects the error
            // placeholder.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY,
                    StreamingUrlValidity.VALID)
            );

            // Set explicitly to false; the ongoing failure tests set this key to true.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS, false));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            // Plays for ON_START_PLAYBACK_DURATION (15 s) and closes with
            // stopActivePlaybackByUsingCloseButton, the step used where no error placeholder is
            // expected, unlike stopErroredPlaybackByUsingCloseButton in the failing variants.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem).during(ON_START_PLAYBACK_DURATION)
                    .stopActivePlaybackByUsingCloseButton());

            // Trace: createPlaybackStreamFailureExpectedParameters(2, true, prefs) gives
            // STREAM_FAILURE_COUNT = 2, STREAMING_URL = the DEBUG_REQUEST_INVALID_URL preference
            // and TIME_SINCE_LAST_STREAM_FAILURE = 0 for the resumed event. The forbidden
            // PLAYBACK_ERROR check comes last in the chain.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED, RetryOnErrorAnalyticsParametersFactory
                            .createPlaybackStreamFailureExpectedParameters(2, true, fixtures.applicationPreferencesFixtures)).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR)
            );
        }

        @Override
        public String uniqueId()
        {
            return "473be768f093c5fcec9164c413d3c85c";
        }
    }

    /**
     * Start-of-playback failure on a live schedule item with alternate streaming URLs marked
     * INVALID. The script expects the playback page placeholder and closes an errored playback.
     * The validator wants one PLAYBACK_ERROR with the on-retry parameters, a STREAM_FAILURE with
     * count 2 and no time-since-failure check, and no PLAYBACK_START.
     */
    private class PlayerRetryOnStartScheduleItemOnErrorFails extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY,
                    StreamingUrlValidity.INVALID)
            );
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem)
                    .expectingPlaybackPagePlaceholder()
                    .during(ON_START_PLAYBACK_DURATION)
                    .stopErroredPlaybackByUsingCloseButton());

            // STREAM_FAILURE is checked with recordedAnEventOfType and isSuccess false, so its map
            // holds only the count of 2 and the debug invalid URL.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR,
                            RetryOnErrorAnalyticsParametersFactory.createPlaybackErrorExpectedParameterOnRetry()).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE,
                            RetryOnErrorAnalyticsParametersFactory.createPlaybackStreamFailureExpectedParameters(2, false, fixtures.applicationPreferencesFixtures)
                    ).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
            );
        }

        @Override
        public String uniqueId()
        {
            return "2a165da9ec3c6a5218675fca1bcfde8f";
        }
    }

    /**
     * Long pause-buffer start recovery. A first session on a live item seeks 15 s back, the
     * SHORT-to-LONG buffer switch is validated, the EPG time is captured and the session is
     * closed. After PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO is removed, a second session with
     * VALID alternate URLs must resume near that EPG time and log a single STREAM_FAILURE_RESUMED
     * without PLAYBACK_ERROR.
     */
    private class PlayerRetryOnStartScheduleItemWithLongBufferSucceeds extends BaseLiveLongPauseBufferTest
    {
        /**
         * The base class takes the fixtures explicitly, so the constructor passes along the
         * enclosing suite's fixtures field.
         */
        private PlayerRetryOnStartScheduleItemWithLongBufferSucceeds()
        {
            super(RetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupNoExceptionsRecorded()
        {
            // Skips the check that no exceptions were recorded
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // givenEpgScheduleItem is inherited from BaseLiveLongPauseBufferTest, unlike the
            // fixture chain the other schedule item tests build inline.
            final StateValue<EpgScheduleItem> scheduleItem = givenEpgScheduleItem();
            // Empty holders filled by the capture steps in the two playback scripts, then compared
            // by the utils fixture once both sessions have run.
            final StateValue<KompatInstant> epgTimeAtStart = new StateValue<>();
            final StateValue<KompatInstant> epgTimeAfterRestart = new StateValue<>();
            // Three-second tolerance, one STREAMING_SEGMENT_DURATION, allowed between the two
            // captured EPG times.
            final SCRATCHDuration bufferLengthInSecondsDelay = STREAMING_SEGMENT_DURATION;

            // First session: 15 s of live play, a 15 s seek backward, a wait for
            // PLAYBACK_SWITCHING_STREAM_END, one more second, then the EPG current time is stored
            // in epgTimeAtStart before closing.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem)
                    .during(SCRATCHDuration.ofSeconds(15))
                    .seekRelativeToCurrentPosition(SCRATCHDuration.ofSeconds(-15))
                    .waitForEvents(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                    .wait(SCRATCHDuration.ofSeconds(1))
                    .captureEpgCurrentTimeInto(epgTimeAtStart, 1)
                    .stopActivePlaybackByUsingCloseButton());

            // These preference changes are when steps rather than given steps, so they take effect
            // after the first session has run, not at setup time.
            when(fixtures.applicationPreferencesFixtures.removeIntegrationTestPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO));
            when(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY,StreamingUrlValidity.VALID));
            when(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS, false));
            // Waits STREAMING_SEGMENT_DURATION.toSeconds() * 2 = 3 * 2 = 6 s between closing the
            // first session and starting the second.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(STREAMING_SEGMENT_DURATION.toSeconds() * 2)));
            // The restart does not wait for the start-playback event and captures the EPG time
            // right away, then plays 15 s and closes an active playback.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem)
                    .withoutWaitingForStartPlaybackEvent()
                    .captureEpgCurrentTimeInto(epgTimeAfterRestart)
                    .during(ON_START_PLAYBACK_DURATION)
                    .stopActivePlaybackByUsingCloseButton());


            // Passes when the EPG time captured in the first session is within the 3 s tolerance
            // of the one captured on restart. For instance, if the first is T, a restart capture
            // of T + 2 s passes and one of T + 5 s fails.
            then(fixtures.utilsFixture.compare(epgTimeAtStart).using(CloseToMatcher.isCloseToDate(epgTimeAfterRestart, bufferLengthInSecondsDelay)));

            // Expected order across both sessions: START, switch start on the SHORT buffer, switch
            // end on the LONG buffer, STOP, a second START, then one STREAM_FAILURE_RESUMED, with
            // PLAYBACK_ERROR forbidden. withExpectedBufferType is inherited from the base class.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START,
                            withExpectedBufferType(PauseBufferType.SHORT)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END,
                            withExpectedBufferType(PauseBufferType.LONG)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId()
        {
            return "e037ae54da5cc0db25ea6d0ad79c19cc";
        }
    }

    /**
     * Same two-session long-buffer setup as the succeeding variant, but the restart runs with
     * alternate URLs INVALID, expects the error placeholder and closes an errored playback. No EPG
     * times are captured here.
     */
    private class PlayerRetryOnStartScheduleItemOnErrorFailsWithLongBuffer extends BaseLiveLongPauseBufferTest
    {
        private PlayerRetryOnStartScheduleItemOnErrorFailsWithLongBuffer()
        {
            super(RetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupNoExceptionsRecorded()
        {
            // Skips the check that no exceptions were recorded
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue<EpgScheduleItem> scheduleItem = givenEpgScheduleItem();

            // After the switch ends, the first session waits 5 s before closing, against 1 s in
            // the succeeding variant.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem)
                    .during(SCRATCHDuration.ofSeconds(15))
                    .seekRelativeToCurrentPosition(SCRATCHDuration.ofSeconds(-15))
                    .waitForEvents(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                    .wait(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            // As in the succeeding variant these are when steps applied between sessions; here
            // INVALIDATE_ALTERNATE_URLS is not touched, and the wait before restarting is 2 s
            // rather than 6 s.
            when(fixtures.applicationPreferencesFixtures.removeIntegrationTestPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO));
            when(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY,StreamingUrlValidity.INVALID));
            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem)
                    .expectingPlaybackPagePlaceholder()
                    .during(ON_START_PLAYBACK_DURATION)
                    .stopErroredPlaybackByUsingCloseButton());

            // After the first session's events and STOP, the restart must log one PLAYBACK_ERROR
            // with the on-retry parameters and a STREAM_FAILURE whose count is 1, not the 2 that
            // the short-buffer start failure tests expect.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START,
                            withExpectedBufferType(PauseBufferType.SHORT)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END,
                            withExpectedBufferType(PauseBufferType.LONG)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR,
                            RetryOnErrorAnalyticsParametersFactory.createPlaybackErrorExpectedParameterOnRetry()).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE,
                            RetryOnErrorAnalyticsParametersFactory.createPlaybackStreamFailureExpectedParameters(1, false, fixtures.applicationPreferencesFixtures))
            );
        }

        @Override
        public String uniqueId()
        {
            return "a9c474cbce045926f4d19c3a4df1123d";
        }
    }
    /**
     * Start-of-playback recovery on a PVR recording longer than 5 minutes. It uses the same VALID
     * alternates, invalidation off, 2 s wait and 15 s play as the schedule item variant, and
     * expects the same resumed event (count 2, debug invalid URL, 0 since last failure) with no
     * PLAYBACK_ERROR.
     */
    private class PlayerRetryOnStartRecordingAssetSucceeds extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().durationGreaterThan(RECORDING_MINIMUM_DURATION).currentlyPlayableOnDevice());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY,
                    StreamingUrlValidity.VALID)
            );
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS, false));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording).during(ON_START_PLAYBACK_DURATION)
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED,
                            RetryOnErrorAnalyticsParametersFactory.createPlaybackStreamFailureExpectedParameters(2, true, fixtures.applicationPreferencesFixtures)).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR)
            );
        }

        @Override
        public String uniqueId()
        {
            return "4a583a6e5c88f094233a2ff1f5e2de14";
        }
    }

    /**
     * Start-of-playback failure on a recording with alternate URLs INVALID. It expects the
     * placeholder, one PLAYBACK_ERROR with the on-retry parameters, a STREAM_FAILURE with count 2,
     * and no PLAYBACK_START.
     */
    private class PlayerRetryOnStartRecordingAssetOnErrorFails extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().durationGreaterThan(RECORDING_MINIMUM_DURATION).currentlyPlayableOnDevice());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY,
                    StreamingUrlValidity.INVALID)
            );

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording)
                    .expectingPlaybackPagePlaceholder()
                    .during(ON_START_PLAYBACK_DURATION)
                    .stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR, RetryOnErrorAnalyticsParametersFactory.createPlaybackErrorExpectedParameterOnRetry()).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE,
                            RetryOnErrorAnalyticsParametersFactory.createPlaybackStreamFailureExpectedParameters(2, false, fixtures.applicationPreferencesFixtures)).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
            );
        }

        @Override
        public String uniqueId()
        {
            return "1d9fa0fc6f156b84b02b6a305a278365";
        }
    }

    /**
     * Start-of-playback recovery on a VOD asset. Unlike the schedule item and recording variants
     * it gives no TV subscription for the current user; it expects the same resumed event with
     * count 2 and no PLAYBACK_ERROR.
     */
    private class PlayerRetryOnStartVodSucceeds extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.VALID));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS, false));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(ON_START_PLAYBACK_DURATION)
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED,
                            RetryOnErrorAnalyticsParametersFactory
                                    .createPlaybackStreamFailureExpectedParameters(2, true, fixtures.applicationPreferencesFixtures)).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId()
        {
            return "f6c2d105dd5607c6e49c6a5e51384924";
        }
    }

    /**
     * Start failure on a VOD asset with INVALID alternate URLs, expecting the same error event,
     * stream failure event (count 2) and forbidden start event as the other start failure tests.
     */
    private class PlayerRetryOnStartVodAssetOnErrorFails extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.INVALID));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .expectingPlaybackPagePlaceholder()
                    .during(ON_START_PLAYBACK_DURATION)
                    .stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR, RetryOnErrorAnalyticsParametersFactory.createPlaybackErrorExpectedParameterOnRetry()).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE,RetryOnErrorAnalyticsParametersFactory.createPlaybackStreamFailureExpectedParameters(2, false, fixtures.applicationPreferencesFixtures)).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
        }

        @Override
        public String uniqueId()
        {
            return "ca41a9bf72e859082e8ef833f68133ca";
        }
    }

    /**
     * Ongoing recovery after the switch to the LONG pause buffer. A 15 s play and 15 s backward
     * seek lead to the buffer switch; once it ends, playback continues for 60 s with the fake
     * error delay set to 30 and the streaming URL duplicated into the alternates. The test expects
     * one STREAM_FAILURE_RESUMED after the switch events and no PLAYBACK_ERROR.
     */
    private class PlayerRetryOnOngoingPlaybackScheduleItemWithLongBufferSucceeds extends BaseLiveLongPauseBufferTest
    {
        private PlayerRetryOnOngoingPlaybackScheduleItemWithLongBufferSucceeds()
        {
            super(RetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupNoExceptionsRecorded()
        {
            // Skips the check that no exceptions were recorded
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue<EpgScheduleItem> scheduleItem = givenEpgScheduleItem();

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, true));
            // The 30 set for the fake error delay is half of the 60 s ONGOING_PLAYBACK_DURATION
            // played below.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem)
                    .during(SCRATCHDuration.ofSeconds(15))
                    .seekRelativeToCurrentPosition(SCRATCHDuration.ofSeconds(-15))
                    .waitForEvents(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                    .during(ONGOING_PLAYBACK_DURATION)
                    .stopActivePlaybackByUsingCloseButton());

            // No parameter map is passed for the resumed event here, so its count and URL are not
            // checked, unlike in the start tests.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START,
                            withExpectedBufferType(PauseBufferType.SHORT)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END,
                            withExpectedBufferType(PauseBufferType.LONG)).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId()
        {
            return "3d93b959b25113ecd2b6f71eb3fbf33c";
        }
    }

    /**
     * Ongoing failure on the LONG pause buffer. The streaming URL is not duplicated into the
     * alternates and alternate-URL invalidation is on; with these settings the script expects the
     * error placeholder after the buffer switch and 60 s of play. The validator wants the switch
     * events, then single PLAYBACK_ERROR and STREAM_FAILURE events.
     */
    private class PlayerRetryOnOngoingPlaybackScheduleItemWithLongBufferFails extends BaseLiveLongPauseBufferTest
    {
        private PlayerRetryOnOngoingPlaybackScheduleItemWithLongBufferFails()
        {
            super(RetryOnErrorTestSuite.this.fixtures);
        }

        @Override
        protected void setupNoExceptionsRecorded()
        {
            // Skips the check that no exceptions were recorded
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue<EpgScheduleItem> scheduleItem = givenEpgScheduleItem();

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, false));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            // The placeholder is expected after the 60 s play period, not before it as in
            // PlayerRetryOnOngoingPlaybackScheduleItemFails.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem)
                    .during(SCRATCHDuration.ofSeconds(15))
                    .seekRelativeToCurrentPosition(SCRATCHDuration.ofSeconds(-15))
                    .waitForEvents(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                    .during(ONGOING_PLAYBACK_DURATION)
                    .expectingPlaybackPagePlaceholder()
                    .stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START,
                            withExpectedBufferType(PauseBufferType.SHORT)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END,
                            withExpectedBufferType(PauseBufferType.LONG)).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE)
            );
        }

        @Override
        public String uniqueId()
        {
            return "700090c871d3a17faf8b630e8c57b6a1";
        }
    }

    /**
     * Ongoing recovery on a live schedule item without any buffer switch. It sets a duplicated
     * streaming URL and a fake error delay of 30, then waits 2 s and plays 60 s before closing an
     * active playback. It expects one PLAYBACK_START, one STREAM_FAILURE_RESUMED and no
     * PLAYBACK_ERROR.
     */
    private class PlayerRetryOnOngoingPlaybackScheduleItemSucceeds extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem).during(ONGOING_PLAYBACK_DURATION)
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId()
        {
            return "UGxheWVyUmV0cnlPbk9uZ29pbmdQbGF5YmFja1NjaGVkdWxlSXRlbVN1Y2Nlc3M=";
        }
    }

    /**
     * Ongoing failure on a live schedule item: no duplicated streaming URL, alternates invalidated
     * and a fake error delay of 30. It expects the placeholder and single PLAYBACK_START,
     * PLAYBACK_ERROR and STREAM_FAILURE events in that order. Unlike the start failure tests,
     * PLAYBACK_START is required rather than forbidden, and no parameter maps are checked.
     */
    private class PlayerRetryOnOngoingPlaybackScheduleItemFails extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, false));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem).
                    expectingPlaybackPagePlaceholder()
                    .during(ONGOING_PLAYBACK_DURATION)
                    .stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE));
        }

        @Override
        public String uniqueId()
        {
            return "UGxheWVyUmV0cnlPbk9uZ29pbmdQbGF5YmFja1NjaGVkdWxlSXRlbUZhaWxz";
        }
    }

    /**
     * Ongoing recovery on a recording, with the same two preferences and 60 s script as the
     * schedule item variant but without the TV subscription step.
     */
    private class PlayerRetryOnOngoingPlaybackRecordingSucceeds extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().durationGreaterThan(RECORDING_MINIMUM_DURATION).currentlyPlayableOnDevice());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording).during(ONGOING_PLAYBACK_DURATION)
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR)
            );
        }

        @Override
        public String uniqueId()
        {
            return "UGxheWVyUmV0cnlPbk9uZ29pbmdQbGF5YmFja1JlY29yZGluZ1N1Y2Nlc3M";
        }
    }

    /**
     * Ongoing failure on a recording, with the same three preferences as the schedule item failure
     * test. It expects START, ERROR and STREAM_FAILURE once each.
     */
    private class PlayerRetryOnOngoingPlaybackRecordingFails extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().durationGreaterThan(RECORDING_MINIMUM_DURATION).currentlyPlayableOnDevice());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, false));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording).
                    expectingPlaybackPagePlaceholder()
                    .during(ONGOING_PLAYBACK_DURATION)
                    .stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE)
            );
        }

        @Override
        public String uniqueId()
        {
            return "UGxheWVyUmV0cnlPbk9uZ29pbmdQbGF5YmFja1JlY29yZGluZ0ZhaWxz";
        }
    }

    /**
     * Ongoing recovery on a VOD asset, with no subscription step, a duplicated URL and a fake
     * error delay of 30. It expects one START and one resumed event, with PLAYBACK_ERROR
     * forbidden.
     */
    private class PlayerRetryOnOngoingPlaybackVodSucceeds extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(ONGOING_PLAYBACK_DURATION)
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId()
        {
            return "UGxheWVyUmV0cnlPbk9uZ29pbmdQbGF5YmFja1ZvZFN1Y2Nlc3M";
        }
    }

    /**
     * Ongoing failure on a VOD asset. Unlike the VOD recovery test it gives the TV subscription;
     * it expects START, ERROR and STREAM_FAILURE once each after the placeholder.
     */
    private class PlayerRetryOnOngoingPlaybackVodFails extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS, false));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 30));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .expectingPlaybackPagePlaceholder()
                    .during(ONGOING_PLAYBACK_DURATION)
                    .stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE));
        }

        @Override
        public String uniqueId()
        {
            return "UGxheWVyUmV0cnlPbk9uZ29pbmdQbGF5YmFja1ZvZEZhaWxz";
        }
    }

    /**
     * No-retry case with the automatic retry feature overridden off for the current user, even
     * though alternate URLs are marked VALID. Playback must end on the placeholder with one
     * PLAYBACK_ERROR carrying the on-retry parameters, and PLAYBACK_START, STREAM_FAILURE and
     * STREAM_FAILURE_RESUMED are all forbidden.
     */
    private class PlayerDoesNotRetryWhenAutoRetryIsOff extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY,
                    StreamingUrlValidity.VALID)
            );
            // The setting under test: false here, while the other four no-retry tests force the
            // same feature on.
            given(fixtures.currentUserFixtures.currentUser().hasOverriddenFeature(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK, false));


            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .expectingPlaybackPagePlaceholder()
                    .during(ON_START_PLAYBACK_DURATION)
                    .stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR, RetryOnErrorAnalyticsParametersFactory.createPlaybackErrorExpectedParameterOnRetry()).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
            );
        }

        @Override
        public String uniqueId()
        {
            return "47ca58b2aff9f76a965d294f30c74b32";
        }
    }

    /**
     * No-retry case for a pay-per-view schedule item that is available for rental, with the retry
     * feature forced on and VALID alternates. It expects one PLAYBACK_ERROR after the placeholder
     * and forbids the start, stream failure and resumed events.
     */
    private class PlayerDoesNotRetryForPayPerView extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState()
                    .isPpv()
                    .isPpvAndAvailableForRental()
            );
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.VALID));
            // Forced on so that the absence of retries is tied to the pay-per-view item rather
            // than to the feature switch.
            given(fixtures.currentUserFixtures.currentUser().hasOverriddenFeature(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK, true));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem)
                    .expectingPlaybackPagePlaceholder()
                    .during(ON_START_PLAYBACK_DURATION)
                    .stopErroredPlaybackByUsingCloseButton());

            // This error event gets no parameter map, so only its occurrence as a single event is
            // checked; the same holds in the next three no-retry tests.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
            );
        }

        @Override
        public String uniqueId()
        {
            return "5f2d83917f4ccce6ae85c69267287d51";
        }
    }

    /**
     * No-retry case where the error-code block list preference holds the MEDIA_NOT_FOUND,
     * NETWORK_ISSUE and UNKNOWN codes, with the feature forced on and VALID alternates. It expects
     * one PLAYBACK_ERROR and none of the start or stream failure events.
     */
    private class PlayerDoesNotRetryWhenErrorCodeBlocked extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.VALID));
            // The joined ERROR_CODE_BLOCK_LIST string is stored as one value through
            // withStringPrefKey.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ERROR_CODE_BLOCK_LIST, ERROR_CODE_BLOCK_LIST));
            given(fixtures.currentUserFixtures.currentUser().hasOverriddenFeature(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK, true));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .expectingPlaybackPagePlaceholder()
                    .during(ON_START_PLAYBACK_DURATION).stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
            );
        }

        @Override
        public String uniqueId()
        {
            return "a237152cda15f12601491147c58fd7bf";
        }
    }

    /**
     * No-retry case where NO_ERROR_TYPE_ALLOWED is stored in the error-type allow list preference,
     * with the feature forced on. Its expectations match the blocked error code test.
     */
    private class PlayerDoesNotRetryWhenErrorTypeNotAllowed extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.VALID));
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ERROR_TYPE_ALLOW_LIST, NO_ERROR_TYPE_ALLOWED));
            given(fixtures.currentUserFixtures.currentUser().hasOverriddenFeature(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK, true));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .expectingPlaybackPagePlaceholder()
                    .during(ON_START_PLAYBACK_DURATION).stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
            );
        }

        @Override
        public String uniqueId()
        {
            return "21c72c7504324dc8ccd3019e03bfad7b";
        }
    }


    /**
     * No-retry case on a VOD asset with the blocked ratings level set to 6 through
     * withBlockedRatingsLevel, the feature forced on and VALID alternates. It expects the
     * placeholder, one PLAYBACK_ERROR and no start or stream failure events.
     */
    private class PlayerDoesNotRetryWhenParentalControlIsEnabled extends BaseRetryOnErrorIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(6));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.VALID));
            given(fixtures.currentUserFixtures.currentUser().hasOverriddenFeature(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK, true));

            when(fixtures.timingFixtures.waiting(WAIT_BEFORE_PLAYBACK_DURATION));
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .expectingPlaybackPagePlaceholder()
                    .during(ON_START_PLAYBACK_DURATION).stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
            );
        }

        @Override
        public String uniqueId()
        {
            return "d9923a7f2fe04f1028fba7d85bdccc58";
        }
    }
}
