/*
 * Defines fourteen device playback integration tests for fast-forward and rewind, on VOD assets
 * and on live EPG schedule items, and checks the order of the playback analytics events each one
 * records. createAllTests builds one instance of every nested test class. Each test sets
 * application preferences in setupPreGivenSteps. In setupSteps it then declares its givens (an
 * analytics inspector plus an asset or schedule item with chosen trick-play rights), chains player
 * actions and waits on a PlayOnDeviceWhenFixture, runs that chain through when, and asserts
 * through then. Twelve tests share FastForwardRewindBaseIntegrationTest for their platform limits
 * and preferences; the two long pause buffer tests extend BaseLiveLongPauseBufferTest and restate
 * the same platform limits themselves. Across the suite, every chain that contains a seek step
 * expects one more START_SEEKING/STOP_SEEKING pair than a chain without one.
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
import ca.evtara.fiberemote.core.integrationtest.fixture.playback.PlayOnDeviceWhenFixture;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.playback.PauseBufferType;
import ca.evtara.fiberemote.ticore.rights.Right;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

/**
 * Suite of fast-forward and rewind tests; the construction and test-running machinery comes from
 * PlaybackIntegrationTestSuite, and this class only supplies the list of tests and their nested
 * definitions.
 */
public class FastForwardRewindPlaybackTestSuite extends PlaybackIntegrationTestSuite {

    /**
     * Passes both collaborators straight to the parent suite; the nested tests later read fixtures
     * through the enclosing instance.
     */
    public FastForwardRewindPlaybackTestSuite(FixturesFactory fixturesFactory, IntegrationTestSupportedService supportedService) {
        super(fixturesFactory, supportedService);
    }

