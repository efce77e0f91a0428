/*
 * Collects the media player integration tests into one suite. Each test sets up state with given,
 * acts with when, and checks with then. Through the shared base class, each test registers a
 * teardown that closes the media player before its own steps run. Five of the tests play content
 * and then check the player's mode or the screen. Four of them are about picture-in-picture,
 * entered through the player or through Back, Home or launcher navigation. One test plays an
 * expired recording and checks for a blocking dialog. Tests also state the features and platforms
 * they need, and some add groups and a unique id.
 */
package ca.evtara.fiberemote.core.integrationtest.mediaplayer;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.PrettyGreenFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public class MediaPlayerTestSuite extends BaseIntegrationTestSuite {

    public MediaPlayerTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service) {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        return TiCollectionsUtils.listOf(new ToggleExpandCloseDoesNotCrash(),
                new CanSeeDialogToPreventPlaybackWhenTuningExpiredNpvrOnDevice(),
                new DeviceCanSwitchToPip(),
                new SwitchToPipWhenPressingBack(),
                new SwitchToPipWhenPressingHome(),
                new PipStaysOnWhenPressingHome());
    }

    @Override
    public String getTestSuiteName() {
        return "Media Player";
    }

    /**
     * Mobile-only smoke test. It switches the player's presentation mode several times during live
     * playback and checks that nothing goes wrong.
     */
    private class ToggleExpandCloseDoesNotCrash extends MediaPlayerIntegrationTest {
        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
        }

        @Override
        protected void setupInnerSteps(IntegrationTestInternalContext context) {
            // The channel must be on air now and playable on this device under the current network
            // state, so playback can actually start.
            StateValue aChannel = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // The live-pause buffer info preference is set to a fixed value before playback
            // starts.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO, ""));

            // The expand and close calls run while the playback page placeholder is expected, and
            // the step lasts two seconds.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(aChannel)
                    .expectingPlaybackPagePlaceholder()
                    .triggerMultipleMediaPlayerModeForPresentationChange()
                    .during(SCRATCHDuration.ofSeconds(2)));

            then(PrettyGreenFixture.itsPrettyGreen());
        }

        /**
         * Only this test and DeviceCanSwitchToPip are in the STABLE and SMOKE groups.
         */
        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        public String uniqueId() {
            return "d14825706544842007d3299340328d56";
        }
    }

    /**
     * TV-only test. Leaving to the launcher with the Home key preference on should move playback
     * into picture-in-picture.
     */
    private class SwitchToPipWhenPressingHome extends MediaPlayerIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            // All three features are needed: picture-in-picture itself, the Home key trigger, and
            // launcher navigation.
            return TiCollectionsUtils.listOf(Feature.PICTURE_IN_PICTURE, Feature.PICTURE_IN_PICTURE_ON_HOME_KEY_PRESS, Feature.LAUNCHER_NAVIGATION);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        protected void setupInnerSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // With bookmarks ignored, each run starts the asset the same way. The next preference
            // makes the app use its own picture-in-picture even on devices that offer it at system
            // level.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FORCE_IN_APP_PIP_FOR_DEVICES_SUPPORTING_SYSTEM_PIP, true));
            // This preference is what makes the Home key (or launcher navigation) switch the
            // player to picture-in-picture.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_HOME_KEY, true));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(5)));
            // Going to the launcher route stands in for pressing Home. The three-second wait then
            // gives the mode change time to finish before the check.
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createPlatformLauncherAppRoute()));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));

            then(fixtures.mediaPlayerFixtures.theModeValidator().currentModeIs(MediaPlayer.Mode.PIP));
        }

        @Override
        public String uniqueId() {
            return "cedefb8c98a14962bb14deb07f88cc92";
        }
    }

    /**
     * Same setup as the Home-key test, but with the Back-key preference and feature. Here a router
     * Back action should move playback into picture-in-picture.
     */
    private class SwitchToPipWhenPressingBack extends MediaPlayerIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.PICTURE_IN_PICTURE, Feature.PICTURE_IN_PICTURE_ON_BACK_KEY_PRESS, Feature.LAUNCHER_NAVIGATION);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        protected void setupInnerSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FORCE_IN_APP_PIP_FOR_DEVICES_SUPPORTING_SYSTEM_PIP, true));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_BACK_KEY, true));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(5)));
            // The Back action comes after five seconds of playback, so the player is already
            // playing when it receives it.
            when(fixtures.routerFixtures.goBack());
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));

            then(fixtures.mediaPlayerFixtures.theModeValidator().currentModeIs(MediaPlayer.Mode.PIP));
        }

        @Override
        public String uniqueId() {
            return "2f60325474294ef0a95c3dd12fc81239";
        }
    }

    /**
     * Checks that a player already in picture-in-picture stays that way through in-app navigation
     * and then a trip to the launcher. The Home key preference is not set here, so only the
     * earlier explicit switch should put the player in picture-in-picture.
     */
    private class PipStaysOnWhenPressingHome extends MediaPlayerIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            // Unlike the Home and Back tests, no key-press feature is needed, because the switch
            // to picture-in-picture is made directly.
            return TiCollectionsUtils.listOf(Feature.PICTURE_IN_PICTURE, Feature.LAUNCHER_NAVIGATION);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        protected void setupInnerSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FORCE_IN_APP_PIP_FOR_DEVICES_SUPPORTING_SYSTEM_PIP, true));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(5)));

            // Picture-in-picture is entered by hand. The settings page then opens while the small
            // player is showing, with five seconds to settle.
            when(fixtures.mediaPlayerFixtures.pip());
            when(fixtures.routerFixtures.navigateToSetting());
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

            // The launcher visit comes last, so the final mode check covers both navigations.
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createPlatformLauncherAppRoute()));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));

            then(fixtures.mediaPlayerFixtures.theModeValidator().currentModeIs(MediaPlayer.Mode.PIP));
        }

        @Override
        public String uniqueId() {
            return "fdedbb6dc7ca4b7ca4e39ebe8a338c2e";
        }
    }

    /**
     * Smoke test that a playing VOD asset can be put into picture-in-picture directly. It does not
     * override requiredCorePlatforms, so it adds no platform limit of its own.
     */
    private class DeviceCanSwitchToPip extends MediaPlayerIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.PICTURE_IN_PICTURE);
        }

        @Override
        protected void setupInnerSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FORCE_IN_APP_PIP_FOR_DEVICES_SUPPORTING_SYSTEM_PIP, true));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(5)));

            when(fixtures.mediaPlayerFixtures.pip());
            // The three-second wait gives the mode change time to finish before the validator
            // reads the current mode.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));

            then(fixtures.mediaPlayerFixtures.theModeValidator().currentModeIs(MediaPlayer.Mode.PIP));
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        public String uniqueId() {
            return "63475cab337a081bf32bb9d79ec50738";
        }
    }

    /**
     * Shared base for the tests above. setupSteps is final, so subclasses add their steps through
     * setupInnerSteps and cannot skip the teardown.
     */
    private abstract class MediaPlayerIntegrationTest extends BaseIntegrationTest {

        @Override
        protected final void setupSteps(IntegrationTestInternalContext context) {
            // The teardown is registered before any given/when/then step, so it is in place before
            // playback starts.
            context.addTeardownFixture(fixtures.mediaPlayerFixtures.closeMediaPlayerOnTeardown());

            setupInnerSteps(context);
        }

        @Override
        public SCRATCHDuration analyticsTestTimeout() {
            // Analytics checks for every test in this suite may take up to one minute.
            return SCRATCHDuration.ofMinutes(1);
        }

        protected abstract void setupInnerSteps(IntegrationTestInternalContext context);
    }

    /**
     * Mobile-only test. Tuning an expired recording on the device should show a dialog that blocks
     * playback instead of playing.
     */
    private class CanSeeDialogToPreventPlaybackWhenTuningExpiredNpvrOnDevice extends MediaPlayerIntegrationTest {

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
        }

        @Override
        protected void setupInnerSteps(IntegrationTestInternalContext context) {
            // Output is switched to the device first, so the recording is tuned there and not on
            // another output target.
            given(fixtures.outputTargetFixtures.switchToDevice());

            StateValue aPvrRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().expired());

            // This step does not wait for a start-playback event, because the expected outcome is
            // the dialog, not playback.
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(aPvrRecording).withoutWaitingForStartPlaybackEvent());

            // The validator checks the dialog's message and then closes the dialog.
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogWithMessageIsShown(CoreLocalizedStrings.WATCH_ON_DEVICE_NOT_ALLOWED_MESSAGE)
                    .closeDialog());
        }

        @Override
        public String uniqueId() {
            return "fd8d7d1aeeb72f8d52da9920ca5da1bf";
        }
    }
}
