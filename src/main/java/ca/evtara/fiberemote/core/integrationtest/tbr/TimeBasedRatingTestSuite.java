/*
 * Checks that watching content for just over a minute on a mobile device adds to the stored
 * cumulative playback time. There is one test for a live schedule item and one for a VOD asset.
 * Each test reads the preference value before playback, plays for 70 seconds, stops with the close
 * button, and then checks that the stored value grew by an amount between 5 seconds and 3 minutes.
 * Both tests run as given/when/then steps built from the shared fixtures of the playback suite.
 */
package ca.evtara.fiberemote.core.integrationtest.tbr;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.playback.BasePlaybackIntegrationTest;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public class TimeBasedRatingTestSuite extends PlaybackIntegrationTestSuite {

    /**
     * Seventy seconds, so each session runs past one full minute. That sits well inside the 5
     * second to 3 minute window the validators accept.
     */
    private static final SCRATCHDuration JUST_OVER_ONE_MINUTE = SCRATCHDuration.ofSeconds(70);

    public TimeBasedRatingTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService) {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Only these two tests make up the suite; a new test class does not run until it is added
        // to this list.
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
                new CumulatesPlaybackTimeWhenPlayingOneLiveChannel(),
                new CumulatesPlaybackTimeWhenPlayingOneVodAsset()
        );
    }

    /**
     * Plays a VOD asset and checks that the cumulative playback time grew. The test only runs on
     * mobile core platforms.
     */
    private class CumulatesPlaybackTimeWhenPlayingOneVodAsset extends BasePlaybackIntegrationTest {

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
        }

        @Override
        public String uniqueId() {
            return "032e3cc54b4fbfedeae248a7d1bc7021";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Turns bookmarks off for playback so the asset starts from the same point on every
            // run.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            // Captures the preference as it stands before playback; the validator later measures
            // the increment against this value.
            StateValue cumulativePlaybackTime = given(fixtures.applicationPreferencesFixtures.actualCumulativePlaybackTime());

            // The close button stops playback after the 70 second period ends, before the then
            // step runs.
            when(fixtures.playbackFixtures
                    .playingVodAssetOnDevice(vodAsset)
                    .during(JUST_OVER_ONE_MINUTE)
                    .stopActivePlaybackByUsingCloseButton());

            // The increment must be at least 5 seconds and at most 3 minutes, so a 70 second
            // session passes but zero or runaway growth fails.
            then(fixtures.applicationPreferencesFixtures
                    .theApplicationPreferencesValidator(cumulativePlaybackTime)
                    .isIncrementedByAtLeast(SCRATCHDuration.ofSeconds(5))
                    .isIncrementedByAtMost(SCRATCHDuration.ofMinutes(3))
                    .cumulativePlaybackTime());
        }
    }

    /**
     * Live variant of the VOD test above. It plays a schedule item that is on air now and can be
     * played on the device's current network.
     */
    private class CumulatesPlaybackTimeWhenPlayingOneLiveChannel extends BasePlaybackIntegrationTest {

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
        }

        @Override
        public String uniqueId() {
            return "8e723343ffa64b7f5d3aaf968a7873c5";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // Read before playback starts so the increment reflects only this session.
            StateValue cumulativePlaybackTime = given(fixtures.applicationPreferencesFixtures.actualCumulativePlaybackTime());
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(JUST_OVER_ONE_MINUTE)
                    .stopActivePlaybackByUsingCloseButton()
            );

            then(fixtures.applicationPreferencesFixtures
                    .theApplicationPreferencesValidator(cumulativePlaybackTime)
                    .isIncrementedByAtLeast(SCRATCHDuration.ofSeconds(5))
                    .isIncrementedByAtMost(SCRATCHDuration.ofMinutes(3))
                    .cumulativePlaybackTime());
        }
    }
}
