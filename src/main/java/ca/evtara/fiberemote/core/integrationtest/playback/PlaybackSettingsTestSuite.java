/*
 * Defines a suite of playback integration tests for the user's playback and accessibility
 * settings: closed captions, descriptive video, maximum streaming quality, surround sound and the
 * player-overlay hide delay. Each test is a private inner class that builds its scenario in
 * setupSteps. It first arranges preconditions with given, then drives playback with when, then
 * asserts with then. Values produced by a given or when step, such as a schedule item or a
 * playback summary, are held in StateValue locals and passed to later steps. createAllTests
 * gathers one instance of every inner class into the list the base suite runs.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestBlockFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inner test classes are non-static, so each instance reads the enclosing suite's fixtures field
 * to build its steps.
 */
public class PlaybackSettingsTestSuite extends PlaybackIntegrationTestSuite
{
    /**
     * Passes the fixtures factory and supported service unchanged to the base suite; this class
     * keeps no state of its own.
     */
    public PlaybackSettingsTestSuite(FixturesFactory fixturesFactory, IntegrationTestSupportedService supportedService)
    {
        super(fixturesFactory, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // The returned list holds exactly eighteen tests, one per inner class, in the order
        // written here, not the order the classes are declared below. A new inner test class is
        // never run unless an instance is added to this list.
        return TiCollectionsUtils.listOf(

                new ToggleClosedCaptionsFromButtonOnLive(),

                new ToggleClosedCaptionsFromButtonOnVod(),

                new ToggleClosedCaptionsFromButtonOnNpvr(),

                new TurnedOffClosedCaptionsFromSettingsAreNotDisplayed(),

                new TurnedOnClosedCaptionsFromSettingsAreDisplayed(),

                new ClosedCaptionsValueFromPlaybackIsPersistedInSettings(),

                new TurnedOffDescriptiveVideoFromSettingsDoesNotUseAudioTrack(),

                new TurnedOnDescriptiveVideoFromSettingsUsesAudioTrack(),

                new DescriptiveVideoCanBeToggledWhilePlaying(),

                new TurnedOnDescriptiveVideoFromSettingStaysOnAfterPlayingAssetWithoutDescriptiveVideo(),

                new NeverGoOverSelectedBitrateWhenBestSetting(),

                new NeverGoOverSelectedBitrateWhenBetterSetting(),

                new NeverGoOverSelectedBitrateWhenGoodSetting(),

                new NeverGoOverSelectedBitrateWhenStandardSetting(),

                new TurnOffSurroundSoundSettings(),

                new TurnOnSurroundSoundSettings(),

                new OverlayHideDelayChangedOverlayDoesHide(),

                new OverlayHideDelayDisabledOverlayDoesNotHide()

        );
    }

    /**
     * Toggles captions twice from the player button on a live schedule item and checks the
     * recorded history of caption states and button images.
     */
    private class ToggleClosedCaptionsFromButtonOnLive extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "67f86a72a8c434260fe039ef1910eaae";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // A TV subscription is arranged first because every playback below depends on it.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Captions start off in settings, so the first recorded state is off and the button's
            // first toggle turns them on.
            given(fixtures.accessibilityFixtures.disableAccessibilitySetting(ApplicationSetting.CLOSED_CAPTIONING));

            // The item must carry captions (haveCC); otherwise toggling would have nothing to
            // show.
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().haveCC().playableOnDeviceForCurrentNetworkState());
            // The three-second waits let each state settle before the next action, and the close
            // button ends playback so the full history can be validated. Trace: start off, first
            // toggle gives on, second toggle gives off.
            StateValue playback = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(3)).toggleClosedCaptions().during(SCRATCHDuration.ofSeconds(3)).toggleClosedCaptions().during(SCRATCHDuration.ofSeconds(3)).stopActivePlaybackByUsingCloseButton());

            // Both lists follow that trace, so the player flag goes false, true, false and the
            // button image goes CC_OFF, CC_ON, CC_OFF. An extra or missing toggle would change the
            // expected lists.
            then(fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .playerClosedCaptionsEnabledValuesAre(Arrays.asList(false, true, false))
                    .closedCaptionsButtonImageValuesAre(Arrays.asList(MetaButtonEx.Image.MEDIA_PLAYER_CC_OFF, MetaButtonEx.Image.MEDIA_PLAYER_CC_ON, MetaButtonEx.Image.MEDIA_PLAYER_CC_OFF)));
        }
    }

    /**
     * Runs the same toggle sequence and expectations as the live case, but on the fake-stream
     * fixture's VOD playback.
     */
    private class ToggleClosedCaptionsFromButtonOnVod extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "ea018c5d7e1fdde87857d6434089c403";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.accessibilityFixtures.disableAccessibilitySetting(ApplicationSetting.CLOSED_CAPTIONING));

            // No asset is given here; the fake-stream fixture supplies the content it plays.
            StateValue playback = when(fixtures.fakeStreamFixtures.playingOnDevice().during(SCRATCHDuration.ofSeconds(3)).toggleClosedCaptions().during(SCRATCHDuration.ofSeconds(3)).toggleClosedCaptions().during(SCRATCHDuration.ofSeconds(3)).stopActivePlaybackByUsingCloseButton());

            then(fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .playerClosedCaptionsEnabledValuesAre(Arrays.asList(false, true, false))
                    .closedCaptionsButtonImageValuesAre(Arrays.asList(MetaButtonEx.Image.MEDIA_PLAYER_CC_OFF, MetaButtonEx.Image.MEDIA_PLAYER_CC_ON, MetaButtonEx.Image.MEDIA_PLAYER_CC_OFF)));
        }
    }

    /**
     * Repeats the toggle sequence on a recorded PVR asset, so captions are checked for recordings
     * as well as live and VOD.
     */
    private class ToggleClosedCaptionsFromButtonOnNpvr extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "cd73bda355a2ed350aedd66bec33c0a3";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.accessibilityFixtures.disableAccessibilitySetting(ApplicationSetting.CLOSED_CAPTIONING));

            // The recording must be playable on this device now and carry captions, matching the
            // conditions set on the live item.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice().haveCC());
            StateValue playback = when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording).during(SCRATCHDuration.ofSeconds(3)).toggleClosedCaptions().during(SCRATCHDuration.ofSeconds(3)).toggleClosedCaptions().during(SCRATCHDuration.ofSeconds(3)).stopActivePlaybackByUsingCloseButton());

            then(fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .playerClosedCaptionsEnabledValuesAre(Arrays.asList(false, true, false))
                    .closedCaptionsButtonImageValuesAre(Arrays.asList(MetaButtonEx.Image.MEDIA_PLAYER_CC_OFF, MetaButtonEx.Image.MEDIA_PLAYER_CC_ON, MetaButtonEx.Image.MEDIA_PLAYER_CC_OFF)));
        }
    }

    /**
     * With captions disabled in settings and no user toggle, playback should never turn captions
     * on.
     */
    private class TurnedOffClosedCaptionsFromSettingsAreNotDisplayed extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "4b0b836cd12e60298bbcf205339eb178";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.accessibilityFixtures.disableAccessibilitySetting(ApplicationSetting.CLOSED_CAPTIONING));

            // The item is not asked to carry captions, so this test relies only on the setting
            // being off.
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            StateValue playback = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // A single-element list means the state stays off for the whole five seconds and the
            // button never changes image.
            then(fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .playerClosedCaptionsEnabledValuesAre(TiCollectionsUtils.listOf(false))
                    .closedCaptionsButtonImageValuesAre(TiCollectionsUtils.listOf(MetaButtonEx.Image.MEDIA_PLAYER_CC_OFF)));
        }
    }

    /**
     * With captions enabled in settings, playback of a captioned item should show them without any
     * user action.
     */
    private class TurnedOnClosedCaptionsFromSettingsAreDisplayed extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "3bafa4fa6b09fc7ed813e20df9c0e05d";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.accessibilityFixtures.enableAccessibilitySetting(ApplicationSetting.CLOSED_CAPTIONING));

            // haveCC is required here, because captions can only be shown for an item that has
            // them.
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState().haveCC());
            StateValue playback = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // Only the last player flag is checked rather than the whole history, so an off value
            // recorded before captions turn on does not fail the test. The button image list must
            // still hold only CC_ON.
            then(fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .playerClosedCaptionsLastEnabledValuesIs(true)
                    .closedCaptionsButtonImageValuesAre(TiCollectionsUtils.listOf(MetaButtonEx.Image.MEDIA_PLAYER_CC_ON)));
        }
    }
    
    /**
     * Checks that a toggle made from the player writes back into the closed-captioning
     * accessibility setting.
     */
    private class ClosedCaptionsValueFromPlaybackIsPersistedInSettings extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "5077f688777ba94be36cbd774c66a11c";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.accessibilityFixtures.disableAccessibilitySetting(ApplicationSetting.CLOSED_CAPTIONING));

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().haveCC().playableOnDeviceForCurrentNetworkState());
            // A single toggle moves captions from the disabled setting to on. The playback result
            // is not kept because only the stored setting is validated.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(3)).toggleClosedCaptions().during(SCRATCHDuration.ofSeconds(3)).stopActivePlaybackByUsingCloseButton());

            // Passes only if the setting reads enabled after playback closes, proving the
            // in-player choice was saved.
            then(fixtures.accessibilityFixtures.theAccessibilitySettingValidator().accessibilitySettingIsEnabled(ApplicationSetting.CLOSED_CAPTIONING));
        }
    }

    /**
     * With descriptive video disabled in settings, the player should pick a track whose label
     * begins with "mul".
     */
    private class TurnedOffDescriptiveVideoFromSettingsDoesNotUseAudioTrack extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "e5210f8fc3cea1e2802b2b682dd3c4d0";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The playback-settings debug-mode preference is turned on here and in the
            // enabled-setting test, but not in the toggle-while-playing test.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEBUG_MODE, true));
            given(fixtures.accessibilityFixtures.disableAccessibilitySetting(ApplicationSetting.DESCRIPTIVE_VIDEO));

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState().supportsDescriptiveVideo());
            StateValue playback = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(5)));

            // Any of the three codec variants is accepted, so the test checks which track was
            // picked, not which codec the stream uses.
            then(fixtures.playbackFixtures.thePlaybackValidator(playback).playerDescriptiveAudioTrackValueIsOneOf("mul / AAC", "mul / AC3", "mul / Unknown"));
        }
    }

    /**
     * Mirror of the previous test with the setting on, so the chosen track label should begin with
     * "und" instead of "mul".
     */
    private class TurnedOnDescriptiveVideoFromSettingsUsesAudioTrack extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "fe011d53b28f220d9734de987a3825ce";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEBUG_MODE, true));
            given(fixtures.accessibilityFixtures.enableAccessibilitySetting(ApplicationSetting.DESCRIPTIVE_VIDEO));

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState().supportsDescriptiveVideo());
            StateValue playback = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(5)));

            // The "Unknown" codec variant is allowed here as in the disabled case, unlike the
            // live-toggle test below.
            then(fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .playerDescriptiveAudioTrackValueIsOneOf("und / AAC", "und / AC3", "und / Unknown"));
        }
    }

    /**
     * Flips descriptive video through the media player three times during one playback and checks
     * the audio track after each change.
     */
    private class DescriptiveVideoCanBeToggledWhilePlaying extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "9508cf3edf1b83e882eb930e06494b02";
        }

        /**
         * Limits this test to the mobile and TV core platforms.
         */
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE, CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.accessibilityFixtures.disableAccessibilitySetting(ApplicationSetting.DESCRIPTIVE_VIDEO));

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState().supportsDescriptiveVideo());
            // Playback starts with no during or stop step, so it stays active through the three
            // blocks that follow and each block validates the same summary.
            StateValue playbackSummary = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem));

            // Each block does one action, waits three seconds for the track switch, then asserts.
            // Order matters because each assertion assumes the previous block's state.
            when(new IntegrationTestBlockFixture()
            {
                @Override
                protected void createBlock()
                {
                    when(fixtures.mediaPlayerFixtures.enableDescriptiveVideo());
                    when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
                    // After enabling, only the "und" labels with AAC or AC3 are accepted; the
                    // "Unknown" variant allowed in the settings tests is not.
                    then(fixtures.playbackFixtures.thePlaybackValidator(playbackSummary).playerDescriptiveAudioTrackValueIsOneOf("und / AAC", "und / AC3"));
                }
            });

            // Disabling should bring back a "mul" track, showing the switch works in both
            // directions during one session.
            when(new IntegrationTestBlockFixture()
            {
                @Override
                protected void createBlock()
                {
                    when(fixtures.mediaPlayerFixtures.disableDescriptiveVideo());
                    when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
                    then(fixtures.playbackFixtures.thePlaybackValidator(playbackSummary).playerDescriptiveAudioTrackValueIsOneOf("mul / AAC", "mul / AC3"));
                }
            });

            // Enabling a second time checks that the switch repeats after a round trip, not only
            // on first use.
            when(new IntegrationTestBlockFixture()
            {
                @Override
                protected void createBlock()
                {
                    when(fixtures.mediaPlayerFixtures.enableDescriptiveVideo());
                    when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
                    then(fixtures.playbackFixtures.thePlaybackValidator(playbackSummary).playerDescriptiveAudioTrackValueIsOneOf("und / AAC", "und / AC3"));
                }
            });
        }
    }

    /**
     * Checks that playing content without descriptive video leaves the enabled setting untouched.
     */
    private class TurnedOnDescriptiveVideoFromSettingStaysOnAfterPlayingAssetWithoutDescriptiveVideo extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "e55ecbfdfa6a91d110a2209dd4aa6a50";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.accessibilityFixtures.enableAccessibilitySetting(ApplicationSetting.DESCRIPTIVE_VIDEO));

            // doesNotSupportDescriptiveVideo picks content on which the player cannot apply the
            // setting, which is the case under test.
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState().doesNotSupportDescriptiveVideo());
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // Passes only if the setting is still enabled after playback closes.
            then(fixtures.accessibilityFixtures.theAccessibilitySettingValidator().accessibilitySettingIsEnabled(ApplicationSetting.DESCRIPTIVE_VIDEO));
        }
    }

    /**
     * Caps streaming quality at LOW and checks the stream never goes above it during thirty
     * seconds of playback.
     */
    private class NeverGoOverSelectedBitrateWhenStandardSetting extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "4abe5a249d0f3cff01a9510a97ae4d1d";
        }

        /**
         * Runs on Android and on non-mobile platforms only.
         */
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID, MobilePlatform.NOT_MOBILE);
        }

        /**
         * The device-bitrate given is added after the base pre-given steps, so the base steps keep
         * their position and this one is appended.
         */
        @Override
        protected void setupPreGivenSteps()
        {
            // Dropping this call would skip the base class's pre-given steps.
            super.setupPreGivenSteps();
            given(fixtures.playbackFixtures.deviceHandlesBitrateConfiguration());
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Registered through requirement, not given: the current user must lack the
            // ignore-streaming-quality feature for this test to apply.
            requirement(fixtures.currentUserFixtures.currentUser().hasNotFeatures(Feature.SETTINGS_IGNORE_STREAMING_QUALITY));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The LOW choice is the cap that the final bitrate check compares against.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.LOW));

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState().supportsDescriptiveVideo());
            // Thirty seconds gives the player time to adapt its bitrate before playback is closed
            // and the history is checked.
            StateValue playback = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(30)).stopActivePlaybackByUsingCloseButton());

            // The cap passed here must match the choice set above; otherwise the test would
            // compare against a different limit.
            then(fixtures.playbackFixtures.thePlaybackValidator(playback).bitrateIsNeverHigherThan(StreamingQuality.LOW));
        }
    }

    /**
     * Same structure as the LOW test with the cap at MEDIUM.
     */
    private class NeverGoOverSelectedBitrateWhenGoodSetting extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "663119216bd0fcf4949f29772c3e3554";
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID, MobilePlatform.NOT_MOBILE);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();
            given(fixtures.playbackFixtures.deviceHandlesBitrateConfiguration());
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            requirement(fixtures.currentUserFixtures.currentUser().hasNotFeatures(Feature.SETTINGS_IGNORE_STREAMING_QUALITY));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // MEDIUM is both the stored cap and the value checked at the end.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.MEDIUM));

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState().supportsDescriptiveVideo());
            StateValue playback = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(30)).stopActivePlaybackByUsingCloseButton());

            then(fixtures.playbackFixtures.thePlaybackValidator(playback).bitrateIsNeverHigherThan(StreamingQuality.MEDIUM));
        }
    }

    /**
     * Same structure as the LOW test with the cap at HIGH.
     */
    private class NeverGoOverSelectedBitrateWhenBetterSetting extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "69a21022456170e2cb08d6fd3b2e55d0";
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID, MobilePlatform.NOT_MOBILE);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();
            given(fixtures.playbackFixtures.deviceHandlesBitrateConfiguration());
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            requirement(fixtures.currentUserFixtures.currentUser().hasNotFeatures(Feature.SETTINGS_IGNORE_STREAMING_QUALITY));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // HIGH is both the stored cap and the value checked at the end.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.HIGH));

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState().supportsDescriptiveVideo());
            StateValue playback = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(30)).stopActivePlaybackByUsingCloseButton());

            then(fixtures.playbackFixtures.thePlaybackValidator(playback).bitrateIsNeverHigherThan(StreamingQuality.HIGH));
        }
    }

    /**
     * Same structure with the cap at BEST; this variant does not declare the
     * ignore-streaming-quality requirement used by the other three.
     */
    private class NeverGoOverSelectedBitrateWhenBestSetting extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "110145f08e6bf3aafbdb537bad969971";
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID, MobilePlatform.NOT_MOBILE);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();
            given(fixtures.playbackFixtures.deviceHandlesBitrateConfiguration());
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // BEST is both the stored cap and the value checked at the end.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.BEST));

            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState().supportsDescriptiveVideo());
            StateValue playback = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(30)).stopActivePlaybackByUsingCloseButton());

            then(fixtures.playbackFixtures.thePlaybackValidator(playback).bitrateIsNeverHigherThan(StreamingQuality.BEST));
        }
    }

    /**
     * With surround sound enabled, the playback-stop analytics event must report the AC3 codec.
     */
    private class TurnOnSurroundSoundSettings extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "df5940890a814e08cd5c7dd4111952ab";
        }

        /**
         * Declares the surround-sound feature as required for this test.
         */
        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.SURROUND_SOUND);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Registered through requirement, so the device itself must support surround sound and
            // not only the feature flag.
            requirement(fixtures.deviceFixtures.supportsSurroundSound());
            // Adds a user confirmation step whose title and message note that the test needs a
            // working 5.1 setup.
            given(fixtures.userInputFixture.userConfirmationStepRequired("Surround Sound Test", "Surround sound tests require a working 5.1 setup."));
            // The inspector is created before playback so it can capture the start and stop events
            // this test checks.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SURROUND_SOUND_ENABLED, true));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithoutSearch());

            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            // Expects exactly one start event, then exactly one stop event whose codec parameter
            // equals the AC3 key.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createStopPlaybackExpectedParameters(PlaybackInfoProvider.AudioCodec.CODEC_AC3)));
        }

        /**
         * Builds a one-entry map from the playback-codec parameter to an equality matcher on the
         * codec's key. Example: CODEC_AC3 maps the parameter to a matcher for AC3's key.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters(PlaybackInfoProvider.AudioCodec audioCodec)
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<>();
            // Only the codec parameter is put in the map, so other stop-event parameters are not
            // constrained by it.
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CODEC, EqualMatcher.isEqualTo(audioCodec.getKey()));
            return expectedParameters;
        }

    }

    /**
     * Mirror of the enabled test: with surround sound disabled, the stop event must report the AAC
     * codec.
     */
    private class TurnOffSurroundSoundSettings extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "ce3798d6483e725122e4c1cff48cca6f";
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.SURROUND_SOUND);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            requirement(fixtures.deviceFixtures.supportsSurroundSound());
            given(fixtures.userInputFixture.userConfirmationStepRequired("Surround Sound Test", "Surround sound tests require a working 5.1 setup."));
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The preference is false here, the only setup value that differs from the enabled
            // test.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SURROUND_SOUND_ENABLED, false));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithoutSearch());

            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            // Same event order as the enabled test, with AAC as the expected codec key on the stop
            // event.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createStopPlaybackExpectedParameters(PlaybackInfoProvider.AudioCodec.CODEC_AAC)));
        }

        /**
         * Same one-entry map builder as in the enabled test, declared separately because each
         * inner class is private.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters(PlaybackInfoProvider.AudioCodec audioCodec)
        {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<>();
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CODEC, EqualMatcher.isEqualTo(audioCodec.getKey()));
            return expectedParameters;
        }
    }

    /**
     * With the overlay hide delay set to never hide, the player overlay should still be visible
     * after ten seconds.
     */
    private class OverlayHideDelayDisabledOverlayDoesNotHide extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "370f1cd2067a7d04d40a9a12253e026d";
        }

        /**
         * Limited to the mobile core platform.
         */
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // NEVER_HIDE is the setting under test; the other overlay test uses APP_DEFAULT.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE, AccessibilityHidePlayerOverlayDelayType.NEVER_HIDE));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithoutSearch());

            // Playback is not stopped, so the overlay is checked while the player is still
            // showing.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(10)));

            // Visible after ten seconds is the evidence that the overlay was never hidden.
            then(fixtures.playbackFixtures.theOverlayValidator().overlayIsVisible(true));
        }
    }

    /**
     * With the default hide delay, the overlay should show at playback start and be hidden ten
     * seconds later.
     */
    private class OverlayHideDelayChangedOverlayDoesHide extends BasePlaybackIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "b37ad3f95afb527cbbcaedbac675d931";
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // APP_DEFAULT lets the application's own delay decide when the overlay hides.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE, AccessibilityHidePlayerOverlayDelayType.APP_DEFAULT));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithoutSearch());

            // The first block checks visibility right after playback starts, before any delay
            // could hide the overlay.
            when(new IntegrationTestBlockFixture() {
                @Override
                protected void createBlock()
                {
                    // Playback has no during or stop step, so it keeps running into the next
                    // block.
                    when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset));

                    then(fixtures.playbackFixtures.theOverlayValidator().overlayIsVisible(true));
                }
            });

            // The second block runs after the first, so its ten-second wait counts from the start
            // of playback.
            when(new IntegrationTestBlockFixture() {
                @Override
                protected void createBlock()
                {
                    // Ten seconds is how long this test expects the default delay to take; a
                    // longer default would fail the check below.
                    when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(10)));

                    // Expects the overlay hidden, the opposite of the result required by the
                    // never-hide test.
                    then(fixtures.playbackFixtures.theOverlayValidator().overlayIsVisible(false));
                }
            });
        }
    }


}
