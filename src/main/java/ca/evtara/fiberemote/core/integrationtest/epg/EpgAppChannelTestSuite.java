/*
 * Defines a suite with a single test that plays an EPG channel flagged by the app-channel filter
 * and checks that a page placeholder with a visible button is shown instead of normal playback.
 * Ten seconds later it checks that neither playback-error analytics event was recorded. The test's
 * steps are registered in order through given, when, then and teardown, and StateValue handles
 * pass fixture results from one step to the next.
 */
package ca.evtara.fiberemote.core.integrationtest.epg;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public class EpgAppChannelTestSuite extends BaseIntegrationTestSuite {

    public EpgAppChannelTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService) {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Only this one test instance is returned, so an inner test class is part of the suite's
        // list only once it is added here.
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
                new AppChannelDoesNotReportPlaybackErrors()
        );
    }

    private class AppChannelDoesNotReportPlaybackErrors extends BaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            // The inspector is obtained before playback starts, and the same handle is later
            // passed to the analytics validator.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // The channel must be both playable on the device and matched by the app-channel EPG
            // filter.
            StateValue epgChannel1 = given(fixtures.epgChannelFixtures.anEpgChannel()
                    .currentlyPlayableOnDevice()
                    .isAppChannelEpgFilter(true));

            // An app channel shows a placeholder page rather than a stream, so the step does not
            // wait for the start-playback event.
            when(fixtures.playbackFixtures.playingEpgChannelOnDevice(epgChannel1)
                    .expectingPlaybackPagePlaceholder()
                    .withoutWaitingForStartPlaybackEvent());

            then(fixtures.mediaPlayerFixtures.theExpandedPlaybackValidator()
                    .hasPagePlaceholder()
                    .withVisibleButton(true));

            // The 10-second pause gives a late error event time to be recorded before the
            // analytics are checked.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(10)));
            // The then() chain requires both forbidden-event conditions to hold on the same
            // inspector.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR)
                    .then().forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR_PAGE_DISMISSED));

            // Returns the app to the home route so the next test starts from there.
            teardown(fixtures.routerFixtures.navigateToHome());
        }

        @Override
        public String uniqueId() {
            return "1ccdbf92a5035ab37cbf8bd88dd97978";
        }
    }
}