    /**
     * Returns each of the fourteen nested tests exactly once, fast-forward cases first and then
     * the mirrored rewind cases. A new nested test class that is not added here is never run.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
                new CanFastForwardWhenRightsAreAllowed(),
                new CannotFastForwardWhenRightsAreNotAllowed(),
                new CanFastForwardAtMultipleSpeed(),
                new RemoteKeysInterruptsFastForward(),
                new VodEndEdgeInterruptsFastForward(),
                new LiveEdgeInterruptsFastForward(),
                new LiveEdgeInterruptsFastForwardOnLongPauseBuffer(),
                new CanRewindWhenRightsAreAllowed(),
                new CannotRewindWhenRightsAreNotAllowed(),
                new CanRewindAtMultipleSpeed(),
                new RemoteKeysInterruptsRewind(),
                new VodStartEdgeInterruptsRewind(),
                new LiveEdgeInterruptsRewind(),
                new LiveEdgeInterruptsRewindOnLongPauseBuffer());
    }

    /**
     * Baseline fast-forward case: the asset allows TRICKPLAY_FAST_FORWARD, and pressing play/pause
     * ends the trick play. There is no seek step, so exactly one START_SEEKING/STOP_SEEKING pair
     * is expected.
     */
    private class CanFastForwardWhenRightsAreAllowed extends FastForwardRewindBaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            // The inspector is created before playback starts so that it sees PLAYBACK_START; it
            // is handed to theAnalyticsValidator at the end.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            
            // The right is granted (true); CannotFastForwardWhenRightsAreNotAllowed builds the
            // same asset with false.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                                                                  .withRight(null, Right.TRICKPLAY_FAST_FORWARD, true)
                                                                  .fakeData());
            
          
           // Plays for 3 seconds, presses fast-forward and waits for PLAYBACK_START_SEEKING, then
           // lets trick play run for 3 more seconds before the when step continues the same chain.
           PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD, 
                                                                                                      PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                                                                              .during(SCRATCHDuration.ofSeconds(3));
           
         
           // Play/pause is the action under test; the chain expects PLAYBACK_STOP_SEEKING from it,
           // waits 3 seconds, and then closes the player so that PLAYBACK_STOP is recorded.
           when(playerFixture
                   .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_PLAY_PAUSE, 
                                     PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                                    .during(SCRATCHDuration.ofSeconds(3))
                                    .stopActivePlaybackByUsingCloseButton());
     
            // Events must appear in this order. START and STOP must occur exactly once each, while
            // the seeking events only need to occur at their position in the sequence.
            then(fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspector)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        /**
         * Fixed identifier for this test; each of the fourteen tests in the suite returns a
         * different string.
         */
        @Override
        public String uniqueId() {
            return "462813e36ea7a56bbb4ec3c98c67278c";
        }
    }

    /**
     * Presses fast-forward four times and expects the playback validator to report a speed of 4
     * before play/pause ends the trick play.
     */
    private class CanFastForwardAtMultipleSpeed extends FastForwardRewindBaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            
            // A one-hour minimum duration, combined with the later seek to 0, keeps the end of the
            // asset at least an hour away from the trick-play window, so the end edge cannot
            // interrupt the speed ramp.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                                                                  .withMinDuration(SCRATCHDuration.ofHours(1))
                                                                  .withRight(null, Right.TRICKPLAY_FAST_FORWARD, true)
                                                                  .fakeData());

            // Seeks to 0 through the progress bar, which accounts for the first seeking pair in
            // the analytics check. Only the first fast-forward press waits for
            // PLAYBACK_START_SEEKING; the three later presses pass null instead. The presses are
            // 500 ms apart, so all four land within 1.5 seconds, followed by a 3-second wait at
            // the final speed.
            PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .seekUsingProgressBar(SCRATCHDuration.ofSeconds(0))
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD, 
                                                                                                PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                                                                              .during(SCRATCHDuration.ofMillis(500))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD, null)  
                                                                              .during(SCRATCHDuration.ofMillis(500))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD, null)  
                                                                              .during(SCRATCHDuration.ofMillis(500))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD, null)
                                                                              .during(SCRATCHDuration.ofSeconds(3));
            
           // The StateValue returned by when is kept because the playback validator below needs
           // the session it produced.
           StateValue playback = when(playerFixture
                   .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_PLAY_PAUSE, 
                                     PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                                    .during(SCRATCHDuration.ofSeconds(3))
                                    .stopActivePlaybackByUsingCloseButton());
            

            // Two seeking pairs are expected: one after the progress-bar seek and one for the
            // fast-forward that play/pause ends.
            then(fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspector)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));

            // Speed is checked separately from the analytics. Passing 4 here matches the four
            // fast-forward presses in the chain; CanRewindAtMultipleSpeed uses -4 for rewind.
            then(fixtures.playbackFixtures
                    .thePlaybackValidator(playback)
                    .playbackSpeedReaches(4));
        }

        /**
         * Fixed identifier for this test, distinct from every other test in the suite.
         */
        @Override
        public String uniqueId() {
            return "e0c541dc8989c21438d8daac0c88a80a";
        }
    }
      
    /**
     * Negative fast-forward case: the right is denied, so the fast-forward key must produce no
     * seeking events at all.
     */
    private class CannotFastForwardWhenRightsAreNotAllowed extends FastForwardRewindBaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            
            // false denies TRICKPLAY_FAST_FORWARD for this asset.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                                                                  .withRight(null, Right.TRICKPLAY_FAST_FORWARD, false)
                                                                  .fakeData());
     
           // The key press passes null rather than PLAYBACK_START_SEEKING, so the chain does not
           // depend on a seeking event that this test forbids.
           PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD, null)
                                                                              .during(SCRATCHDuration.ofSeconds(3));
           
         
           // Playback is closed directly because no trick play was started that would need a key
           // to end it.
           when(playerFixture
                   .stopActivePlaybackByUsingCloseButton());
     
            // forbiddenEventOfType makes the test fail if either seeking event appears between
            // START and STOP.
            then(fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspector)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                           .then().forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "1b14e53b682e637c18f5d5ec8e960b6e";
        }
    }
    
    /**
     * Checks that a non-trick-play remote key (LAST_CHANNEL) also ends fast-forward and records
     * PLAYBACK_STOP_SEEKING.
     */
    private class RemoteKeysInterruptsFastForward extends FastForwardRewindBaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                                                                  .withRight(null, Right.TRICKPLAY_FAST_FORWARD, true)
                                                                  .fakeData());
            
           // Same setup as CanFastForwardWhenRightsAreAllowed: 3 seconds of play, then
           // fast-forward waits for START_SEEKING and runs for 3 seconds.
           PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD, 
                                                                                                PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                                                                              .during(SCRATCHDuration.ofSeconds(3));
            
           
           // LAST_CHANNEL takes the place of play/pause; the chain expects PLAYBACK_STOP_SEEKING
           // from it.
           when(playerFixture
                   .keyboardShortcut(KeyboardShortcut.Keycode.LAST_CHANNEL,
                                     PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                                    .during(SCRATCHDuration.ofSeconds(3))
                                    .stopActivePlaybackByUsingCloseButton());
           
           // No seek step occurs, so a single seeking pair sits between START and STOP.
           then(fixtures.analyticsFixtures
                   .theAnalyticsValidator(analyticsInspector).then()
                   .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                   .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING).then()
                   .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING).then()
                   .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        
        }

        @Override
        public String uniqueId() {
            return "695a2bde9b3478568c3e970002b49a96";
        }
    }
    
    /**
     * Checks that reaching the end of a VOD asset stops fast-forward on its own; no key ends the
     * trick play.
     */
    private class VodEndEdgeInterruptsFastForward extends FastForwardRewindBaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                                                                  .withRight(null, Right.TRICKPLAY_FAST_FORWARD, true)
                                                                  .fakeData());
      
           // Jumps to 15 seconds before the end and plays for 3 seconds; this seek produces the
           // first seeking pair in the analytics check.
           PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .seekingNumberOfSecondsBeforeTheEndOfTheAsset(15)
                                                                              .during(SCRATCHDuration.ofSeconds(3));
           
         
           // Fast-forward is the only action. The 7-second wait gives the trick play time to reach
           // the end edge, and only then is the player closed.
           when(playerFixture
                   .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD, 
                                     PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                                    .during(SCRATCHDuration.ofSeconds(7))
                                    .stopActivePlaybackByUsingCloseButton());
     
            // The second pair's PLAYBACK_STOP_SEEKING can only come from the end edge, because no
            // key after the fast-forward press would end seeking.
            then(fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspector)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
            
        }

        /**
         * Fixed identifier for this test, distinct from every other test in the suite.
         */
        @Override
        public String uniqueId() {
            return "6f6a672df9bc5d161c4f2ef3491f721c";
        }
    }
    
    /**
     * Live counterpart of the end-edge test: after a pause puts the position behind live,
     * fast-forward must stop by itself when it catches up.
     */
    private class LiveEdgeInterruptsFastForward extends FastForwardRewindBaseIntegrationTest {
    	@Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // Given only for its effect on state; the returned value is not needed by any later
            // step.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            
            // The item must be currently airing and allow both pausing and fast-forward, because
            // the chain uses both.
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .withRights(Right.TRICKPLAY_PAUSE, Right.TRICKPLAY_FAST_FORWARD)
                    .currentlyPlaying()
                    .playableOnDeviceForCurrentNetworkState());
            
           // Plays for 3 seconds, pauses for 5 seconds, then fast-forwards and waits 7 seconds.
           // The time spent paused is what leaves room to fast-forward before the live edge stops
           // the trick play.
           PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .pause()
                                                                              .during(SCRATCHDuration.ofSeconds(5))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD, 
                                                                                                PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                                                                              .during(SCRATCHDuration.ofSeconds(7));
                       
            // Only the close action remains; the end of seeking is expected to have happened
            // during the 7-second wait.
            when(playerFixture
                   .stopActivePlaybackByUsingCloseButton());      
            
            // PLAYBACK_PAUSE must come before the seeking pair, and PLAYBACK_STOP_SEEKING is
            // expected without any key press to cause it.
            then(fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspector)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_PAUSE)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
            
        }

        /**
         * Fixed identifier for this test, distinct from every other test in the suite.
         */
        @Override
        public String uniqueId() {
            return "42663c618f8f00c5d5c5501a80dfd1a4";
        }
    }
    /**
     * Long pause buffer variant of LiveEdgeInterruptsFastForward. It extends
     * BaseLiveLongPauseBufferTest instead of FastForwardRewindBaseIntegrationTest, so it does not
     * get the bookmark and next-item preferences set there.
     */
    private class LiveEdgeInterruptsFastForwardOnLongPauseBuffer extends BaseLiveLongPauseBufferTest {
            
        /**
         * Qualifying with the enclosing instance reads the suite's fixtures field. Reading the
         * suite's field is legal inside the super(...) argument list, whereas reading this
         * object's own fields there is not.
         */
        public LiveEdgeInterruptsFastForwardOnLongPauseBuffer() {
            super(FastForwardRewindPlaybackTestSuite.this.fixtures);
        }
        
        /**
         * Restates the TV core platform limit that FastForwardRewindBaseIntegrationTest would
         * otherwise provide.
         */
        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.TV);
        }
    
        /**
         * Restates the Android mobile platform limit for the same reason.
         */
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.<MobilePlatform>listOf(MobilePlatform.ANDROID);
        }

        
        /**
         * Runs the parent's pre-given steps first, then adds this test's own preference.
         */
        @Override
        protected void setupPreGivenSteps() {
            super.setupPreGivenSteps();
            
            // Disable the infinite live buffer feature
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                  FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_INFINITE_LIVE_BUFFER_ENABLED, false));
            
        }
        
        /**
         * The channel is restricted to DLAR_CHANNEL_IDS, and the item needs pause and fast-forward
         * rights.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
                    
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
            		.withChannelIdIn(DLAR_CHANNEL_IDS)
                    .currentlyPlaying()
                    .withRights(Right.TRICKPLAY_PAUSE, Right.TRICKPLAY_FAST_FORWARD)
                    .playableOnDeviceForCurrentNetworkState());
            
            // Pauses as soon as playback starts, then blocks until PLAYBACK_SWITCHING_STREAM_END
            // before waiting 5 seconds. This ordering guarantees that fast-forward starts only
            // after the stream switch has completed.
            PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .pause()
                    .waitForEvents(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                    .during(SCRATCHDuration.ofSeconds(5))
                    .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD,
                                      PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                    .during(SCRATCHDuration.ofSeconds(10));
                       
            // Closes after the 10-second fast-forward wait; the trick play is expected to have
            // ended on its own by then.
            when(playerFixture.stopActivePlaybackByUsingCloseButton());
            
            // withExpectedBufferType also checks the buffer type carried by each switching event:
            // SHORT when the switch starts and LONG when it ends, and both must come between the
            // pause and the seeking pair.
            then(fixtures.analyticsFixtures
                        .theAnalyticsValidator(analyticsInspector)
                        .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                        .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_PAUSE)
                        .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START, withExpectedBufferType(PauseBufferType.SHORT))
                        .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END, withExpectedBufferType(PauseBufferType.LONG))
                        .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                               .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                               .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
                
        }
        
        /**
         * Fixed identifier for this test, distinct from every other test in the suite.
         */
        @Override
        public String uniqueId() {
            return "80bf6365337f90572124028eb79edf41";
        }
    }
    
    /**
     * Baseline rewind case: the asset allows TRICKPLAY_REWIND, and play/pause ends the trick play.
     */
    private class CanRewindWhenRightsAreAllowed extends FastForwardRewindBaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                                                                  .withRight(null, Right.TRICKPLAY_REWIND, true)
                                                                  .fakeData());
         
           // Seeks to 300 seconds before the end so there is content behind the position to rewind
           // through. That seek accounts for the first of the two seeking pairs.
           PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .seekingNumberOfSecondsBeforeTheEndOfTheAsset(300)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_REWIND,
                                                                                                PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                                                                              .during(SCRATCHDuration.ofSeconds(3));
           
         
           // Play/pause must produce PLAYBACK_STOP_SEEKING; the player is then closed after 3
           // seconds.
           when(playerFixture
                   .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_PLAY_PAUSE,
                                     PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                                    .during(SCRATCHDuration.ofSeconds(3))
                                    .stopActivePlaybackByUsingCloseButton());
     
            // Two seeking pairs are expected: one for the seek and one for the rewind.
            then(fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspector)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }

        /**
         * Fixed identifier for this test, distinct from every other test in the suite.
         */
        @Override
        public String uniqueId() {
            return "54c44ba7d93e3e0341c87e2df9a22042";
        }
    }
    
    /**
     * Rewind mirror of CanFastForwardAtMultipleSpeed: four rewind presses are expected to reach
     * speed -4.
     */
    private class CanRewindAtMultipleSpeed extends FastForwardRewindBaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                                                                  .withRight(null, Right.TRICKPLAY_REWIND, true)
                                                                  .fakeData());
            // Starting 300 seconds before the end gives enough room for the rewind: four presses
            // 500 ms apart span 1.5 seconds, and 2 more seconds of rewind follow. Only the first
            // press waits for PLAYBACK_START_SEEKING; the later ones pass null. Unlike the
            // fast-forward variant, no minimum asset duration is set.
            PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .seekingNumberOfSecondsBeforeTheEndOfTheAsset(300)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_REWIND,
                                                                                                PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                                                                              .during(SCRATCHDuration.ofMillis(500))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_REWIND, null)  
                                                                              .during(SCRATCHDuration.ofMillis(500))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_REWIND, null)  
                                                                              .during(SCRATCHDuration.ofMillis(500))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_REWIND, null)
                                                                              .during(SCRATCHDuration.ofSeconds(2));
            
           // Keeps the StateValue from when so the playback validator can inspect the same
           // session.
           StateValue playback = when(playerFixture
                   .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_PLAY_PAUSE, 
                                     PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                                    .during(SCRATCHDuration.ofSeconds(3))
                                    .stopActivePlaybackByUsingCloseButton());
            

            then(fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspector)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
            
            // A negative speed is expected for rewind; 4 presses give -4.
            then(fixtures.playbackFixtures
                    .thePlaybackValidator(playback)
                    .playbackSpeedReaches(-4));
        }

        /**
         * Fixed identifier for this test, distinct from every other test in the suite.
         */
        @Override
        public String uniqueId() {
            return "b3f5ec12682fe3efdd79905b17c0b9e1";
        }
    }
    
    /**
     * Negative rewind case with TRICKPLAY_REWIND denied. Unlike its fast-forward twin, it seeks
     * first, so exactly one seeking pair is allowed before the forbidden ones.
     */
    private class CannotRewindWhenRightsAreNotAllowed extends FastForwardRewindBaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                                                                  .withRight(null, Right.TRICKPLAY_REWIND, false)
                                                                  .fakeData());

           // The whole chain is built inside when. The seek to 300 seconds before the end is
           // followed at once by the rewind key, with no wait in between, and the null event means
           // the rewind press waits for nothing.
           when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                                                 .during(SCRATCHDuration.ofSeconds(3))
                                                 .seekingNumberOfSecondsBeforeTheEndOfTheAsset(300)
                                                 .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_REWIND, null)
                                                 .during(SCRATCHDuration.ofSeconds(3))
                                                 .stopActivePlaybackByUsingCloseButton());
     
            // The single pair is the only seeking activity allowed; the seek to 300 seconds before
            // the end is the chain's only other step that moves the position. Any further
            // START_SEEKING or STOP_SEEKING fails the test.
            then(fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspector)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                           .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));


        }

        /**
         * Fixed identifier for this test, distinct from every other test in the suite.
         */
        @Override
        public String uniqueId() {
            return "b88681034b1b8acb353efd5223310f59";
        }
    }
    
    /**
     * Rewind mirror of RemoteKeysInterruptsFastForward: LAST_CHANNEL must end an active rewind.
     */
    private class RemoteKeysInterruptsRewind extends FastForwardRewindBaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                                                                  .withRight(null, Right.TRICKPLAY_REWIND, true)
                                                                  .fakeData());
            
           // Seeks to 300 seconds before the end, then rewinds for 3 seconds after
           // PLAYBACK_START_SEEKING is seen.
           PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .seekingNumberOfSecondsBeforeTheEndOfTheAsset(300)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_REWIND,
                                                                                                PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                                                                              .during(SCRATCHDuration.ofSeconds(3));
            
           
           // Expects LAST_CHANNEL to emit PLAYBACK_STOP_SEEKING before the player is closed.
           when(playerFixture
                   .keyboardShortcut(KeyboardShortcut.Keycode.LAST_CHANNEL,
                                     PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                                    .during(SCRATCHDuration.ofSeconds(3))
                                    .stopActivePlaybackByUsingCloseButton());
           
           // Two pairs are expected here, where the fast-forward twin expects one, because this
           // chain also seeks.
           then(fixtures.analyticsFixtures
                   .theAnalyticsValidator(analyticsInspector).then()
                   .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                   .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING).then()
                   .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING).then()
                   .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING).then()
                   .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING).then()
                   .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));

        }

        /**
         * Fixed identifier for this test, distinct from every other test in the suite.
         */
        @Override
        public String uniqueId() {
            return "a2696968cf915cf719e6828b6c6b08fe";
        }
    }
    
    /**
     * Checks that reaching the start of a VOD asset stops rewind on its own.
     */
    private class VodStartEdgeInterruptsRewind extends FastForwardRewindBaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                                                                  .withRight(null, Right.TRICKPLAY_REWIND, true)
                                                                  .fakeData());
      
           // Seeks to 5 seconds in through the progress bar and rewinds immediately, with no wait
           // between. The 7-second wait then gives the rewind time to reach position 0.
           PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .seekUsingProgressBar(SCRATCHDuration.ofSeconds(5))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_REWIND, 
                                                                                                PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                                                                              .during(SCRATCHDuration.ofSeconds(7));
           
         
           // No key ends the rewind, so the second PLAYBACK_STOP_SEEKING must come from the start
           // edge.
           when(playerFixture
                   .stopActivePlaybackByUsingCloseButton());
     
            // The first pair comes from the progress-bar seek and the second from the rewind
            // stopped at the start.
            then(fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspector)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));

        }

        /**
         * Fixed identifier for this test, distinct from every other test in the suite.
         */
        @Override
        public String uniqueId() {
            return "05cf689dfdb8c3de2515e4e58958f078";
        }
    }
    
    /**
     * Live rewind case: rewinding on a currently airing item with lookback, with the infinite live
     * buffer turned off.
     */
    private class LiveEdgeInterruptsRewind extends FastForwardRewindBaseIntegrationTest {
        
        /**
         * Keeps the base class's bookmark and next-item preferences by calling super first, then
         * adds one more preference.
         */
        @Override
         protected void setupPreGivenSteps() {
             super.setupPreGivenSteps();
             
             // Disable the infinite live buffer feature
             given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                   FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_INFINITE_LIVE_BUFFER_ENABLED, false));
         }

        /**
         * Subscribes the user to a TV service and sets up a live item whose rewind is expected to
         * end by itself.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            
            // Lookback plus both TIME_SHIFT_REWIND and REWIND rights; the item must be airing now
            // and playable on the current network.
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                                                                            .allowingLookback()
                                                                            .withRights(Right.TRICKPLAY_TIME_SHIFT_REWIND,
                                                                                        Right.TRICKPLAY_REWIND)
                                                                            .currentlyPlaying()
                                                                            .playableOnDeviceForCurrentNetworkState());
            
           // Plays for 3 seconds at live, rewinds until PLAYBACK_START_SEEKING, then waits 5
           // seconds.
           PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                                                                              .during(SCRATCHDuration.ofSeconds(3))
                                                                              .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_REWIND, 
                                                                                                PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                                                                              .during(SCRATCHDuration.ofSeconds(5));
                       
            // Closes without any key press; the seeking pair below must already be complete by
            // this point.
            when(playerFixture
                   .stopActivePlaybackByUsingCloseButton());
            
            // A PLAYBACK_STOP_SEEKING with no key press to cause it is what this test relies on;
            // there is no seek step, so there is only one pair.
            then(fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspector)
                    .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                           .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                           .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        
        }

        /**
         * Fixed identifier for this test, distinct from every other test in the suite.
         */
        @Override
        public String uniqueId() {
            return "154abfce3dc24dc8be3ca4560326349e";
        }
    }
    
    /**
     * Long pause buffer variant of the live rewind test. It extends BaseLiveLongPauseBufferTest,
     * so it sets its own platform limits and does not get the base fast-forward/rewind
     * preferences.
     */
    private class LiveEdgeInterruptsRewindOnLongPauseBuffer extends BaseLiveLongPauseBufferTest {
        
        /**
         * Reads the enclosing suite's fixtures, which is allowed inside the super(...) argument
         * list, where this object's own fields are not.
         */
        public LiveEdgeInterruptsRewindOnLongPauseBuffer() {
            super(FastForwardRewindPlaybackTestSuite.this.fixtures);
        }
        
        /**
         * Restates the TV core platform limit for this branch of the hierarchy.
         */
        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.TV);
        }
    
        /**
         * Restates the Android mobile platform limit.
         */
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.<MobilePlatform>listOf(MobilePlatform.ANDROID);
        }
        
        /**
         * Calls the parent first, then disables the infinite live buffer.
         */
        @Override
        protected void setupPreGivenSteps() {
            super.setupPreGivenSteps();
            
            // Disable the infinite live buffer feature
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                  FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_INFINITE_LIVE_BUFFER_ENABLED, false));
            
        }
        
        /**
         * Only TRICKPLAY_REWIND is granted here, with neither lookback nor TIME_SHIFT_REWIND, and
         * the channel must be in DLAR_CHANNEL_IDS.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
                    
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
            		.withChannelIdIn(DLAR_CHANNEL_IDS)
                    .currentlyPlaying()
                    .withRights(Right.TRICKPLAY_REWIND)
                    .playableOnDeviceForCurrentNetworkState());
            
            // Plays for 20 seconds before rewinding. It then blocks until
            // PLAYBACK_SWITCHING_STREAM_END, so the stream switch happens while the rewind is
            // active, and waits 10 more seconds.
            PlayOnDeviceWhenFixture playerFixture = fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(SCRATCHDuration.ofSeconds(20))
                    .keyboardShortcut(KeyboardShortcut.Keycode.MEDIA_REWIND,
                                      PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                    .waitForEvents(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END)
                    .during(SCRATCHDuration.ofSeconds(10));
                       
            // Closes with no key press; PLAYBACK_STOP_SEEKING is expected during the 10-second
            // wait.
            when(playerFixture.stopActivePlaybackByUsingCloseButton());
            
            // The switching events are nested inside the seeking pair here, whereas in the
            // fast-forward variant they come before it. Their expected buffer types are SHORT at
            // the start and LONG at the end.
            then(fixtures.analyticsFixtures
                        .theAnalyticsValidator(analyticsInspector)
                        .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                        .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING)
                        .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START, withExpectedBufferType(PauseBufferType.SHORT))
                        .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END, withExpectedBufferType(PauseBufferType.LONG))
                        .then().recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING)
                               .then().recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
                
        }
        
        /**
         * Fixed identifier for this test, distinct from every other test in the suite.
         */
        @Override
        public String uniqueId() {
            return "5f3cc450a032271dcaeea42183367e31";
        }
    }

    /**
     * Shared parent for twelve of the tests: limits them to the TV core and Android mobile
     * platforms and fixes two playback preferences before the test's own givens run.
     */
    private abstract class FastForwardRewindBaseIntegrationTest extends BasePlaybackIntegrationTest {

        /**
         * The single core platform returned here applies to every subclass that does not override
         * it.
         */
        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.TV);
        }

        /**
         * The single mobile platform returned here applies to every subclass that does not
         * override it.
         */
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.<MobilePlatform>listOf(MobilePlatform.ANDROID);
        }

        /**
         * super runs first so the parent's pre-given steps come before these preference overrides.
         * Subclasses that override this method, such as LiveEdgeInterruptsRewind, must call super
         * to keep them.
         */
        @Override
        protected void setupPreGivenSteps() {
            super.setupPreGivenSteps();
            // Ignore bookmarks
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));

            // Don't show the next playable item
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(
                  FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE, false));
        }
        
    }
}
