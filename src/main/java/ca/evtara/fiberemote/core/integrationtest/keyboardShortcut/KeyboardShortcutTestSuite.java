/*
 * Runs one integration test, limited to the TV core platform and Android, that plays a currently
 * airing EPG schedule item and drives playback through simulated keyboard shortcuts, checking
 * analytics after each key. The first steps set up an analytics inspector, a user subscribed to a
 * TV service, the infinite live-pause buffer preference and the playing item, then confirm
 * playback started. Each shortcut is sent as a press and then a release, followed by a
 * three-second wait. Checks then confirm that the keyboard analytics event and the resulting
 * playback event were recorded. Every validator reads the same inspector, and the key order
 * matters: pause comes before play, and stop comes last.
 */
package ca.evtara.fiberemote.core.integrationtest.keyboardShortcut;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

/**
 * Suite that holds the keyboard shortcut test; its constructor only passes the fixtures and
 * service to the base suite.
 */
public class KeyboardShortcutTestSuite extends BaseIntegrationTestSuite {
    public KeyboardShortcutTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService integrationTestService) {
        super(fixtures, integrationTestService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Builds a new test instance on each call; the list holds a single test.
        return TiCollectionsUtils.listOf(
                new KeyboardShortcutFromLive()
        );
    }

    /**
     * One long scenario in which each key's checks run against the player state left by the
     * previous key step.
     */
    private class KeyboardShortcutFromLive extends BaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The inspector state value is kept so that every later analytics validator in this
            // test reads from this same inspector.
            final StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The preference is set before playback begins, so the pause, resume and skip steps
            // below run on live content with it turned on.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_INFINITE_LIVE_BUFFER_ENABLED, true));
            StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .currentlyPlaying()
                    .playableOnDeviceForCurrentNetworkState());
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem).during(SCRATCHDuration.ofSeconds(1)));
            // Before any key is pressed, PLAYBACK_START is checked with the single-event form; the
            // channel steps later check the same type with recordedAnEventOfType.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));

            //Test pause keyboard shortcut
            pressAndReleaseKey(KeyboardShortcut.Keycode.MEDIA_PAUSE);
            // Every key step places this three-second wait between the key release and its checks.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(FonseAnalyticsEventName.KEYBOARD_PAUSE));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_PAUSE));

            //Test continue keyboard shortcut
            pressAndReleaseKey(KeyboardShortcut.Keycode.MEDIA_PLAY);
            // The resume check follows the pause step directly, so this step relies on the player
            // still being paused.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(FonseAnalyticsEventName.KEYBOARD_PLAY));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_RESUME));

            //Test Go backward in time keyboard shortcut
            pressAndReleaseKey(KeyboardShortcut.Keycode.MEDIA_SKIP_BACK);
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
            // The keyboard event uses the single-event form, while the seek start and stop types,
            // which later steps check again, use recordedAnEventOfType.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedASingleEventOfType(FonseAnalyticsEventName.KEYBOARD_SKIP_BACK));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING));


            //Test Go forward in time keyboard shortcut
            pressAndReleaseKey(KeyboardShortcut.Keycode.MEDIA_SKIP_FORWARD);
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedASingleEventOfType(FonseAnalyticsEventName.KEYBOARD_SKIP_FORWARD));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING));

            //Test Channel Down keyboard shortcut
            pressAndReleaseKey(KeyboardShortcut.Keycode.CHANNEL_DOWN);
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
            // A channel change is expected to record both a playback stop and a playback start;
            // they are two separate checks, and neither one asserts their order.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedASingleEventOfType(FonseAnalyticsEventName.KEYBOARD_CHANNEL_DOWN));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));

            //Test Channel Up keyboard shortcut
            pressAndReleaseKey(KeyboardShortcut.Keycode.CHANNEL_UP);
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
            // Same pattern as channel down, with the opposite direction's keyboard event.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedASingleEventOfType(FonseAnalyticsEventName.KEYBOARD_CHANNEL_UP));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));


            //Test Go Previous/Back keyboard shortcut
            pressAndReleaseKey(KeyboardShortcut.Keycode.MEDIA_PREVIOUS);
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
            // MEDIA_PREVIOUS is checked against KEYBOARD_SKIP_BACK, the same type the skip-back
            // key produces, here with recordedAnEventOfType where the skip-back step used the
            // single form.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(FonseAnalyticsEventName.KEYBOARD_SKIP_BACK));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING));

            //Test Go Next/Forward keyboard shortcut
            pressAndReleaseKey(KeyboardShortcut.Keycode.MEDIA_NEXT);
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
            // Likewise, MEDIA_NEXT is checked against KEYBOARD_SKIP_FORWARD and repeats the seek
            // start and stop checks.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(FonseAnalyticsEventName.KEYBOARD_SKIP_FORWARD));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING));

            //Test Stop keyboard shortcut
            pressAndReleaseKey(KeyboardShortcut.Keycode.MEDIA_STOP);
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
            // Stop runs last; no key steps follow it, and the test ends on the PLAYBACK_STOP
            // check.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(FonseAnalyticsEventName.KEYBOARD_STOP));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        /**
         * Sends one key as two separate when steps, a PRESSED shortcut and then a RELEASED one
         * with the same keycode, with no wait between them; callers add their own wait afterwards.
         */
        private void pressAndReleaseKey (KeyboardShortcut.Keycode keycode){
            when(fixtures.userInputFixture.executeKeyboardShortcut(KeyboardShortcutImpl.builder()
                    .keyCode(keycode)
                    .state(KeyboardShortcut.State.PRESSED)
                    .build()));

            when(fixtures.userInputFixture.executeKeyboardShortcut(KeyboardShortcutImpl.builder()
                    .keyCode(keycode)
                    .state(KeyboardShortcut.State.RELEASED)
                    .build()));
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            // TV is the only core platform listed for this test.
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            // Android is the only mobile platform listed for this test.
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        public String uniqueId() {
            return "a6b945098df0509544ac32a3590cda7b";
        }
    }
}
