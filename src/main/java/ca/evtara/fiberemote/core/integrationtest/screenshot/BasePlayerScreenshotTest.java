/*
 * Base for player screenshot tests. setupPreGivenSteps fixes the preferences and mocked player
 * data that shape the player screen. It then hands the progress mock to the subclass through
 * givenAMockedPlayableProgress. SUPPORTED_INPUT_FEEDBACK_IMAGES lists input-feedback images for
 * subclasses to use.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.InputFeedback;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

public abstract class BasePlayerScreenshotTest extends BaseScreenshotTest {
    public BasePlayerScreenshotTest(final FixturesFactory fixtures) {
        super(fixtures);
    }

    @Override
    protected void setupPreGivenSteps() {
        // The base setup runs first, and the givens below are added after it.
        super.setupPreGivenSteps();
        given(fixtures.applicationPreferencesFixtures
                .withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEBUG_MODE, false)
        );

        given(fixtures.applicationPreferencesFixtures
                .withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_HIDE_PLAYER_PANELS, true)
        );

        // 1800 seconds becomes 1,800,000 ms, well within int range, so the cast loses nothing; the
        // same delay is set for both TV and mobile.
        given(fixtures.applicationPreferencesFixtures
                .withIntegerPrefKey(FonseApplicationPreferenceKeys.HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_TV, (int) TimeUnit.SECONDS.toMillis(1800))
        );

        given(fixtures.applicationPreferencesFixtures
                .withIntegerPrefKey(FonseApplicationPreferenceKeys.HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_MOBILE, (int) TimeUnit.SECONDS.toMillis(1800))
        );

        // A fixed title, fixed channel text and no logo keep the player's mocked content the same
        // from one run to the next.
        given(fixtures.mediaPlayerFixtures.theMediaPlayer()
                .mockTitle("Fake Title")
                .mockChannelInformation("Fake Channel Information")
                .mockLogo(ImageFlow.None.sharedInstance())
        );

        // Hides the play/pause and skip buttons by default; a test can call this method with true
        // to request them.
        givenAccessibilityButtonVisibility(false);

        givenAMockedPlayableProgress();
    }

    /**
     * Sets the play/pause, skip-back and skip-forward control preferences together, all to the
     * same value.
     */
    protected void givenAccessibilityButtonVisibility(boolean visible) {
        given(fixtures.applicationPreferencesFixtures
                .withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_PLAY_PAUSE, visible)
        );

        given(fixtures.applicationPreferencesFixtures
                .withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_SKIP_BACK, visible)
        );

        given(fixtures.applicationPreferencesFixtures
                .withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_SKIP_FORWARD, visible)
        );
    }

    /**
     * Called last in setupPreGivenSteps; each subclass chooses its own progress mock.
     */
    abstract void givenAMockedPlayableProgress();

    /**
     * Thirteen images; Arrays.asList returns a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    protected final static Collection<InputFeedback.Image> SUPPORTED_INPUT_FEEDBACK_IMAGES = Arrays.asList(
            InputFeedback.Image.PLAY,
            InputFeedback.Image.PAUSE,
            InputFeedback.Image.SKIP_BACK,
            InputFeedback.Image.SKIP_FORWARD,
            InputFeedback.Image.FAST_FORWARD,
            InputFeedback.Image.FAST_FORWARDX2,
            InputFeedback.Image.FAST_FORWARDX3,
            InputFeedback.Image.FAST_FORWARDX4,
            InputFeedback.Image.REWIND,
            InputFeedback.Image.REWINDX2,
            InputFeedback.Image.REWINDX3,
            InputFeedback.Image.REWINDX4,
            InputFeedback.Image.UNAUTHORIZED
    );
}
