/*
 * Defines two long-running playback integration tests and hands them to the playback suite through
 * createAllTests, stats test first, then the timeout case. Each test only declares steps: given
 * calls set preferences and pick content, when calls start and stop playback, and then calls check
 * or print results, with each step's StateValue passed on to the next. The stats test plays a live
 * channel, a VOD asset and a PVR recording in turn and prints bitrate and dropped-frame figures
 * for each. The other test plays with a faked timeout preference and checks that no placeholder
 * page is shown.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class PlaybackStatsTestSuite extends PlaybackIntegrationTestSuite {

    protected PlaybackStatsTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService integrationTestSupportedService) {
        super(fixtures, integrationTestSupportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        return TiCollectionsUtils.listOf(
                new BitrateAndDroppedFrames(),
                new PlaybackSessionUpdateTimeoutFailOpenCanPlayForLongPeriod());
    }

    /**
     * Plays a currently airing schedule item for 18 minutes while the fake PUT timeout preference
     * is on, then closes playback and checks that the playback screen did not fall back to a
     * placeholder page.
     */
    private class PlaybackSessionUpdateTimeoutFailOpenCanPlayForLongPeriod extends LongIntegrationTest {

        private final SCRATCHDuration PLAYBACK_DURATION = SCRATCHDuration.ofMinutes(18);

        @Override
        public String uniqueId() {
            return "068e032c229e3e8277ba2ed6b5b290e2";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The chosen item must be on air now and playable on this device for the current
            // network state, so the playback step below can start it.
            StateValue itemThatCanBePlayed = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PUT_TIMEOUT_ENABLED, true));

            // Playback starts without waiting for the start-playback event and runs for
            // PLAYBACK_DURATION before the close button stops it; the returned value is what the
            // validator inspects.
            StateValue playbackValue = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(itemThatCanBePlayed).withoutWaitingForStartPlaybackEvent().during(PLAYBACK_DURATION)
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.playbackFixtures.thePlaybackValidator(playbackValue).asNoPagePlaceholder());
        }
    }

    /**
     * Runs three 15-minute playback sessions back to back (live channel, VOD, then PVR recording)
     * and prints playable info, dropped frames and bitrate changes for each.
     */
    private class BitrateAndDroppedFrames extends LongIntegrationTest {

        private final SCRATCHDuration PLAYBACK_DURATION = SCRATCHDuration.ofMinutes(15);

        @Override
        public String uniqueId() {
            return "b5cb3713d2bd042b193bc9d443aede0f";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Bookmarks are ignored and the maximum streaming quality is set to HIGH, so all three
            // sessions start under the same settings.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.HIGH));

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // The channel is derived from the schedule item, so the live session plays a channel
            // whose item is on air and playable now.
            StateValue epgChannel = given(fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(epgScheduleItem));

            // The same subscription manager goes to attachPlaybackSummaryWith and to the stop
            // step, tying the summary to this one session; each later session gets a new manager.
            SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            StateValue playbackSummaryValue = when(fixtures.playbackFixtures.playing(epgChannel)
                    .attachPlaybackSummaryWith(subscriptionManager).during(PLAYBACK_DURATION).stopActivePlaybackByUsingCloseButton(subscriptionManager));
            then(fixtures.playbackFixtures.thePlaybackSummaryResults(playbackSummaryValue)
                    .printPlayableInfo(epgChannel)
                    .printDroppedFrames()
                    .printBitrateChanges());

            // A one-second pause separates this session from the choice of the next asset.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));

            // The VOD asset must be longer than PLAYBACK_DURATION so it can play for the full 15
            // minutes.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().durationGreaterThan(PLAYBACK_DURATION));
            subscriptionManager = new SCRATCHSubscriptionManager();
            playbackSummaryValue = when(fixtures.playbackFixtures.playing(vodAsset)
                    .attachPlaybackSummaryWith(subscriptionManager).during(PLAYBACK_DURATION).stopActivePlaybackByUsingCloseButton(subscriptionManager));
            then(fixtures.playbackFixtures.thePlaybackSummaryResults(playbackSummaryValue)
                    .printPlayableInfo(vodAsset)
                    .printDroppedFrames()
                    .printBitrateChanges());

            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));

            // The recording must be playable on this device and longer than 15 minutes; it is then
            // wrapped as a recording asset for the playing fixture.
            StateValue pvrRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice().durationGreaterThan(PLAYBACK_DURATION));
            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aRecordingAsset(pvrRecording));
            subscriptionManager = new SCRATCHSubscriptionManager();
            playbackSummaryValue = when(fixtures.playbackFixtures.playing(recordingAsset)
                    .attachPlaybackSummaryWith(subscriptionManager).during(PLAYBACK_DURATION).stopActivePlaybackByUsingCloseButton(subscriptionManager));
            then(fixtures.playbackFixtures.thePlaybackSummaryResults(playbackSummaryValue)
                    .printPlayableInfo(recordingAsset)
                    .printDroppedFrames()
                    .printBitrateChanges());

            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
        }
    }

}
