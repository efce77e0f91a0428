/*
 * Declares an integration test suite of five SVOD playback tests that check which video size and
 * bitrate are reached for assets offering UHD, and that a bookmark carries over between
 * resolutions. createAllTests builds the test instances. Each test's setupSteps registers given,
 * when and then steps built from the fixtures held by the superclass. The steps chain StateValue
 * results: an asset state feeds an optional card navigation, which feeds a playback, which feeds
 * the validator. Four tests extend BaseSvodPlaybackUhdTest, which ties them to the SVOD_4K feature
 * and the TV core platform; the HD fallback test declares its own platforms.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.utils.Range;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.geometry.Size;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static ca.evtara.fiberemote.ticore.TiCollectionsUtils.listOf;

public class SvodUhdPlaybackTestSuite extends PlaybackIntegrationTestSuite
{

    /**
     * The fixtures passed to the superclass are the ones every inner test reads through the
     * inherited fixtures field when it builds its steps.
     */
    public SvodUhdPlaybackTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService integrationTestSupportedService)
    {
        super(fixtures, integrationTestSupportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // A test class that is not listed here is never instantiated by this suite, so a new inner
        // test must be added to this list.
        return listOf(
            new CanPlaybackSvodUhdAsset(),
            new SmartPlayStartsTheHighestResolutionOnSvods(),
            new UhdPlaybackReachesExpectedBitrate(),
            new PlaybackSharesBookmarkAcrossResolutions(),
            new SmartPlaySvodUhdAssetWithHdFallback());
    }

    /**
     * These sizes are the targets given to videoResolutionMatchesTargetSize; the UHD tests expect
     * the first size and the fallback test expects the second.
     */
    public static final Size UHD_VIDEO_RESOLUTION = new Size(3840, 2160); // 4K
    public static final Size HD_VIDEO_RESOLUTION = new Size(1280, 720); // 720p
    /**
     * The asset fixture picks an asset whose id is in this list, together with the suite name, and
     * each test then declares which resolutions that asset must offer.
     */
    public static final List<String> ASSET_IDS = listOf("23LAW", "24PJW", "22S3W", "21PAW");

    /**
     * Forces UHD through a resolution override rather than letting the player choose, then checks
     * only the video size.
     */
    private class CanPlaybackSvodUhdAsset extends BaseSvodPlaybackUhdTest
    {
        @Override
        public String uniqueId()
        {
            return "e9da8b4404102754648530080b29fd1a";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            // TimeUnit converts 30 seconds to 30000 ms; the cast to int is needed because
            // withIntegerPrefKey takes an int, and the value fits easily.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            // Both device capability steps are needed so the UHD override is permitted and
            // decodable on this device.
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());
            StateValue vodAssetState = given(fixtures.vodAssetFixtures.aVodAssetWithIdIn(ASSET_IDS, getTestSuiteName())
                    .withResolutions(listOf(Resolution.UHD)));
            // The 35-second playback lasts longer than the 30-second heartbeat delay set above, so
            // at least one heartbeat interval passes before the player is closed.
            StateValue playbackState = when(fixtures.playbackFixtures.playing(vodAssetState)
                    .withResolutionOverride(Resolution.UHD)
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());
            then(fixtures.playbackFixtures.thePlaybackValidator(playbackState)
                    .videoResolutionMatchesTargetSize(UHD_VIDEO_RESOLUTION));
        }
    }

    /**
     * Unlike the other tests, this one declares no UHD device capabilities, and the validator
     * expects the HD size even though the asset also offers UHD.
     */
    private class SmartPlaySvodUhdAssetWithHdFallback extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "4011a2e447585e423f51418fba5a84c5";
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            // Runs on mobile or TV core platforms, while the UHD base class allows only TV.
            return listOf(CorePlatform.MOBILE, CorePlatform.TV);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            // Narrows the mobile case to Android; other mobile platforms do not meet this
            // requirement.
            return listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            // Sets the UHD allowed-device-list preference directly instead of placing the device
            // in the list through the capability fixtures used by the other tests.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_VOD_UHD_ALLOWED_DEVICE_LIST, ""));
            StateValue vodAssetState = given(fixtures.vodAssetFixtures.aVodAssetWithIdIn(ASSET_IDS, getTestSuiteName())
                    .withResolutions(listOf(Resolution.UHD, Resolution.HD)));
            // The SmartPlay path starts from a universal asset card, so the VOD asset is wrapped
            // in a universal asset before the test navigates to it.
            StateValue universalAssetState = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withVodAsset(vodAssetState));
            StateValue cardState = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetState));
            // No resolution override is given, so the resolution comes from playback started
            // through the card decorator button.
            StateValue playbackState = when(fixtures.playbackFixtures.playingFromCardDecoratorButton(cardState)
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());
            then(fixtures.playbackFixtures.thePlaybackValidator(playbackState)
                    .videoResolutionMatchesTargetSize(HD_VIDEO_RESOLUTION));
        }
    }

    /**
     * Starts from the card with no override and expects both UHD size and a bitrate above BEST, so
     * a lower resolution pick fails either check.
     */
    private class SmartPlayStartsTheHighestResolutionOnSvods extends BaseSvodPlaybackUhdTest
    {
        @Override
        public String uniqueId()
        {
            return "80d4c777328678a762fec53f23a96ed1";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));
            // ULTIMATE is set as the maximum streaming quality so that BEST does not cap the
            // bitrate asserted in the validator below.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.ULTIMATE));
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());
            StateValue vodAssetState = given(fixtures.vodAssetFixtures.aVodAssetWithIdIn(ASSET_IDS, getTestSuiteName())
                    .withResolutions(listOf(Resolution.UHD, Resolution.HD)));
            StateValue universalAssetState = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withVodAsset(vodAssetState));
            StateValue cardState = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetState));
            StateValue playbackState = when(fixtures.playbackFixtures.playingFromCardDecoratorButton(cardState)
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());
            // Both conditions are chained on one validator, so the test passes only if the same
            // playback meets each of them.
            then(fixtures.playbackFixtures.thePlaybackValidator(playbackState)
                    .bitrateGetsHigherThan(StreamingQuality.BEST)
                    .videoResolutionMatchesTargetSize(UHD_VIDEO_RESOLUTION));
        }
    }

    /**
     * Checks bitrate only, with no size check, and does not set the ignore-bookmark or
     * heartbeat-delay preferences.
     */
    private class UhdPlaybackReachesExpectedBitrate extends BaseSvodPlaybackUhdTest
    {
        @Override
        public String uniqueId()
        {
            return "74dd56ae291f0061d190f55982cbbe37";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.ULTIMATE));
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());
            StateValue vodAssetState = given(fixtures.vodAssetFixtures.aVodAssetWithIdIn(ASSET_IDS, getTestSuiteName())
                    .withResolutions(listOf(Resolution.UHD)));
            // Plays for a full minute, longer than the other tests, which gives the stream more
            // time to climb above the BEST bitrate.
            StateValue playbackState = when(fixtures.playbackFixtures.playing(vodAssetState)
                    .withResolutionOverride(Resolution.UHD)
                    .during(SCRATCHDuration.ofMinutes(1))
                    .stopActivePlaybackByUsingCloseButton());
            then(fixtures.playbackFixtures.thePlaybackValidator(playbackState)
                    .bitrateGetsHigherThan(StreamingQuality.BEST));
        }
    }

    /**
     * Does not set the ignore-bookmark preference that the other playback tests set, since the
     * second playback is expected to resume from the first.
     */
    private class PlaybackSharesBookmarkAcrossResolutions extends BaseSvodPlaybackUhdTest
    {
        @Override
        public String uniqueId()
        {
            return "4011a2e447585e423f51218fbb5a84c5";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // validates that the bookmark is shared between the UHD and HD versions:
            // - watch UHD, seek to 30s and stop
            // - watch HD and expect it to start at the bookmark
            //   (1s tolerance)
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));

            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());
            StateValue vodAssetState = given(fixtures.vodAssetFixtures.aVodAssetWithIdIn(ASSET_IDS, getTestSuiteName())
                    .withResolutions(listOf(Resolution.HD, Resolution.UHD)));
            // Timeline of the first playback: 2s of play, a seek to 30s, then 1s more, so the
            // position at close is about 31s.
            when(fixtures.playbackFixtures.playing(vodAssetState)
                 .withResolutionOverride(Resolution.UHD)
                 .during(SCRATCHDuration.ofSeconds(2))
                 .seekUsingProgressBar(SCRATCHDuration.ofSeconds(30))
                 .during(SCRATCHDuration.ofSeconds(1))
                 .stopActivePlaybackByUsingCloseButton());
            // The one-second wait puts a gap between closing the UHD playback and starting the HD
            // one.
            when(fixtures.timingFixtures.waiting((SCRATCHDuration.ofSeconds(1))));
            // The HD playback is kept short because only its first position is validated.
            StateValue playbackState = when(fixtures.playbackFixtures.playing(vodAssetState)
                    .withResolutionOverride(Resolution.HD)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());
            // range(29, 31) brackets the expected resume point of about 30 to 31s from the first
            // playback.
            then(fixtures.playbackFixtures.thePlaybackValidator(playbackState)
                    .firstPositionIsInRange(Range.range(29, 31)));
        }
    }

    /**
     * Shared base for the UHD tests: a subclass runs only where the SVOD_4K feature and the TV
     * core platform are required.
     */
    private abstract class BaseSvodPlaybackUhdTest extends BasePlaybackIntegrationTest
    {
        @Override
        protected List<Feature> requiredFeatures()
        {
            // Returns a single feature; a subclass needing more features must override this
            // method.
            return listOf(Feature.SVOD_4K);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            // TV only, so these tests are not required on mobile; the fallback test overrides this
            // separately because it does not extend this class.
            return listOf(CorePlatform.TV);
        }
    }

}
