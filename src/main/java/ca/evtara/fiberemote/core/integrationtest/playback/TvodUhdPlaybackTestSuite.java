/*
 * Defines integration tests for 4K (UHD) playback of rented transactional VOD assets, each written
 * as given, when and then steps on the fixtures inherited from PlaybackIntegrationTestSuite.
 * createAllTests builds nine test instances, and every one of them derives from a common base that
 * limits it to the TVOD_4K feature, the TV core platform and Android. A typical test first sets
 * preconditions: a subscribed user, a device that is on the UHD allow list and supports UHD, and
 * preference keys. It then drives playback through the playback fixtures. Finally it validates
 * video size, bitrate, resume position, analytics events, or the rent dialog and toast. The
 * VideoCapabilitiesService given to the constructor is passed on only to the analytics test, which
 * uses it to judge the reported HDCP level.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal.TransactionTvodActionItemViewModel;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackAnalyticsParametersFactory;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.optionscard.OptionsCardFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.transaction.TransactionStatus;
import ca.evtara.fiberemote.core.utils.Range;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.geometry.Size;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.playback.error.AuthorizationStatus;
import ca.evtara.fiberemote.ticore.videocapabilities.VideoCapabilitiesService;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TvodUhdPlaybackTestSuite extends PlaybackIntegrationTestSuite
{
    /**
     * Frame size that the playback validator compares the video against: 3840 by 2160 pixels. Both
     * the plain UHD playback test and the rental auto-play tests expect the video to reach this
     * size.
     */
    public static final Size UHD_VIDEO_RESOLUTION = new Size(3840, 2160);

    /**
     * Candidate asset identifiers for the rental tests. aVodAssetWithIdIn combines them with the
     * test name and also asks for TransactionStatus.NONE, so these tests can only find an asset if
     * at least one listed identifier is still unrented for the account.
     */
    private static final List<String> UHD_ASSET_IDS = TiCollectionsUtils.listOf(
            "AHSXR",
            "CTFMR",
            "CV9DR",
            "CTNBR",
            "CXSFR",
            "CYILR",
            "CXC6R",
            "SSNMT",
            "CV3CR",
            "CVUFR",
            "CX3OR"
    );

    /**
     * Stored here only so that createAllTests can hand it to the analytics test; no other code in
     * the suite queries it.
     */
    private final VideoCapabilitiesService videoCapabilitiesService;

    public TvodUhdPlaybackTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service, VideoCapabilitiesService videoCapabilitiesService)
    {
        super(fixtures, service);
        this.videoCapabilitiesService = videoCapabilitiesService;
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Each entry is a new inner-class instance, so all tests share this suite's fixtures and
        // constructor arguments.
        return TiCollectionsUtils.listOf(
                new CanPlaybackUhdAsset(),
                new UhdPlaybackReachesExpectedBitrate(),
                new PlaybackSharesBookmarkAcrossResolutions(),
                new PlaybackInErrorWhenStreamingQualityTooLowForUhdOutOfHome(),
                new PlaybackInErrorWhenStreamingQualityTooLowForUhd(),
                new PlaybackIgnoreMaxStreamingQualityWhenInHome(),
                new PlaybackUhdSendVideoCapabilitiesNewRelicEvents(videoCapabilitiesService),
                new AutoPlayInUhdNewlyRentedTvodBupless(),
                new AutoPlayInUhdNewlyRentedTvodWithBup()
        );
    }

    /**
     * Sets the requirements that all tests here share. Subclasses that need more features copy
     * super.requiredFeatures() into a new ArrayList before adding to it, so the list returned here
     * is never modified.
     */
    private abstract class BasePlaybackTvodUhdTest extends BasePlaybackIntegrationTest
    {

        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.TVOD_4K);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }
    }

    /**
     * Plays a rented UHD asset at full 4K and checks the start, heartbeat and stop analytics
     * sequence.
     */
    private class CanPlaybackUhdAsset extends BasePlaybackTvodUhdTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // This flag is on so that a stored bookmark does not move the start position from one
            // run to the next.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            // The heartbeat delay is 30 s, which is 30000 ms. With the 35-second playback below,
            // exactly one heartbeat falls between start and stop, and the single-heartbeat check
            // depends on that. Lengthening playback past 60 s would allow a second heartbeat.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30l)));
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // An EST asset whose offer is not a pre-order, with UHD resolution, so that a UHD
            // rendition is available to play.
            StateValue rentedAsset = given(fixtures.vodAssetFixtures.aRentedVodAsset()
                    .withResolution(Resolution.UHD)
                    .withPurchaseType(PurchaseType.EST)
                    .withoutOfferSubtype(VodOffer.Subtype.PRE_ORDER)
            );
            // The override asks for the UHD rendition explicitly rather than leaving the choice to
            // the player. Closing with the close button is what produces the stop event checked
            // below.
            StateValue playback = when(fixtures.playbackFixtures.playing(rentedAsset)
                    .withResolutionOverride(Resolution.UHD)
                    .during(SCRATCHDuration.ofSeconds(35))
                    .stopActivePlaybackByUsingCloseButton());

            // The size must reach UHD_VIDEO_RESOLUTION, not merely play.
            then(fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .videoResolutionMatchesTargetSize(UHD_VIDEO_RESOLUTION));
            // The then() chaining orders the checks: one start, then one heartbeat, then one stop,
            // each recorded exactly once.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, PlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters())
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, PlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters())
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, PlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters()));
        }

        /**
         * Opaque identifier returned as is; every test class in this suite returns a different
         * value, and new tests need their own.
         */
        @Override
        public String uniqueId()
        {
            return "6d6fafd5451553f8f77474a241b835f8";
        }
    }

    private class UhdPlaybackReachesExpectedBitrate extends BasePlaybackTvodUhdTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Raises the streaming quality cap to ULTIMATE so that the cap cannot hold the bitrate
            // below the BEST threshold checked at the end.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.ULTIMATE));
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());

            StateValue rentedAsset = given(fixtures.vodAssetFixtures.aRentedVodAsset()
                    .withResolution(Resolution.UHD)
                    .withPurchaseType(PurchaseType.EST)
                    .withoutOfferSubtype(VodOffer.Subtype.PRE_ORDER)
            );
            // A full minute of playback gives the stream time to climb above BEST before the
            // validator looks at it.
            StateValue playback = when(fixtures.playbackFixtures.playing(rentedAsset)
                    .withResolutionOverride(Resolution.UHD)
                    .during(SCRATCHDuration.ofMinutes(1))
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .bitrateGetsHigherThan(StreamingQuality.BEST));
        }

        @Override
        public String uniqueId()
        {
            return "551840ac765d913a0baeb9ada07f15a8";
        }
    }

    /**
     * Checks that a position saved while watching in UHD is picked up when the same asset is
     * played again in HD.
     */
    private class PlaybackSharesBookmarkAcrossResolutions extends BasePlaybackTvodUhdTest
    {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());

            // The inspector's StateValue is not kept, since this test makes no analytics
            // assertion.
            given(fixtures.analyticsFixtures.anAnalyticsInspector());

            StateValue rentedAsset = given(fixtures.vodAssetFixtures.aRentedVodAsset()
                    .withResolution(Resolution.UHD)
                    .withPurchaseType(PurchaseType.EST)
                    .withoutOfferSubtype(VodOffer.Subtype.PRE_ORDER));
            // First session: play for 2 s, seek to the 30-second mark with the progress bar, then
            // close, which leaves the position near 30 s for the next session.
            when(fixtures.playbackFixtures.playing(rentedAsset)
                    .withResolutionOverride(Resolution.UHD)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .seekUsingProgressBar(SCRATCHDuration.ofSeconds(30))
                    .stopActivePlaybackByUsingCloseButton());

            // A one-second pause separates closing the first session from opening the second.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Second session on the same rented asset, now overridden to HD. The resolution
            // differs from the first session on purpose, so the assertion tests sharing across
            // resolutions.
            StateValue secondPlayback = when(fixtures.playbackFixtures.playing(rentedAsset)
                    .withResolutionOverride(Resolution.HD)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());

            // The range 29 to 31 allows about a second either side of the 30-second seek target,
            // so a first position of about 30 s passes while a restart from 0 fails.
            then(fixtures.playbackFixtures.thePlaybackValidator(secondPlayback)
                    .firstPositionIsInRange(Range.range(29, 31)));
        }

        /**
         * Of the tests in this suite, only this one overrides groups, tagging itself as stable,
         * playback and smoke.
         */
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.PLAYBACK, IntegrationTestGroup.SMOKE);
        }

        @Override
        public String uniqueId()
        {
            return "f620164af82dc822027f1dd1fa40c720";
        }
    }

    /**
     * Shared scenario for the two streaming-quality error tests. Subclasses change only the
     * feature gating and, for the out-of-home case, the network type.
     */
    private abstract class BasePlaybackInErrorWhenStreamingQualityTooLowForUhd extends BasePlaybackTvodUhdTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The inspector is created before the other preconditions so that it captures the
            // error event raised later.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // A MEDIUM cap is expected to block UHD, which should produce the
            // STREAMING_QUALITY_TOO_LOW_FOR_UHD status checked below.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.MEDIUM));
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());

            StateValue rentedAsset = given(fixtures.vodAssetFixtures.aRentedVodAsset()
                    .withResolution(Resolution.UHD)
                    .withPurchaseType(PurchaseType.EST)
                    .withoutOfferSubtype(VodOffer.Subtype.PRE_ORDER));

            // No resolution override here. The page placeholder is expected instead of video, and
            // the closing step is the errored-playback variant because playback never becomes
            // active.
            when(fixtures.playbackFixtures.playing(rentedAsset)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(5))
                    .stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR, createPlaybackErrorExpectedParameters()));
        }

        /**
         * Builds a fresh map on each call. The type must be the reporting name of
         * CLIENT_SIDE_RESTRICTION, the description the status constant's name, and the English and
         * French titles and messages whatever getProblem and getSolution return for that same
         * status. Changing the status therefore moves all six expectations together.
         */
        protected Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> playbackErrorExpectedParameters = new HashMap<>();
            playbackErrorExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_TYPE, EqualMatcher.isEqualTo(FonseAnalyticsErrorType.CLIENT_SIDE_RESTRICTION.getReportingName()));
            playbackErrorExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_DESCRIPTION, EqualMatcher.isEqualTo(AuthorizationStatus.STREAMING_QUALITY_TOO_LOW_FOR_UHD.name()));
            playbackErrorExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_TITLE_EN, EqualMatcher.isEqualTo(AuthorizationStatus.STREAMING_QUALITY_TOO_LOW_FOR_UHD.getProblem(Language.ENGLISH)));
            playbackErrorExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_TITLE_FR, EqualMatcher.isEqualTo(AuthorizationStatus.STREAMING_QUALITY_TOO_LOW_FOR_UHD.getProblem(Language.FRENCH)));
            playbackErrorExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, EqualMatcher.isEqualTo(AuthorizationStatus.STREAMING_QUALITY_TOO_LOW_FOR_UHD.getSolution(Language.ENGLISH)));
            playbackErrorExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, EqualMatcher.isEqualTo(AuthorizationStatus.STREAMING_QUALITY_TOO_LOW_FOR_UHD.getSolution(Language.FRENCH)));
            return playbackErrorExpectedParameters;
        }

    }

    /**
     * Variant that runs only when SETTINGS_IGNORE_STREAMING_QUALITY is absent, so the MEDIUM cap
     * is expected to block UHD without any network setup.
     */
    private class PlaybackInErrorWhenStreamingQualityTooLowForUhd extends BasePlaybackInErrorWhenStreamingQualityTooLowForUhd
    {
        @Override
        public String uniqueId()
        {
            return "2562f38862f175da5676ea6b8b48abfe";
        }

        @Override
        protected List<Feature> unwantedFeatures()
        {
            // The parent's list is copied before adding, so the parent's list is left unchanged.
            List<Feature> unwantedFeatures = new ArrayList<>(super.unwantedFeatures());
            unwantedFeatures.add(Feature.SETTINGS_IGNORE_STREAMING_QUALITY);
            return unwantedFeatures;
        }
    }

    private class PlaybackInErrorWhenStreamingQualityTooLowForUhdOutOfHome extends BasePlaybackInErrorWhenStreamingQualityTooLowForUhd
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();
            given(fixtures.networkFixtures.setupFakeNetworkType());
            given(fixtures.networkFixtures.withNetworkType(NetworkType.WIFI_OUT_OF_HOME));
        }

        /**
         * Requires the feature that its sibling excludes. Together the two tests assert that the
         * cap still blocks UHD out of home when the feature is on.
         */
        @Override
        protected List<Feature> requiredFeatures()
        {
            List<Feature> requiredFeatures = new ArrayList<>(super.requiredFeatures());
            requiredFeatures.add(Feature.SETTINGS_IGNORE_STREAMING_QUALITY);
            return requiredFeatures;
        }

        @Override
        public String uniqueId()
        {
            return "0ac21aa680891112f17379fb7599e8ad";
        }
    }

    /**
     * Counterpart to the out-of-home error test. With SETTINGS_IGNORE_STREAMING_QUALITY on and
     * in-home Wi-Fi, even a LOW cap is expected to be ignored, so the bitrate must still exceed
     * BEST.
     */
    private class PlaybackIgnoreMaxStreamingQualityWhenInHome extends BasePlaybackTvodUhdTest
    {

        @Override
        protected List<Feature> requiredFeatures()
        {
            List<Feature> requiredFeatures = new ArrayList<>(super.requiredFeatures());
            requiredFeatures.add(Feature.SETTINGS_IGNORE_STREAMING_QUALITY);
            return requiredFeatures;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // The fake network type is installed first and then set to in-home Wi-Fi. Without
            // this, the real connection would decide whether the cap is ignored.
            given(fixtures.networkFixtures.setupFakeNetworkType());
            given(fixtures.networkFixtures.withNetworkType(NetworkType.WIFI_IN_HOME));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.LOW));

            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());

            StateValue rentedAsset = given(fixtures.vodAssetFixtures.aRentedVodAsset()
                    .withResolution(Resolution.UHD)
                    .withPurchaseType(PurchaseType.EST)
                    .withoutOfferSubtype(VodOffer.Subtype.PRE_ORDER));

            // No resolution override, so the bitrate check reflects what the player chooses under
            // the LOW cap.
            StateValue playback = when(fixtures.playbackFixtures.playing(rentedAsset)
                    .during(SCRATCHDuration.ofSeconds(30))
                    .stopActivePlaybackByUsingCloseButton());

            then(fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .bitrateGetsHigherThan(StreamingQuality.BEST)
            );
        }

        @Override
        public String uniqueId()
        {
            return "ecd1be7e4b3070f1a39d10a13263d548";
        }
    }

    /**
     * Holder for a factory method that builds the HDCP matcher used by the analytics test.
     */
    private final static class HdcpLevelFromStringMatchers
    {

        public static HdcpLevelFromStringSupportsUhdMatcher isUhdSupported(VideoCapabilitiesService videoCapabilitiesService)
        {
            return new HdcpLevelFromStringSupportsUhdMatcher(videoCapabilitiesService);
        }

        /**
         * Matches an analytics string value by resolving it as an HDCP level name through the
         * service, not by comparing text.
         */
        private static class HdcpLevelFromStringSupportsUhdMatcher implements AnalyticsParameterMatcher<String>
        {

            private final VideoCapabilitiesService videoCapabilitiesService;

            private HdcpLevelFromStringSupportsUhdMatcher(VideoCapabilitiesService videoCapabilitiesService)
            {
                this.videoCapabilitiesService = videoCapabilitiesService;
            }

            @Override
            public boolean passesMatcher(String actualParamValue)
            {
                // The result is decided only by the resolved level's isUhdSupported, so any name
                // that maps to a UHD-capable level passes.
                return videoCapabilitiesService.getHdcpLevelForName(actualParamValue).isUhdSupported();
            }

        }
    }

    /**
     * Checks that the playback start event reports video height, width and refresh, and an HDCP
     * level that supports UHD.
     */
    private class PlaybackUhdSendVideoCapabilitiesNewRelicEvents extends BasePlaybackTvodUhdTest
    {

        /**
         * This copy of the suite's service is used only to build the HDCP matcher.
         */
        private final VideoCapabilitiesService videoCapabilitiesService;

        public PlaybackUhdSendVideoCapabilitiesNewRelicEvents(VideoCapabilitiesService videoCapabilitiesService)
        {
            this.videoCapabilitiesService = videoCapabilitiesService;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());

            // Same bookmark and 30-second heartbeat settings as the first UHD test. Here the
            // playback lasts 10 s, so no heartbeat is expected or checked.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30l)));

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue rentedAsset = given(fixtures.vodAssetFixtures.aRentedVodAsset()
                    .withResolution(Resolution.UHD)
                    .withPurchaseType(PurchaseType.EST)
                    .withoutOfferSubtype(VodOffer.Subtype.PRE_ORDER));
            when(fixtures.playbackFixtures.playing(rentedAsset)
                    .withResolutionOverride(Resolution.UHD)
                    .during(SCRATCHDuration.ofSeconds(10))
                    .stopActivePlaybackByUsingCloseButton());

            // recordedAnEventOfType is used here, whereas other tests call
            // recordedASingleEventOfType; the start event is checked with the extended parameters
            // below.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createStartPlaybackExpectedParameters()));
        }

        @Override
        public String uniqueId()
        {
            return "945868487f6cc0f86af22b6d9e58e023";
        }

        /**
         * Starts from the factory's standard start parameters and adds four more. Height, width
         * and refresh need only be non-null, while the HDCP level must pass the UHD matcher.
         */
        protected Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters()
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> startPlaybackExpectedParameters = PlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters();
            startPlaybackExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_VIDEO_HEIGHT, NotNullMatcher.isNotNull());
            startPlaybackExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_VIDEO_WIDTH, NotNullMatcher.isNotNull());
            startPlaybackExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_VIDEO_HDCP_LEVEL, HdcpLevelFromStringMatchers.isUhdSupported(videoCapabilitiesService));
            startPlaybackExpectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_VIDEO_REFRESH, NotNullMatcher.isNotNull());
            return startPlaybackExpectedParameters;
        }
    }

    /**
     * Rents an unrented UHD asset from the universal asset card and checks that playback then
     * starts by itself in 4K. The isBupless flag chooses between confirming the rent in code and
     * waiting for manual credential entry.
     */
    private abstract class BaseAutoPlayInUhdAfterRental extends BasePlaybackTvodUhdTest
    {
        /**
         * True: the test presses the rent button itself. False: a manual step is announced and the
         * test waits 30 s for username and password.
         */
        private final boolean isBupless;

        BaseAutoPlayInUhdAfterRental(boolean isBupless)
        {
            this.isBupless = isBupless;
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            // The parent's list is copied before adding. The transaction feature is always needed,
            // and the bupless setting support is needed only for the automated flow.
            List<Feature> requiredFeatures = new ArrayList<>(super.requiredFeatures());
            requiredFeatures.add(Feature.CAN_MAKE_ASSET_TRANSACTIONS);
            if (isBupless)
            {
                requiredFeatures.add(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS);
            }
            return requiredFeatures;
        }

        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();
            // For the credential flow, a manual step is registered so that the person running the
            // test is told a transaction needs input. The test continues without waiting for a
            // condition.
            if (!isBupless)
            {
                given(fixtures.userInputFixture.userManualStepRequired("TVOD Transaction", "Transactions with bup requires manual interactions.")
                        .continueWithoutWaitingForRequiredCondition());
            }
            // The skip-requirement flag follows isBupless in both directions, so the with-BUP
            // variant sets it to false instead of inheriting a stored value.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT, isBupless));
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The allowed-device list is set to exactly this device's name, which puts the current
            // device on the list before the capability preconditions below.
            String deviceName = PlatformSpecificImplementations.getInstance().getDeviceName();
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_VOD_UHD_ALLOWED_DEVICE_LIST, deviceName));
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The ULTIMATE cap keeps the streaming quality limit from holding the auto-played
            // stream below BEST.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.ULTIMATE));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));

            StateValue toastInspector = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());

            // Picks an asset from UHD_ASSET_IDS that has no transaction, using this test's name,
            // so the rent option is offered.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithIdIn(UHD_ASSET_IDS, name())
                    .withTransactionStatus(TransactionStatus.NONE));
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(vodAsset));

            // Opens the asset card, waits 3 s for it to settle, then opens the English options
            // card for single-asset rentals.
            when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
            StateValue optionsCard = when(fixtures.routerFixtures.navigateToOptionsCardForSingleAssetRentals(universalAsset, Language.ENGLISH));
            // Finds the action whose header is the 4K rent label, built from the same localized
            // strings as the dialog checks below, and requires it to be a TVOD transaction item
            // before executing it.
            when(fixtures.optionsCardFixtures.theOptionsCard(optionsCard).findActionItemWith(OptionsCardFixtures.ActionItemTextProperty.HEADER, EqualMatcher.isEqualTo(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_RESOLUTION_BUTTON_MASK.getFormatted(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_RENT_BUTTON.get(), TiCoreLocalizedStrings.RESOLUTION_LABEL_4K.get())))
                    .isInstanceOf(TransactionTvodActionItemViewModel.class).execute());

            // The confirmation dialog must have the 4K rent title and both the rent and cancel
            // buttons.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithTitleIsShown(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_TITLE_MASK.getFormatted(TiCoreLocalizedStrings.RESOLUTION_LABEL_4K.get()))
                    .dialogHasButtonsWithExpectedLabels(TiCollectionsUtils.listOf(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_MESSAGE_BUTTON.get(), CoreLocalizedStrings.CANCEL.get())));
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithTitleIsShown(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_TITLE_MASK.getFormatted(TiCoreLocalizedStrings.RESOLUTION_LABEL_4K.get()))
                    .dialogHasButtonsWithExpectedLabels(TiCollectionsUtils.listOf(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_MESSAGE_BUTTON.get(), CoreLocalizedStrings.CANCEL.get())));

            // Bupless: press rent in code. Otherwise: pause 30 s so that someone can enter
            // username and password.
            if (isBupless)
            {
                when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_MESSAGE_BUTTON));
            }
            else
            {
                then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(30), "entering username and password"));
            }

            // Uses the playback already running after the rental instead of starting one, which is
            // what makes this an auto-play check.
            StateValue playback = when(fixtures.playbackFixtures.theCurrentPlayback()
                    .during(SCRATCHDuration.ofMinutes(1))
                    .stopActivePlaybackByUsingCloseButton());

            // After a minute, both the bitrate and the frame size must show UHD.
            then(fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .bitrateGetsHigherThan(StreamingQuality.BEST)
                    .videoResolutionMatchesTargetSize(UHD_VIDEO_RESOLUTION));

            // The toast inspector created earlier must have seen the successful-rent message.
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspector)
                    .toastWithMessageIsShown(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_SUCCESSFUL_RENT));
        }
    }

    private class AutoPlayInUhdNewlyRentedTvodWithBup extends BaseAutoPlayInUhdAfterRental
    {
        AutoPlayInUhdNewlyRentedTvodWithBup()
        {
            // false selects the flow that waits for manual credential entry.
            super(false);
        }

        @Override
        public String uniqueId()
        {
            return "d6f0097274e976f3bdfb4aa667e4e06f";
        }

    }

    private class AutoPlayInUhdNewlyRentedTvodBupless extends BaseAutoPlayInUhdAfterRental
    {
        AutoPlayInUhdNewlyRentedTvodBupless()
        {
            // true selects the flow that confirms the rent without user input.
            super(true);
        }

        @Override
        public String uniqueId()
        {
            return "7ccd3c447b7b481a285a8c3069510ab3";
        }

    }
}
