/*
 * Defines integration tests for live UHD channel playback on the TV platform, run through the
 * suite's shared fixtures. Each test's setupSteps records its preconditions with given, one user
 * action with when, and its checks with then. The when step returns an inspector that the later
 * then validators read. Playback tests differ in resolution override, streaming-quality preference
 * and which validator they apply. createAllTests builds one instance of each of the seven inner
 * test classes, and each reaches the fixtures through the enclosing suite instance.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.epg.channel.EpgChannelFixtures;
import ca.evtara.fiberemote.core.integrationtest.home.BaseHomePageIntegrationTest;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.geometry.Size;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static ca.evtara.fiberemote.core.integrationtest.PlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters;
import static ca.evtara.fiberemote.core.integrationtest.PlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters;
import static ca.evtara.fiberemote.core.integrationtest.PlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_START;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_STOP;
import static ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType.CHANNEL;

public class LiveUhdPlaybackTestSuite extends PlaybackIntegrationTestSuite
{
    /**
     * The fixtures factory and supported-service set go straight to the parent suite, which
     * exposes the fixtures object used by every inner test.
     */
    public LiveUhdPlaybackTestSuite(FixturesFactory fixturesFactory, IntegrationTestSupportedService integrationTestSupportedService)
    {
        super(fixturesFactory, integrationTestSupportedService);
    }

    /**
     * Target frame size the playback validator compares against when a UHD resolution override is
     * played, 3840 by 2160 pixels.
     */
    public static final Size UHD_VIDEO_RESOLUTION = new Size(3840, 2160);
    /**
     * Target frame size for the HD override case, 1920 by 1080 pixels, exactly half the UHD width
     * and height.
     */
    public static final Size HD_VIDEO_RESOLUTION = new Size(1920, 1080);

    /**
     * Shared playback length for the 35-second tests. With the 30-second heartbeat delay some
     * tests set, it leaves room for one 30-second interval before the stop at 35 seconds, which
     * matches the single heartbeat event those tests assert.
     */
    public static final SCRATCHDuration PLAYBACK_DURATION = SCRATCHDuration.ofSeconds(35);

    /**
     * Common base for the playback tests. Subclasses inherit the LIVE_4K feature and TV platform
     * requirements and only add their own steps, id and groups.
     */
    private abstract class BaseLiveUhdPlaybackTest extends BasePlaybackIntegrationTest
    {
        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.LIVE_4K);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }
    }

    /**
     * Plays a UHD channel with the maximum streaming quality preference at ULTIMATE and checks the
     * bitrate climbs above the BEST level.
     */
    private class LiveUhdPlaybackReachesExpectedBitrate extends BaseLiveUhdPlaybackTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Preconditions come first so the EPG fixtures below pick a channel the subscribed
            // user on a UHD-capable, allow-listed device can play.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Raising the cap to ULTIMATE is what lets the bitrate go past BEST, so lowering this
            // preference would make the final check unreachable.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.ULTIMATE));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            // TimeUnit returns a long, so the 30 000 ms value is cast to int for the integer
            // preference; it fits easily.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));

            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInLiveUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());

            // The schedule item must be UHD, currently airing and playable under the current
            // network state, so the channel resolved from it has live UHD content to stream.
            StateValue epgScheduleItemStateValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelFormats(EpgChannelFormat.UHD).currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            StateValue epgChannelStateValue = given(fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(epgScheduleItemStateValue));

            // The returned page inspector is the handle the then step uses to inspect the playback
            // that ran for PLAYBACK_DURATION before the close button stopped it.
            StateValue pageInspector = when(fixtures.playbackFixtures.playing(epgChannelStateValue).withResolutionOverride(Resolution.UHD).during(PLAYBACK_DURATION).stopActivePlaybackByUsingCloseButton());

            then(fixtures.playbackFixtures.thePlaybackValidator(pageInspector).bitrateGetsHigherThan(StreamingQuality.BEST));
        }

        /**
         * Fixed identifier for this test, returned unchanged on every call.
         */
        @Override
        public String uniqueId()
        {
            return "b2938e290bde7136986eb26c0f51f04f";
        }

        /**
         * Tagged stable, playback and smoke.
         */
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.PLAYBACK, IntegrationTestGroup.SMOKE);
        }
    }

    /**
     * Plays a UHD channel with an HD resolution override and checks both the resulting 1920 by
     * 1080 frame size and the start, heartbeat and stop analytics sequence. Unlike the UHD tests,
     * its setup does not declare the device as UHD-capable and sets no streaming-quality cap.
     */
    private class HdcpNonCompliantSetupFallsBackToHdResolution extends BaseLiveUhdPlaybackTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));

            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInLiveUhdAllowedDeviceList());
            // The analytics inspector is created before playback starts so it can observe the
            // start event as well as the later heartbeat and stop.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());


            StateValue epgScheduleItemStateValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelFormats(EpgChannelFormat.UHD).currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            StateValue epgChannelStateValue = given(fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(epgScheduleItemStateValue));

            // Only the resolution override differs from the UHD cases; the channel is still
            // selected from a UHD-format schedule item.
            StateValue pageInspector = when(fixtures.playbackFixtures.playing(epgChannelStateValue).withResolutionOverride(Resolution.HD).during(PLAYBACK_DURATION).stopActivePlaybackByUsingCloseButton());

            then(fixtures.playbackFixtures.thePlaybackValidator(pageInspector).videoResolutionMatchesTargetSize(HD_VIDEO_RESOLUTION));

            // Each event type must appear once and in this order, joined by then(): start, then
            // heartbeat, then stop. The 30-second heartbeat delay set above and the 35-second
            // playback are what keep the heartbeat count at one.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).recordedASingleEventOfType(PLAYBACK_START, createStartPlaybackExpectedParameters(CHANNEL))
                                                                                     .then()
                                                                                     .recordedASingleEventOfType(PLAYBACK_HEARTBEAT, createHeartbeatPlaybackExpectedParameters(CHANNEL))
                                                                                     .then()
                                                                                     .recordedASingleEventOfType(PLAYBACK_STOP, createStopPlaybackExpectedParameters(CHANNEL)));
        }


        @Override
        public String uniqueId()
        {
            return "7c3a4b6ce278283dbdd79a646234cdb2";
        }

        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.PLAYBACK, IntegrationTestGroup.SMOKE);
        }
    }

    /**
     * Caps the streaming quality at BEST and checks that UHD playback never exceeds that bitrate
     * level. It does not override groups, so it keeps the inherited grouping.
     */
    private class LiveUhdPlaybackNeverGoesOverSelectedStreamingQuality extends BaseLiveUhdPlaybackTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Recorded as a requirement rather than a given, so the test depends on the user
            // lacking the feature that would ignore the streaming-quality setting; with that
            // feature the cap could not be checked.
            requirement(fixtures.currentUserFixtures.currentUser().hasNotFeatures(Feature.SETTINGS_IGNORE_STREAMING_QUALITY));

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Held in a local so the preference that is set and the limit that is validated stay
            // the same value.
            StreamingQuality expectedStreamingQualityMax = StreamingQuality.BEST;
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, expectedStreamingQualityMax));

            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInLiveUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());

            StateValue epgScheduleItemStateValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelFormats(EpgChannelFormat.UHD).currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            StateValue epgChannelStateValue = given(fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(epgScheduleItemStateValue));

            StateValue pageInspector = when(fixtures.playbackFixtures.playing(epgChannelStateValue).withResolutionOverride(Resolution.UHD).during(PLAYBACK_DURATION).stopActivePlaybackByUsingCloseButton());

            then(fixtures.playbackFixtures.thePlaybackValidator(pageInspector).bitrateIsNeverHigherThan(expectedStreamingQualityMax));
        }

        @Override
        public String uniqueId()
        {
            return "0ac21aa680891112f17379fb7599e8ae";
        }
    }

    /**
     * Starts playing a UHD channel, triggers a burst of channel changes, and checks the overlay
     * shows the channel the burst should land on.
     */
    private class FastChannelChangeFromUhdChannelLandsCorrectly extends BaseLiveUhdPlaybackTest
    {
        /**
         * Used both for the channel offset and for the number of changes triggered, so the two
         * must stay equal for the overlay check to target the right channel.
         */
        private static final int NUMBER_OF_CHANNEL_CHANGES = 20;

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInLiveUhdAllowedDeviceList());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue epgScheduleItemStateValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelFormats(EpgChannelFormat.UHD)
                    .currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // The expected channel is the one NUMBER_OF_CHANNEL_CHANGES positions away from the
            // schedule item's channel, 20 with the current constant, which is where 20 single
            // changes should end.
            StateValue epgChannelStateValue = given(fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(epgScheduleItemStateValue)
                    .numberOfChannelsOffset(NUMBER_OF_CHANNEL_CHANGES));

            // The schedule item plays for 2 seconds while a placeholder is expected, then the 20
            // changes are triggered and the result runs for 5 seconds before the overlay is
            // checked.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItemStateValue)
                                          .expectingPlaybackPagePlaceholder()
                                          .during(SCRATCHDuration.ofSeconds(2))
                                          .triggerMultipleChannelChanges(NUMBER_OF_CHANNEL_CHANGES)
                                          .during(SCRATCHDuration.ofSeconds(5)));

            // Compares the overlay's channel number and call sign against the offset channel
            // captured above, not the starting one.
            then(fixtures.playbackFixtures.theOverlayValidator().channelInformationHasChannelNumberAndCallSignForEpgScheduleItem(epgChannelStateValue));
        }

        @Override
        public String uniqueId()
        {
            return "fb32c087f311fecfdc15cb3742dd5496";
        }

        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.PLAYBACK, IntegrationTestGroup.SMOKE);
        }
    }

    /**
     * Dials a UHD channel's number on the home page and expects a playback start event. It extends
     * the home-page base rather than the UHD playback base, so it declares its own features and
     * platform.
     */
    private class DialUhdChannelWithNumPad extends BaseHomePageIntegrationTest
    {
        /**
         * Passes the enclosing suite's fixtures explicitly, since this base class takes them
         * through its constructor.
         */
        private DialUhdChannelWithNumPad()
        {
            super(LiveUhdPlaybackTestSuite.this.fixtures);
        }

        /**
         * Needs both channel dialing and LIVE_4K; the second is what makes the dialed UHD channel
         * playable.
         */
        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.REMOTE_CONTROL_CHANNEL_DIALING, Feature.LIVE_4K);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInLiveUhdAllowedDeviceList());
            // Created empty and filled by captureProperty below, so it must be declared before the
            // channel fixture and read only by the later dial step.
            StateValue channelNumberStringStateValue = new StateValue<>();
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelFormats(EpgChannelFormat.UHD).currentlyPlaying()
                    .playableOnDeviceForCurrentNetworkState());
            // Captures the resolved channel's number into the state value, giving the dial step
            // the digits of the UHD channel.
            given(fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(epgScheduleItem)
                                             .captureProperty(EpgChannelFixtures.PROPERTY_CHANNEL_NUMBER, channelNumberStringStateValue));
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // Enters the captured channel number as user input.
            when(fixtures.userInputFixture.dialNumber(channelNumberStringStateValue));
            // Allows 8 seconds after dialing for playback to begin before analytics are checked.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(8)));
            // Only the presence of a single start event is checked here, without expected
            // parameters.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
            // Registered as a teardown so the media player opened by dialing is closed after the
            // test.
            context.addTeardownFixture(fixtures.playbackFixtures.closeMediaPlayerOperation());
        }

        @Override
        public String uniqueId()
        {
            return "6466ce2a416a8144708595b28971594g";
        }
    }

    /**
     * Dials a UHD channel when LIVE_4K is absent and expects a toast with the TV-only availability
     * message instead of playback.
     */
    private class DialUhdChannelWithNumPadWhenNotAllowed extends BaseHomePageIntegrationTest
    {
        private DialUhdChannelWithNumPadWhenNotAllowed()
        {
            super(LiveUhdPlaybackTestSuite.this.fixtures);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.REMOTE_CONTROL_CHANNEL_DIALING);
        }

        /**
         * Excluding LIVE_4K is the condition under test: the test only runs where live UHD is not
         * enabled.
         */
        @Override
        protected List<Feature> unwantedFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.LIVE_4K);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInLiveUhdAllowedDeviceList());
            StateValue channelNumberStringStateValue = new StateValue<>();
            // Unlike the allowed case, the schedule item is not filtered by playability on the
            // device, since this test expects the channel to be refused.
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelFormats(EpgChannelFormat.UHD).currentlyPlaying());
            // The toast inspector is set up before dialing so it can see the toast raised in
            // response.
            StateValue toastInspector = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());

            given(fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(epgScheduleItem)
                                             .captureProperty(EpgChannelFixtures.PROPERTY_CHANNEL_NUMBER, channelNumberStringStateValue));

            when(fixtures.userInputFixture.dialNumber(channelNumberStringStateValue));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(8)));
            // Validates the message by its localized string key rather than literal text, so it
            // holds across languages.
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspector).toastWithMessageIsShown(CoreLocalizedStrings.AVAILABILITY_TV_ONLY));
        }

        @Override
        public String uniqueId()
        {
            return "6466ce2a416a8144708595b28971594h";
        }
    }


    /**
     * Plays a UHD channel with a UHD override and checks the 3840 by 2160 frame size plus the
     * start, heartbeat and stop analytics. It keeps the inherited grouping.
     */
    private class CanPlaybackLiveUhdAsset extends BaseLiveUhdPlaybackTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));

            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInLiveUhdAllowedDeviceList());
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isSupportingUhd());
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());


            StateValue epgScheduleItemStateValue = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelFormats(EpgChannelFormat.UHD).currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            StateValue epgChannelStateValue = given(fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(epgScheduleItemStateValue));

            StateValue pageInspector = when(fixtures.playbackFixtures.playing(epgChannelStateValue).withResolutionOverride(Resolution.UHD).during(PLAYBACK_DURATION).stopActivePlaybackByUsingCloseButton());

            // The frame-size check uses the UHD target, where the HD test used
            // HD_VIDEO_RESOLUTION.
            then(fixtures.playbackFixtures.thePlaybackValidator(pageInspector).videoResolutionMatchesTargetSize(UHD_VIDEO_RESOLUTION));

            // Same ordered single start, heartbeat and stop sequence as the HD test, each with
            // CHANNEL session parameters.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).recordedASingleEventOfType(PLAYBACK_START, createStartPlaybackExpectedParameters(CHANNEL))
                                                                                     .then()
                                                                                     .recordedASingleEventOfType(PLAYBACK_HEARTBEAT, createHeartbeatPlaybackExpectedParameters(CHANNEL))
                                                                                     .then()
                                                                                     .recordedASingleEventOfType(PLAYBACK_STOP, createStopPlaybackExpectedParameters(CHANNEL)));
        }

        @Override
        public String uniqueId()
        {
            return "73c95f97d7f10b0b4f8ceab570b67aa2";
        }
    }

    /**
     * Builds a fresh instance of each inner test on every call; the explicit type argument lets
     * the mixed subclasses form one RunnableIntegrationTest list.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(new CanPlaybackLiveUhdAsset(),
                                                                  new LiveUhdPlaybackReachesExpectedBitrate(),
                                                                  new LiveUhdPlaybackNeverGoesOverSelectedStreamingQuality(),
                                                                  new HdcpNonCompliantSetupFallsBackToHdResolution(),
                                                                  new FastChannelChangeFromUhdChannelLandsCorrectly(),
                                                                  new DialUhdChannelWithNumPad(),
                                                                  new DialUhdChannelWithNumPadWhenNotAllowed());
    }

}
