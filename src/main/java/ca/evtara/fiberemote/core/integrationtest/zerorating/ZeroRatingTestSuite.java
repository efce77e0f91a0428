/*
 * Checks which playback URL is chosen under different network conditions. Three tests expect the
 * zero-rated URL when live, VOD or recorded content plays on in-home Wi-Fi with access to Vlan36
 * and the playback overlay visible. A fourth test forces the network discovery to stay pending
 * with a 1 second timeout and expects the zero-rated URL not to be used. In each test the playback
 * started in the when step is handed to the playback validator in the then step.
 */
package ca.evtara.fiberemote.core.integrationtest.zerorating;

import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.playback.BasePlaybackIntegrationTest;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ZeroRatingTestSuite extends PlaybackIntegrationTestSuite {

    public ZeroRatingTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService) {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // The suite runs only the tests created in this list.
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
            new LivePlaybackUsesVlan(),
            new VodPlaybackUsesVlan(),
            new RecordedAssetPlaybackUsesVlan(),
            new UsePublicCdnWhenInternalNetworkDiscoveryTimedOut()
        );
    }

    /**
     * Plays a VOD asset for 3 seconds and expects the zero-rated URL.
     */
    private class VodPlaybackUsesVlan extends BasePlaybackIntegrationTest {

        @Override
        public String uniqueId() {
            return "28b62cd666a5eb90035f86047dad140f";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The Vlan36 access, visible overlay and in-home Wi-Fi user steps set up the
            // conditions under which the zero-rated URL is expected.
            given(fixtures.networkFixtures.hasAccessToVlan36());
            given(fixtures.zeroRatingFixtures.playbackOverlayIsVisible());
            given(fixtures.currentUserFixtures.currentUser()
                    .isSubscribedToATvService()
                    .isOnNetwork(NetworkType.WIFI_IN_HOME));

            // Turns bookmarks off so the VOD asset starts from the same point on every run.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            // The returned playback state is what the validator inspects.
            StateValue playback = when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(3)));

            then(fixtures.playbackFixtures.thePlaybackValidator(playback).useZeroRatedUrl(true));
        }
    }

    /**
     * Forces the network discovery to remain pending and shortens its timeout, then expects
     * playback to use a URL that is not zero-rated.
     */
    private class UsePublicCdnWhenInternalNetworkDiscoveryTimedOut extends BasePlaybackIntegrationTest {

        @Override
        public String uniqueId() {
            return "VXNlUHVibGljQ2RuV2hlbkludGVybmFsTmV0d29ya0Rpc2NvdmVyeVRpbWVkT3V0";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.networkFixtures.hasAccessToVlan36());
            // Keeps the available-network check pending, so only the timeout can end it.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FORCE_PENDING_AVAILABLE_NETWORK, true));
            // Sets the timeout to 1 second, stored as an int of 1000 milliseconds.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_AVAILABLE_NETWORK_TIMEOUT_IN_MILLIS, (int) TimeUnit.SECONDS.toMillis(1)));
            given(fixtures.zeroRatingFixtures.playbackOverlayIsVisible());
            given(fixtures.currentUserFixtures.currentUser()
                    .isSubscribedToATvService()
                    .isOnNetwork(NetworkType.WIFI_IN_HOME));

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // Plays for 10 seconds, well past the 1 second timeout. The 3 second sibling tests do
            // not wait this long.
            StateValue playback = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(10)));

            // Expects false here, the opposite of the other three tests in this suite.
            then(fixtures.playbackFixtures.thePlaybackValidator(playback).useZeroRatedUrl(false));
        }
    }

    /**
     * Plays a recorded asset from the PVR and expects the zero-rated URL.
     */
    private class RecordedAssetPlaybackUsesVlan extends BasePlaybackIntegrationTest {

        @Override
        public String uniqueId() {
            return "b2cb7d862cf5bed2e6bf2f35791b25bf";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.networkFixtures.hasAccessToVlan36());
            given(fixtures.zeroRatingFixtures.playbackOverlayIsVisible());
            given(fixtures.currentUserFixtures.currentUser()
                    .isSubscribedToATvService()
                    .isOnNetwork(NetworkType.WIFI_IN_HOME));

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));

            // The recording must be playable on the device at the time the test runs.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice());

            StateValue playback = when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording).during(SCRATCHDuration.ofSeconds(3)));

            then(fixtures.playbackFixtures.thePlaybackValidator(playback).useZeroRatedUrl(true));
        }
    }

    /**
     * Plays a schedule item that is on air now and expects the zero-rated URL. Unlike the VOD and
     * recording tests, it does not change the bookmark preference.
     */
    private class LivePlaybackUsesVlan extends BasePlaybackIntegrationTest {

        @Override
        public String uniqueId() {
            return "95376484d6d98e5424ddd2c2079051d5";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.networkFixtures.hasAccessToVlan36());
            given(fixtures.zeroRatingFixtures.playbackOverlayIsVisible());
            given(fixtures.currentUserFixtures.currentUser()
                    .isSubscribedToATvService()
                    .isOnNetwork(NetworkType.WIFI_IN_HOME));

            // The item must be on air now and playable on the current network state, which the
            // user step above sets to in-home Wi-Fi.
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            StateValue playback = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(3)));

            then(fixtures.playbackFixtures.thePlaybackValidator(playback).useZeroRatedUrl(true));
        }
    }
}
