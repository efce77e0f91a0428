/*
 * Defines a suite with a single test covering an EPG channel marked as an SVOD entry point. The
 * test plays the channel, opens the player overlay and checks that the overlay and placeholder are
 * in the expected state. It then presses the placeholder button and checks through analytics that
 * no playback error occurred. It also checks that exactly one route navigation started with the
 * channel playback path and exactly one with the provider page path. Preferences are set up first,
 * so the overlay stays up long enough for the checks that follow.
 */
package ca.evtara.fiberemote.core.integrationtest.epg;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.StartsWithMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public class EpgSvodEntryPointsTestSuite extends BaseIntegrationTestSuite {

    public EpgSvodEntryPointsTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService) {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
                new UserCanReachSvodEntryPointContentProviderPageFromPlayback()
        );
    }

    private class UserCanReachSvodEntryPointContentProviderPageFromPlayback extends BaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            // Switches the overlay hide delay to a custom value, so the integer preference set
            // next takes effect.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE, AccessibilityHidePlayerOverlayDelayType.CUSTOM));
            // A 30000 ms (30 s) delay outlasts the 2 s wait between showOverlay and the overlay
            // check, so the overlay is still visible when it is validated.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_CUSTOM_DELAY_IN_MS, 30000));

            // The inspector is created before playback so that it is in place when the later
            // validator uses it.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // Only the SVOD entry-point flag is required here, with no requirement that the
            // channel be playable on the device.
            StateValue epgChannel = given(fixtures.epgChannelFixtures.anEpgChannel().isSvodEntryPoint(true));

            when(fixtures.playbackFixtures.playingEpgChannelOnDevice(epgChannel)
                    .expectingPlaybackPagePlaceholder()
                    .withoutWaitingForStartPlaybackEvent());

            // Waits 10 s for the placeholder to settle, shows the overlay, then waits 2 s before
            // any check, which is well inside the 30 s hide delay.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(10)));
            when(fixtures.mediaPlayerFixtures.showOverlay());
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(2)));

            // The overlay must be visible with recording disabled for this channel.
            then(fixtures.playbackFixtures.theOverlayValidator()
                    .overlayIsVisible(true)
                    .recordButtonIsEnabled(false));

            // Checks that the placeholder is present and that its hint is hidden.
            then(fixtures.mediaPlayerFixtures.theExpandedPlaybackValidator()
                    .hasPagePlaceholder()
                    .withVisibleHint(false));

            // Pressing the placeholder button should trigger navigation, and the 2 s wait gives
            // the route event time to be recorded.
            when(fixtures.mediaPlayerFixtures.executeOverlayPagePlaceholderButton());
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(2)));

            // Both playback-error events are forbidden. NAVIGATE_TO_ROUTE must appear exactly once
            // with a path starting with "watchOnDevice/channel/" and exactly once with a path
            // starting with "page/provider/".
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR_PAGE_DISMISSED)
                    .then().recordedASingleEventOfType(FonseAnalyticsEventName.NAVIGATE_TO_ROUTE)
                    .withParam(FonseAnalyticsEventParamName.NAVIGATE_TO_ROUTE_PATH, StartsWithMatcher.startsWith("watchOnDevice/channel/"))
                    .then().recordedASingleEventOfType(FonseAnalyticsEventName.NAVIGATE_TO_ROUTE)
                    .withParam(FonseAnalyticsEventParamName.NAVIGATE_TO_ROUTE_PATH, StartsWithMatcher.startsWith("page/provider/")));

            // Returns to the home route after the provider page was opened, so the next test does
            // not start there.
            teardown(fixtures.routerFixtures.navigateToHome());
        }

        @Override
        public String uniqueId() {
            return "0e7f8fc6d653949a89aec9c279d933c6";
        }
    }
}
