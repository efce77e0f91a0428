/*
 * Groups four Chromecast media-player tests, each written as given, when and then fixture steps.
 * createAllTests returns them in the order listed. Each test inherits a teardown that closes the
 * media player, plus the Chromecast debug-mode pre-step. Three tests check the player's mode after
 * moving between the device and Chromecast, and two of those also check the output target. The
 * fourth test checks the dialog shown when an expired recording is tuned while casting.
 */
package ca.evtara.fiberemote.core.integrationtest.chromecast;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public class ChromecastMediaPlayerTestSuite extends ChromecastIntegrationTestSuite {

    public ChromecastMediaPlayerTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service) {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        return TiCollectionsUtils.<RunnableIntegrationTest> listOf(new CanSwitchFromDeviceToChromecastWhenNoMediaIsSelected(),
                                                                   new CanSeeMessageDialogWhenTuningExpiredNpvrOnChromecast(),
                                                                   new DeviceIsHiddenWhenSwitchingFromCollapsedChromecast(),
                                                                   new DeviceIsExpandedWhenSwitchingFromExpandedChromecast());
    }

    /**
     * Switches to Chromecast and plays a VOD asset for ten seconds without expanding the player.
     * It then switches back explicitly and expects the device target with the player hidden.
     */
    private class DeviceIsHiddenWhenSwitchingFromCollapsedChromecast extends BaseChromecastMediaPlayerIntegrationTest {
        @Override
        protected void setupInnerSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The preference is set before the asset is played, so it is already in place when
            // playback starts.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK,
                                                                             Boolean.TRUE));
            // The returned StateValue refers to the asset created here and is passed on to the
            // playback step.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            when(fixtures.outputTargetFixtures.switchToChromecast());
            // Playback runs for ten seconds before switching back, so the switch to the device
            // happens during active playback.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(10)));
            when(fixtures.outputTargetFixtures.switchToDevice());
            then(fixtures.mediaPlayerFixtures.theOutputTargetValidator().currentOutputTargetIs(MediaOutputTarget.Type.DEVICE));
            then(fixtures.mediaPlayerFixtures.theModeValidator().currentModeIs(MediaPlayer.Mode.HIDDEN));
        }

        /**
         * Each test returns its own fixed id string.
         */
        @Override
        public String uniqueId() {
            return "ec4f9f223441d49d7c5fa82c6ea60e58";
        }
    }

    /**
     * Differs from the collapsed case in three ways: the Chromecast switch is a given, the player
     * is expanded while casting, and the return to the device comes from losing the Chromecast
     * connection instead of an explicit switch. The player is expected to stay expanded.
     */
    private class DeviceIsExpandedWhenSwitchingFromExpandedChromecast extends BaseChromecastMediaPlayerIntegrationTest {
        @Override
        protected void setupInnerSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK,
                                                                             Boolean.TRUE));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            given(fixtures.outputTargetFixtures.switchToChromecast());
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(10)));
            when(fixtures.mediaPlayerFixtures.expand());
            when(fixtures.chromecastFixtures.isNotConnectedToChromecast());
            then(fixtures.mediaPlayerFixtures.theOutputTargetValidator().currentOutputTargetIs(MediaOutputTarget.Type.DEVICE));
            then(fixtures.mediaPlayerFixtures.theModeValidator().currentModeIs(MediaPlayer.Mode.EXPANDED));
        }

        @Override
        public String uniqueId() {
            return "5fb8a6730c24f22f75a402851a2cfa3f";
        }
    }

    /**
     * Switches to Chromecast with no asset chosen. No playback step runs, and the player mode must
     * be hidden afterwards.
     */
    private class CanSwitchFromDeviceToChromecastWhenNoMediaIsSelected extends BaseChromecastMediaPlayerIntegrationTest {
        @Override
        protected void setupInnerSteps(IntegrationTestInternalContext context) {
            given(fixtures.outputTargetFixtures.switchToDevice());
            when(fixtures.outputTargetFixtures.switchToChromecast());
            then(fixtures.mediaPlayerFixtures.theModeValidator().currentModeIs(MediaPlayer.Mode.HIDDEN));
        }

        @Override
        public String uniqueId() {
            return "f7384942f0824b2fc0396073890654d1";
        }
    }

    /**
     * Plays an expired PVR recording while casting and expects the no-rights dialog. The dialog's
     * message mask is filled with the Chromecast display name, and the dialog is then closed.
     */
    private class CanSeeMessageDialogWhenTuningExpiredNpvrOnChromecast extends BaseChromecastMediaPlayerIntegrationTest {

        @Override
        protected void setupInnerSteps(IntegrationTestInternalContext context) {
            StateValue expiredRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().expired());
            when(fixtures.outputTargetFixtures.switchToChromecast());
            // The start-playback event is not awaited, because the expected result is the dialog
            // and not a playback start.
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(expiredRecording).withoutWaitingForStartPlaybackEvent());
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithMessageIsShown(CoreLocalizedStrings.CAST_DOES_NOT_HAVE_RIGHTS_DIALOG_MESSAGE_MASK,
                                                                                                 RemoteOutputTargetSelector.Type.CHROMECAST.getDisplayName()).closeDialog());
        }

        @Override
        public String uniqueId() {
            return "10968990b4d7165186a9f2e775d2c6b5";
        }
    }
}
