/*
 * Defines the live-pause integration tests for playback. Each nested test scripts a
 * given/when/then scenario against the shared fixtures: it drives a currently airing EPG item on
 * the device through pauses, seeks and stops, then checks the ordered analytics events that
 * playback produced. createAllTests hands the runner ten test instances. The first three extend
 * BasePlaybackIntegrationTest and cover pause, seek and auto-resume reporting. The rest extend
 * BaseLiveLongPauseBufferTest, take their item from givenEpgScheduleItem and check the switch from
 * the SHORT to the LONG pause buffer using withExpectedBufferType matchers.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.CloseToMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.GreaterThanMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.GreaterThanOrEqualMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.utils.Range;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.playback.PauseBufferType;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dralanor.scratch.core.date.SCRATCHDuration.ofSeconds;

/**
 * Nested tests are inner, non-static classes, so they read fixtures from this suite instance; the
 * long-buffer tests also pass that same instance's fixtures to their base constructor.
 */
public class LivePauseTestSuite extends PlaybackIntegrationTestSuite
{
    /**
     * Both arguments go straight to PlaybackIntegrationTestSuite, which provides the fixtures
     * field every nested test reads.
     */
    public LivePauseTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService)
    {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // The list order here differs from the declaration order below. A nested test class that
        // is not listed here is never instantiated by this method.
        return TiCollectionsUtils.listOf(
                new PauseSendsNewRelicEvents(),
                new SeekSendsNewRelicEvents(),
                new AutoResumesWhenMaxBufferReached(),
                new CanSwitchToLongBuffer(),
                new PlayerSwitchesToLongBufferDuringPauseState(),
                new CanRestartLivePlaybackWithLongBuffer(),
                new CanStartLivePlaybackWithBookmarkOnLongBuffer(),
                new LongPauseBufferAnalyticsAreReportedProperly(),
                new PlaybackStaysOnLongBufferWhenReturningToLiveEdge(),
                new PlaybackReturnsToShortBufferWhenPlaybackSessionRestarted()
        );
    }

    /**
     * Checks that one pause and one resume inside a single live session are each reported exactly
     * once, between the start and stop events.
     */
    private class PauseSendsNewRelicEvents extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The inspector is declared before the playback step, and the validator below reads
            // the recorded events through this same StateValue.
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The item must be currently airing and playable on the current network, so that
            // playback is live and pause applies to a live stream.
            final StateValue<EpgScheduleItem> epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // The buffer-info preference is given before the when step, so it is already in place
            // when playback begins.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO, ""));
            // Scripted timeline: play 10 seconds, pause for 3 seconds, play 3 more seconds, then
            // close, for about 16 seconds of session time.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(ofSeconds(10))
                    .pause().during(ofSeconds(3))
                    .play()
                    .during(ofSeconds(3))
                    .stopActivePlaybackByUsingCloseButton());

            // recordedASingleEventOfType is used for every entry, so a duplicate pause or resume
            // fails this test. The then() calls require the four events in this order.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_PAUSE).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_RESUME, createResumeEventExpectedParameters()).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        /**
         * Builds the parameter expectations for the resume event: a one-entry map keyed by
         * parameter name.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createResumeEventExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> pauseDurationMatcher = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            // The scripted pause lasts 3 seconds. The resume event's time-since-paused value must
            // be at least 2000, so 2000 passes and 1999 fails.
            pauseDurationMatcher.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_PAUSED, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(2000));
            return pauseDurationMatcher;
        }

        /**
         * Fixed identifier for this test; each test in this suite returns a different literal.
         */
        @Override
        public String uniqueId()
        {
            return "b6383f4d8be7e947ec581caafb99232a";
        }
    }

    /**
     * Checks that a skip back during live playback brackets itself with start-seeking and
     * stop-seeking events.
     */
    private class SeekSendsNewRelicEvents extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            final StateValue<EpgScheduleItem> epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // Plays 10 seconds before skipping back, then 3 more seconds before closing.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(ofSeconds(10))
                    .skipBack()
                    .during(ofSeconds(3))
                    .stopActivePlaybackByUsingCloseButton());

            // recordedAnEventOfType is used here instead of the single-event form, so repeated
            // seek events do not fail the check; only their order is required.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING, createSeekStoppedEventExpectedParameters()).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        /**
         * Expectation map for the stop-seeking event, with the same one-entry shape as the pause
         * test's map.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createSeekStoppedEventExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> pauseDurationMatcher = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            // The bound is strict: a time-since-seek-begin of 0 fails, and any positive value
            // passes.
            pauseDurationMatcher.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_SEEK_BEGIN, GreaterThanMatcher.isGreaterThan(0));
            return pauseDurationMatcher;
        }

        @Override
        public String uniqueId()
        {
            return "bb43aa090411ad60fadb7fc343320b64";
        }
    }

    /**
     * Checks that a pause held longer than the configured maximum live buffer ends in an automatic
     * resume.
     */
    private class AutoResumesWhenMaxBufferReached extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            final StateValue<EpgScheduleItem> epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // Maximum buffer is 10 seconds. The 15-second pause below outlasts it by 5 seconds,
            // which is the margin the auto-resume event must fall in.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS, 10));

            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO, ""));
            // Plays 10 seconds, pauses, then holds the pause 15 seconds before closing, with no
            // explicit play step, so any resume must come from the player itself.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(ofSeconds(10)).pause()
                    .during(ofSeconds(15))
                    .stopActivePlaybackByUsingCloseButton());

            // The auto-resume event must come after the pause and before the resume event, which
            // the then() chain enforces.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_PAUSE).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_LIVE_PAUSE_AUTO_RESUME).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_RESUME).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        /**
         * This test and CanSwitchToLongBuffer are the only ones here that override groups, adding
         * SMOKE next to STABLE and PLAYBACK.
         */
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.PLAYBACK, IntegrationTestGroup.SMOKE);
        }

        @Override
        public String uniqueId()
        {
            return "d07a08873f8ede56cbfed0606a36caef";
        }
    }

    /**
     * Checks that seeking back into the live window triggers a stream switch from the SHORT to the
     * LONG pause buffer.
     */
    private class CanSwitchToLongBuffer extends BaseLiveLongPauseBufferTest
    {

        private CanSwitchToLongBuffer()
        {
            // Passes the enclosing suite's fixtures to the long-buffer base test.
            super(LivePauseTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // The base class supplies the schedule item, so these tests share its item selection.
            final StateValue<EpgScheduleItem> epgScheduleItem = givenEpgScheduleItem();

            // Plays 15 seconds, then seeks back the same 15 seconds. The step waits on the
            // SWITCHING_STREAM_END event rather than a fixed delay, and the extra second keeps the
            // close after the switch has ended.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(ofSeconds(15))
                    .seekRelativeToCurrentPosition(ofSeconds(-15))
                    .waitForEvents(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                    .wait(ofSeconds(1))
                    .stopActivePlaybackByUsingCloseButton());

            // Buffer type is checked per event: the switch starts reported on SHORT and ends
            // reported on LONG.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START, withExpectedBufferType(PauseBufferType.SHORT)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END, withExpectedBufferType(PauseBufferType.LONG)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.PLAYBACK, IntegrationTestGroup.SMOKE);
        }

        @Override
        public String uniqueId()
        {
            return "6264932ffa1efa62306df52faf636191";
        }
    }

    /**
     * Checks that the LONG buffer switch also happens while paused, and that the paused position
     * survives the switch.
     */
    private class PlayerSwitchesToLongBufferDuringPauseState extends BaseLiveLongPauseBufferTest
    {

        public PlayerSwitchesToLongBufferDuringPauseState()
        {
            super(LivePauseTestSuite.this.fixtures);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            // Bookmarks are ignored for this test, so the session starts without a saved position.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));

            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue<EpgScheduleItem> epgScheduleItem = givenEpgScheduleItem();
            // Both StateValues start empty and are filled by the capture steps while the when step
            // runs; the later comparison reads them.
            final StateValue<KompatInstant> pauseTime = new StateValue<KompatInstant>();
            final StateValue<KompatInstant> currentTime = new StateValue<KompatInstant>();

            // Pauses after 1 second and records the EPG time at the pause. It stays paused 8
            // seconds, waits for the switch to end, then records the EPG time again.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(ofSeconds(1))
                    .pause()
                    .captureEpgCurrentTimeInto(pauseTime)
                    .during(ofSeconds(8))
                    .waitForEvents(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                    .captureEpgCurrentTimeInto(currentTime)
                    .wait(ofSeconds(1))
                    .stopActivePlaybackByUsingCloseButton());

            // RESUME is forbidden between the switch end and the stop, so the player must remain
            // paused across the stream switch.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_PAUSE).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START, withExpectedBufferType(PauseBufferType.SHORT)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END, withExpectedBufferType(PauseBufferType.LONG)).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_RESUME).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));

            // The EPG time after the switch must be within 2 seconds of the time at pause. Times
            // captured 1 second apart pass; 3 seconds apart fail.
            then(fixtures.utilsFixture.compare(pauseTime)
                    .using(CloseToMatcher.isCloseToDate(currentTime, SCRATCHDuration.ofSeconds(2))));
        }

        @Override
        public String uniqueId()
        {
            return "3e98483bd5b254d3ae551c38c2b5ca1a";
        }
    }

    /**
     * Checks that after the switch to LONG, continued playback keeps reporting the LONG buffer in
     * heartbeats.
     */
    private class PlaybackStaysOnLongBufferWhenReturningToLiveEdge extends BaseLiveLongPauseBufferTest
    {

        public PlaybackStaysOnLongBufferWhenReturningToLiveEdge()
        {
            super(LivePauseTestSuite.this.fixtures);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            // The base pre-given steps run first; this test then adds its own heartbeat delay on
            // top.
            super.setupPreGivenSteps();
            // A 15000 ms heartbeat delay fits inside the roughly 35 seconds played after the
            // switch, so at least one heartbeat can be asserted.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, 15000));
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue<EpgScheduleItem> epgScheduleItem = givenEpgScheduleItem();

            // After the switch ends, waits 5 seconds, then next() followed by another 30 seconds
            // before closing.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(ofSeconds(15))
                    .seekRelativeToCurrentPosition(ofSeconds(-15))
                    .waitForEvents(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                    .wait(ofSeconds(5))
                        .next().wait(ofSeconds(30))
                    .stopActivePlaybackByUsingCloseButton());

            // The heartbeat must carry the LONG buffer type and must come after the switch end.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START, withExpectedBufferType(PauseBufferType.SHORT)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END, withExpectedBufferType(PauseBufferType.LONG)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, withExpectedBufferType(PauseBufferType.LONG)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId()
        {
            return "c666079eb45e64d26540e735485c8a69";
        }
    }

    /**
     * Checks that closing and starting a new session on the same item begins again on the SHORT
     * buffer.
     */
    private class PlaybackReturnsToShortBufferWhenPlaybackSessionRestarted extends BaseLiveLongPauseBufferTest
    {

        public PlaybackReturnsToShortBufferWhenPlaybackSessionRestarted()
        {
            super(LivePauseTestSuite.this.fixtures);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();
            // 15000 ms heartbeat delay, so the 30-second second session can produce a heartbeat.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, 15000));
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue<EpgScheduleItem> epgScheduleItem = givenEpgScheduleItem();

            // The first session switches to LONG exactly as in CanSwitchToLongBuffer.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(ofSeconds(15))
                    .seekRelativeToCurrentPosition(ofSeconds(-15))
                    .waitForEvents(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                    .wait(ofSeconds(1))
                    .stopActivePlaybackByUsingCloseButton());
            // Gap of 1 second between closing the first session and starting the second.
            then(fixtures.timingFixtures.wait(ofSeconds(1)));
            // The second session plays the same item for 30 seconds with no seek, so nothing in it
            // should cause a switch.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(ofSeconds(30))
                    .stopActivePlaybackByUsingCloseButton());

            // One validator covers both sessions in order. The heartbeat after the second START
            // must report SHORT, not the LONG type reached in the first session.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START, withExpectedBufferType(PauseBufferType.SHORT)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END, withExpectedBufferType(PauseBufferType.LONG)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, withExpectedBufferType(PauseBufferType.SHORT)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId()
        {
            return "2df7e4abfd8bb3059f89686883a27def";
        }
    }

    /**
     * Checks that seeking to the start of the live program switches the stream to the LONG buffer.
     */
    private class CanRestartLivePlaybackWithLongBuffer extends BaseLiveLongPauseBufferTest
    {

        private CanRestartLivePlaybackWithLongBuffer()
        {
            super(LivePauseTestSuite.this.fixtures);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            // Requires TIMESHIFT, because the scenario seeks to the program's beginning.
            return TiCollectionsUtils.listOf(Feature.TIMESHIFT);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();
            // The heartbeat delay is 30000 ms, and no heartbeat is asserted in this test's
            // validator.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, 30000));
            // Bookmarks are ignored, so the seek starts from a fresh live session.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue<EpgScheduleItem> epgScheduleItem = givenEpgScheduleItem();

            // Uses seekToBeginning and a fixed 15 seconds, with no wait on the switch-end event,
            // so the switch must finish within those 15 seconds.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(ofSeconds(15))
                    .seekToBeginning()
                    .during(ofSeconds(15))
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START, withExpectedBufferType(PauseBufferType.SHORT)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END, withExpectedBufferType(PauseBufferType.LONG)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId()
        {
            return "2a3ad93cf86584f9602b80932b4d3b04";
        }
    }

    /**
     * Checks the parameters carried by the switching and heartbeat events once the LONG buffer is
     * active.
     */
    private class LongPauseBufferAnalyticsAreReportedProperly extends BaseLiveLongPauseBufferTest
    {

        public LongPauseBufferAnalyticsAreReportedProperly()
        {
            super(LivePauseTestSuite.this.fixtures);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();
            // A 15000 ms heartbeat delay against a 30-second wait after the switch leaves room for
            // a heartbeat.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, 15000));
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue<EpgScheduleItem> epgScheduleItem = givenEpgScheduleItem();

            // Waits 30 seconds after the switch end before closing, which is the window the
            // buffering and heartbeat checks cover.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(ofSeconds(15))
                    .seekRelativeToCurrentPosition(ofSeconds(-15))
                    .waitForEvents(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                    .wait(ofSeconds(30))
                    .stopActivePlaybackByUsingCloseButton());

            // withParam names the parameters each event must carry: manifest duration on both
            // switch events, plus switch duration on the end event. START_BUFFERING and
            // STOP_BUFFERING are forbidden between the switch end and the heartbeat.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START).withParam(PlaybackAnalyticsEventParamName.PLAYBACK_MANIFEST_DURATION_IN_SECONDS).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                            .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_MANIFEST_DURATION_IN_SECONDS)
                            .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_SWITCH_STREAM_DURATION_IN_MILLISECONDS).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_BUFFERING).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_BUFFERING).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT)
                            .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_PAUSE_BUFFER_TYPE)
                            .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_LIVE_TIME_SHIFT).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId()
        {
            return "a89a13cd0f6600b2028e442d2e57372a";
        }
    }

    /**
     * Checks that a new session on the same item resumes at a bookmarked LONG-buffer position
     * without switching streams again.
     */
    private class CanStartLivePlaybackWithBookmarkOnLongBuffer extends BaseLiveLongPauseBufferTest
    {

        /**
         * Allowed distance, in seconds, between the captured position and the second session's
         * first position, applied on both sides.
         */
        private static final int EXPECTED_POSITION_DELTA_IN_SECONDS = 8;

        private CanStartLivePlaybackWithBookmarkOnLongBuffer()
        {
            super(LivePauseTestSuite.this.fixtures);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, 15000));
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            final StateValue<EpgScheduleItem> epgScheduleItem = givenEpgScheduleItem();
            // Empty until capturePlaybackPositionInto fills it during the first session.
            final StateValue<SCRATCHDuration> playbackPosition = new StateValue<SCRATCHDuration>();

            // Plays 30 seconds, seeks back 30 seconds, waits for the switch to end, waits 1 more
            // second, captures the position, then closes.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(ofSeconds(30))
                    .seekRelativeToCurrentPosition(ofSeconds(-30))
                    .waitForEvents(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                    .wait(ofSeconds(1))
                    .capturePlaybackPositionInto(playbackPosition)
                    .stopActivePlaybackByUsingCloseButton());

            // This given sits between the two playback steps, so the preference removal falls
            // after the first session in the scripted sequence.
            given(fixtures.applicationPreferencesFixtures.removeIntegrationTestPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO));

            // Gap of 1 second before starting the second session.
            then(fixtures.timingFixtures.wait(ofSeconds(1)));

            // The StateValue returned by when is kept so the playback validator can read the
            // second session's positions.
            StateValue onDeviceWithBookmark = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(ofSeconds(20))
                    .stopActivePlaybackByUsingCloseButton());

            // Switching events are forbidden between the first STOP and the second START. The
            // second session's heartbeat must report LONG.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START, withExpectedBufferType(PauseBufferType.SHORT)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END, withExpectedBufferType(PauseBufferType.LONG)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, withExpectedBufferType(PauseBufferType.LONG)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));

            // Turns the captured position into the accepted range for the second session's first
            // position.
            StateValue<Range> positionRange = playbackPosition.map(asPositionRange());
            then(fixtures.playbackFixtures.thePlaybackValidator(onDeviceWithBookmark)
                    .firstPositionIsInRange(positionRange));
        }

        /**
         * Builds the mapping from a captured duration to a symmetric range of whole seconds.
         */
        private SCRATCHFunction<SCRATCHDuration, Range> asPositionRange()
        {
            return new SCRATCHFunction<SCRATCHDuration, Range>()
            {
                @Override
                public Range apply(SCRATCHDuration duration)
                {
                    // Cast to int before the range is built. For a captured 45 seconds the range
                    // is 37 to 53; a position under 8 seconds gives a negative lower bound, for
                    // example 5 gives -3 to 13.
                    int time = (int)duration.toSeconds();
                    return Range.range(time - EXPECTED_POSITION_DELTA_IN_SECONDS, time + EXPECTED_POSITION_DELTA_IN_SECONDS);
                }
            };
        }

        /**
         * Fixed identifier for this test, distinct from the others in this suite.
         */
        @Override
        public String uniqueId() {
            return "5937d5e768d951ec1e24bb9a97897111";
        }
    }

}
