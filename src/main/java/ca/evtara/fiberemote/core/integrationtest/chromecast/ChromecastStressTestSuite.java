/*
 * Runs one long Chromecast stress test. A block of steps connects to a Chromecast, plays a
 * currently airing channel on it for 35 seconds, stops casting and disconnects. It then checks the
 * recorded playback analytics, and the block is passed to repeat with a two-hour span. The suite
 * extends the general suite base class directly. The test overrides setupSteps, so it does not get
 * the media-player teardown, but it still gets the debug-mode and connected-to-Chromecast
 * pre-given steps from its base class.
 */
package ca.evtara.fiberemote.core.integrationtest.chromecast;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestBlockFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChromecastStressTestSuite extends BaseIntegrationTestSuite {

    public ChromecastStressTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service) {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        return TiCollectionsUtils.<RunnableIntegrationTest> listOf(new StressTestChromeCastSessionStartAndPlayback());
    }

    private class StressTestChromeCastSessionStartAndPlayback extends BaseChromecastPlaybackIntegrationTest {

        /**
         * The span handed to repeat for the step block below.
         */
        private final SCRATCHDuration TEST_DURATION = SCRATCHDuration.ofHours(2);

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Sets the heartbeat delay to 30000 ms (30 seconds converted with TimeUnit and cast to
            // int). That fits one heartbeat inside the 35 seconds of playback, and the validator
            // expects exactly one heartbeat.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS,
                                                                             (int) TimeUnit.SECONDS.toMillis(30)));

            // The block's steps are created in createBlock. Each run of the block therefore builds
            // its own connection step, analytics inspector and schedule item.
            when(new IntegrationTestBlockFixture() {
                @Override
                public void createBlock() {
                    // The connection is set up inside the block because the block ends by
                    // disconnecting from the Chromecast.
                    given(fixtures.chromecastFixtures.isConnectedToChromecast());
                    // The inspector is taken before playback, so the validator at the end of the
                    // block checks the events recorded after this point.
                    StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

                    // The schedule item must be airing now and playable on Chromecast for the cast
                    // playback to start.
                    StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                            .currentlyPlaying()
                            .playableOnCastingDevice(PlaybackAvailabilityService.Target.CHROMECAST));

                    given(fixtures.chromecastFixtures.withUpdatedChromecastSetup());
                    // Plays for 35 seconds, then stops casting. This sequence is expected to
                    // produce the single stop event checked below.
                    when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                                                  .during(SCRATCHDuration.ofSeconds(35))
                                                  .stopActiveCasting());

                    when(fixtures.chromecastFixtures.isNotConnectedToChromecast());
                    // The five-second wait after disconnecting comes before the analytics are
                    // validated.
                    when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

                    // The checks are chained with then(). No stream-failure or failure-resumed
                    // events may appear, and exactly one start, one heartbeat and one stop event
                    // must be recorded. Each of these must match the Chromecast parameters for a
                    // channel session, and the heartbeat and stop use the general default delay
                    // and duration.
                    then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                                                   .then()
                                                   .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED)
                                                   .then()
                                                   .forbiddenEventOfType(PlaybackAnalyticsEventName.STREAM_FAILURE)
                                                   .then()
                                                   .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START,
                                                                               ChromecastPlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(PlaybackSessionType.CHANNEL))
                                                   .then()
                                                   .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT,
                                                                               ChromecastPlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(PlaybackSessionType.CHANNEL))
                                                   .then()
                                                   .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP,
                                                                               ChromecastPlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(PlaybackSessionType.CHANNEL)));
                }
            }.repeat(TEST_DURATION));
        }

        /**
         * Puts this test only in the long group, replacing the Chromecast group set by the base
         * class.
         */
        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup> listOf(IntegrationTestGroup.LONG);
        }

        @Override
        public String uniqueId() {
            return "ef291873aff25811dbdefdafd4893410";
        }
    }

}
