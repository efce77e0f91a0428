/*
 * Defines six long-running playback stress tests, each built from given/when/then fixture steps
 * that the base suite collects through createAllTests. Most tests set up a subscribed user and a
 * playable item, then wrap one cycle of user actions in a block that repeats for a fixed
 * wall-clock duration. Examples of cycles are channel-up with random waits, PiP/fullscreen
 * toggling, and VOD start/stop. A static Random shared by the whole suite drives the random
 * timings. The last test instead checks the order of recorded analytics events and a minimum
 * bitrate across a short-pause then long-pause-buffer playback.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.LongIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.AnalyticsFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestBlockFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.playback.PlayOnDeviceWhenFixture;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.playback.PauseBufferType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;
import java.util.Random;

public class PlaybackStressTestSuite extends BaseIntegrationTestSuite {
    /**
     * One generator is shared by every test instance and every call to randomDelayMS, so delays
     * are not reproducible between runs.
     */
    private static final Random random = new Random();

    public PlaybackStressTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service) {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // The tests are listed in this order; every entry is constructed here.
        return TiCollectionsUtils.listOf(new RunnableIntegrationTest[]{
                new StressTestFullScreenFastChannelChange(),
                new StressTestPipFastChannelChange(),
                new StressTestPipAndExpandedChannelChangeSequences(),
                new StressTestFastStartAndStopPlayback(),
                new StressTestStartAndStopPlaybackForADay(),
                new LongPauseBufferPlaybackGetsStableFrameRateAndBitrate()});
    }

    /**
     * The result lies in [minMs, maxMs): for (500, 8000) nextInt(7500) gives 0..7499, shifted to
     * 500..7999. The caller must pass maxMs greater than minMs, since Random.nextInt rejects a
     * bound of zero or less.
     */
    private static int randomDelayMS(int minMs, int maxMs) {
        return random.nextInt(maxMs - minMs) + minMs;
    }

    /**
     * Runs fullscreen channel surfing from a live guide item for two hours, with 5 to 7 seconds
     * between changes.
     */
    private class StressTestFullScreenFastChannelChange extends LongIntegrationTest {
        private static final int CHANNEL_CHANGE_MIN_INTERVAL_MS = 5000;
        private static final int CHANNEL_CHANGE_MAX_INTERVAL_MS = 7000;
        private final SCRATCHDuration TEST_DURATION = SCRATCHDuration.ofHours(2);

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue<EpgScheduleItem> epgScheduleItemValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.GUIDE));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItemValue));
            when(fixtures.mediaPlayerFixtures.expand()); //to start from fullscreen

            // Each repetition is one channel-up plus a 5000–7000 ms wait. Over two hours that is
            // about 7200/7 ≈ 1028 to 7200/5 = 1440 changes, fewer once the time spent in the steps
            // is counted.
            when(new ChannelUpTestBlock(fixtures, CHANNEL_CHANGE_MIN_INTERVAL_MS, CHANNEL_CHANGE_MAX_INTERVAL_MS)
                    .repeat(TEST_DURATION));
        }

        @Override
        public String uniqueId() {
            return "4f6e0ea555346e71f5b78eeeb875a186";
        }
    }

    /**
     * Like the fullscreen test but in PiP, with intervals as short as 10 ms to push rapid channel
     * changes.
     */
    private class StressTestPipFastChannelChange extends LongIntegrationTest {
        private static final int CHANNEL_CHANGE_MIN_INTERVAL_MS = 10;
        private static final int CHANNEL_CHANGE_MAX_INTERVAL_MS = 3000;
        private final SCRATCHDuration TEST_DURATION = SCRATCHDuration.ofHours(2);

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue<EpgScheduleItem> epgScheduleItemValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.GUIDE));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItemValue));

            // The outer block re-enters PiP before every batch of ten channel-ups. PiP is
            // therefore restored at the start of each batch even if a change left the player in
            // another mode.
            when(new IntegrationTestBlockFixture() {
                @Override
                public void createBlock() {
                    when(fixtures.mediaPlayerFixtures.pip());

                    // With waits of 10 to 3000 ms, one batch of ten spends at most about 30
                    // seconds waiting.
                    when(new ChannelUpTestBlock(fixtures, CHANNEL_CHANGE_MIN_INTERVAL_MS, CHANNEL_CHANGE_MAX_INTERVAL_MS)
                            .repeat(10));
                }
            }.repeat(TEST_DURATION));
        }

        @Override
        public String uniqueId() {
            return "fab3955d5ddc8c72a25b9542eb98d277";
        }
    }

    /**
     * Alternates between PiP and expanded playback, changing channels five times in each mode, so
     * the switch between modes happens while channels change.
     */
    private class StressTestPipAndExpandedChannelChangeSequences extends LongIntegrationTest {
        private static final int CHANNEL_CHANGE_MIN_INTERVAL_MS = 200;
        private static final int CHANNEL_CHANGE_MAX_INTERVAL_MS = 5000;
        private final SCRATCHDuration TEST_DURATION = SCRATCHDuration.ofHours(2);

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue<EpgScheduleItem> epgScheduleItemValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.GUIDE));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItemValue));

            // One repetition is pip, five channel-ups, expand, five channel-ups. It is repeated
            // until two hours have elapsed.
            when(new IntegrationTestBlockFixture() {
                @Override
                public void createBlock() {
                    when(fixtures.mediaPlayerFixtures.pip());
                    when(new ChannelUpTestBlock(fixtures, CHANNEL_CHANGE_MIN_INTERVAL_MS, CHANNEL_CHANGE_MAX_INTERVAL_MS)
                            .repeat(5));

                    when(fixtures.mediaPlayerFixtures.expand());
                    when(new ChannelUpTestBlock(fixtures, CHANNEL_CHANGE_MIN_INTERVAL_MS, CHANNEL_CHANGE_MAX_INTERVAL_MS)
                            .repeat(5));
                }
            }.repeat(TEST_DURATION));
        }

        @Override
        public String uniqueId() {
            return "df3900ae2397e1ab08ca9cea1785c971";
        }
    }

    /**
     * Declared static, so it has no outer instance and must receive the fixtures factory and
     * interval bounds through its constructor.
     */
    private static class ChannelUpTestBlock extends IntegrationTestBlockFixture {
        private final FixturesFactory fixtures;
        private final int channelChangeMinIntervalMS;
        private final int channelChangeMaxIntervalMS;

        ChannelUpTestBlock(FixturesFactory fixtures, int channelChangeMinIntervalMS, int channelChangeMaxIntervalMS) {
            this.fixtures = fixtures;
            this.channelChangeMinIntervalMS = channelChangeMinIntervalMS;
            this.channelChangeMaxIntervalMS = channelChangeMaxIntervalMS;
        }

        @Override
        public void createBlock() {
            // The wait comes after the channel-up, so when this block is repeated, consecutive
            // channel changes are spaced by the random delay.
            when(fixtures.mediaPlayerFixtures.channelUp());
            when(fixtures.timingFixtures.waitingRandomDelayMS(channelChangeMinIntervalMS,
                    channelChangeMaxIntervalMS));
        }
    }

    /**
     * Repeatedly plays a VOD asset for a random short time, closes it, and pauses a random time,
     * for two hours.
     */
    private class StressTestFastStartAndStopPlayback extends LongIntegrationTest {
        private final SCRATCHDuration TEST_DURATION = SCRATCHDuration.ofHours(2);
        private final int PLAYBACK_MIN_MS = 500;
        private final int PLAYBACK_MAX_MS = 8000;
        private final int WAIT_MIN_MS = 500;
        private final int WAIT_MAX_MS = 5000;

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));
            when(new IntegrationTestBlockFixture() {
                @Override
                public void createBlock() {
                    // The asset is requested inside the block rather than once before it, unlike
                    // the day-long test, which reuses one asset.
                    StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAsset());
                    // The playback length is drawn by randomDelayMS when createBlock runs, in the
                    // range 500 to 7999 ms. Closing accepts playback that is active or errored, so
                    // a failed start does not end the cycle differently.
                    when(fixtures.playbackFixtures
                            .playingVodAssetOnDevice(vodAssetValue)
                            .during(SCRATCHDuration.ofMillis(randomDelayMS(PLAYBACK_MIN_MS, PLAYBACK_MAX_MS)))
                            .stopActiveOrErroredPlaybackByUsingCloseButton());
                    // The idle gap between playbacks is handed to the timing fixture as bounds,
                    // 500 to 5000 ms, rather than drawn here.
                    when(fixtures.timingFixtures.waitingRandomDelayMS(WAIT_MIN_MS, WAIT_MAX_MS));
                }
            }.repeat(TEST_DURATION));
        }

        @Override
        public String uniqueId() {
            return "dc30d7eac5b1285cf2127235c4b136f9";
        }
    }

    /**
     * Runs a slow, fixed-rhythm start/stop cycle on a single VOD asset for twenty-four hours.
     */
    private class StressTestStartAndStopPlaybackForADay extends LongIntegrationTest {
        private final SCRATCHDuration TEST_DURATION = SCRATCHDuration.ofHours(24);
        private final SCRATCHDuration PLAYBACK_DURATION = SCRATCHDuration.ofSeconds(30);
        private final SCRATCHDuration WAIT_DURATION = SCRATCHDuration.ofSeconds(10);

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // Given once outside the repeated block, so every cycle plays the same asset.
            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAsset());
            given(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));
            // Each cycle is 30 s of playback plus a 10 s wait, about 40 s in all. That allows at
            // most 86400 / 40 = 2160 cycles in the day, fewer once step overhead is added.
            when(new IntegrationTestBlockFixture() {
                @Override
                public void createBlock() {
                    when(fixtures.playbackFixtures
                            .playingVodAssetOnDevice(vodAssetValue)
                            .during(PLAYBACK_DURATION)
                            .stopActiveOrErroredPlaybackByUsingCloseButton());
                    when(fixtures.timingFixtures.waiting(WAIT_DURATION));
                }
            }.repeat(TEST_DURATION));
        }

        @Override
        public String uniqueId() {
            return "ba8093e14aa3c45818eb34e991d93d1c";
        }
    }

    /**
     * Checks a short-pause playback followed by a 30-minute playback. Recorded analytics must
     * follow the expected order and buffer types, and the second playback's bitrate must stay at
     * or above HIGH.
     */
    private class LongPauseBufferPlaybackGetsStableFrameRateAndBitrate extends BaseLiveLongPauseBufferTest {
        private final SCRATCHDuration PLAYBACK_DURATION = SCRATCHDuration.ofMinutes(30);

        public LongPauseBufferPlaybackGetsStableFrameRateAndBitrate() {
            // Passes the enclosing suite's fixtures explicitly to the base class constructor.
            super(PlaybackStressTestSuite.this.fixtures);
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            // Tagged only as LONG.
            return TiCollectionsUtils.listOf(new IntegrationTestGroup[]{IntegrationTestGroup.LONG});
        }

        @Override
        protected void setupPreGivenSteps() {
            // The superclass steps run first, then the heartbeat delay preference is set to 15000
            // ms. Over a 30-minute playback this allows up to 1800 / 15 = 120 heartbeats.
            super.setupPreGivenSteps();

            given(PlaybackStressTestSuite.this.fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, 15000));
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The inspector is created before any playback so it records events from both phases.
            StateValue analyticsInspectorValue = given(PlaybackStressTestSuite.this.fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue<EpgScheduleItem> epgScheduleItemValue = givenEpgScheduleItem();

            // Plays for 15 s, then seeks back 15 s to put playback into a short pause.
            PlayOnDeviceWhenFixture shortPauseFixture = PlaybackStressTestSuite.this.fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItemValue)
                    .during(SCRATCHDuration.ofSeconds(15))
                    .seekRelativeToCurrentPosition(SCRATCHDuration.ofSeconds(-15)); //generate short pause
            // Closing only after the stream-switch end event plus 5 s lets the switch finish
            // before the first playback stops.
            when(shortPauseFixture
                    .waitForEvents(new AnalyticsEventName[]{PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END})
                    .wait(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            // Removes this preference between the two playbacks, followed by a one-second wait
            // before the second playback starts.
            given(PlaybackStressTestSuite.this.fixtures.applicationPreferencesFixtures.removeIntegrationTestPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO));
            then(PlaybackStressTestSuite.this.fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));

            // The returned value refers to this second, 30-minute playback, which is the one the
            // bitrate check inspects.
            StateValue playbackValue = when(PlaybackStressTestSuite.this.fixtures.playbackFixtures
                    .playingEpgScheduleItemOnDevice(epgScheduleItemValue)
                    .during(PLAYBACK_DURATION)
                    .stopActivePlaybackByUsingCloseButton());

            AnalyticsFixtures.AnalyticsThenValidator analyticsValidator = PlaybackStressTestSuite.this.fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspectorValue);
            // Events are matched in sequence. The first session must switch from a SHORT-buffer
            // start to a LONG-buffer end, then stop. The second session must start, emit a
            // LONG-buffer heartbeat, and stop.
            then(analyticsValidator
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START, withExpectedBufferType(PauseBufferType.SHORT))
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END, withExpectedBufferType(PauseBufferType.LONG))
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP)
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, withExpectedBufferType(PauseBufferType.LONG))
                    .then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));

            // Applies only to the 30-minute playback; the short-pause phase is not checked for
            // bitrate.
            then(PlaybackStressTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playbackValue)
                    .bitrateIsNeverLowerThan(StreamingQuality.HIGH));
        }

        @Override
        public String uniqueId() {
            return "f3ce716da8f2e6d193ab0d58fc35de34";
        }

    }

}
