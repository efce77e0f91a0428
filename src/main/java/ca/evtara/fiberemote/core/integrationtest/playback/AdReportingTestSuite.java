/*
 * Two playback integration tests check how DASH ad tracking is reported, using the analytics
 * events recorded while a fake stream plays. Each test requires Widevine DRM support on top of the
 * base playback support. Each gives a TV-service subscriber, plays on the device for 20 seconds
 * and then stops with the close button. Each then checks the analytics inspector it created in its
 * own given step. One test expects tracking URLs for start, first quartile, midpoint, third
 * quartile and end placement, with no reporting error before the end placement. The other sets a
 * debug preference that forces an invalid reporting URL and expects five reporting-error events.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.AnalyticsFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.playback.model.DrmType;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public class AdReportingTestSuite extends PlaybackIntegrationTestSuite {

    public AdReportingTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service) {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Both inner test classes are registered here, so this list is the only place where they
        // become runnable through the suite.
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
                new DashPreRollAreReportedToBackend(),
                new ErrorOnDashAdsReportingIsReportedToNewRelic()
        );
    }

    private class ErrorOnDashAdsReportingIsReportedToNewRelic extends BasePlaybackIntegrationTest {

        @Override
        public SCRATCHObservable<Boolean> isSupported(IntegrationTestSupportedService service) {
            // booleanAnd combines the base support observable with the Widevine capability
            // observable, so the test counts as supported only while both emit true.
            return super.isSupported(service)
                    .compose(Transformers.booleanAnd(fixtures.videoCapabilitiesFixtures.supportsDrmTypeObservable(DrmType.WIDEVINE)));
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The inspector state returned by this given step is passed to theAnalyticsValidator
            // below, so the checks read the events captured by this same inspector.
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // This debug preference is the only setup step that differs from
            // DashPreRollAreReportedToBackend, and it makes each tracking report fail.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DEBUG_FORCE_INVALID_AD_REPORTING_URL, Boolean.TRUE));

            // The 20-second playback window has to cover the whole pre-roll, because the other
            // test expects reports up to endPlacement within the same duration.
            when(fixtures.fakeStreamFixtures
                    .playingOnDevice()
                    .during(SCRATCHDuration.ofSeconds(20))
                    .stopActivePlaybackByUsingCloseButton());

            // Five error events are expected, matching the five tracking points startPlacement,
            // firstQuartile, midpoint, thirdQuartile and endPlacement that the other test expects
            // to succeed.
            AnalyticsFixtures.AnalyticsEventMatcher matcher = fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTING_ERROR).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTING_ERROR).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTING_ERROR).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTING_ERROR).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTING_ERROR);
            then(matcher);
        }

        @Override
        public String uniqueId() {
            return "13b847afb86257c6e687961240ae822f";
        }
    }

    private class DashPreRollAreReportedToBackend extends BasePlaybackIntegrationTest {

        @Override
        public SCRATCHObservable<Boolean> isSupported(IntegrationTestSupportedService service) {
            return super.isSupported(service)
                    .compose(Transformers.booleanAnd(fixtures.videoCapabilitiesFixtures.supportsDrmTypeObservable(DrmType.WIDEVINE)));
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            when(fixtures.fakeStreamFixtures
                    .playingOnDevice()
                    .during(SCRATCHDuration.ofSeconds(20))
                    .stopActivePlaybackByUsingCloseButton());

            // Each expected event is identified by a substring of its PLAYBACK_AD_REPORTING_URL
            // parameter, and the expectations are chained through then() in playback order. The
            // forbidden PLAYBACK_AD_REPORTING_ERROR check is placed between thirdQuartile and
            // endPlacement.
            AnalyticsFixtures.AnalyticsEventMatcher matcher = fixtures.analyticsFixtures.theAnalyticsValidator(inspector).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTED).withParam(PlaybackAnalyticsEventParamName.PLAYBACK_AD_REPORTING_URL, ContainsMatcher.contains("startPlacement")).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTED).withParam(PlaybackAnalyticsEventParamName.PLAYBACK_AD_REPORTING_URL, ContainsMatcher.contains("firstQuartile")).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTED).withParam(PlaybackAnalyticsEventParamName.PLAYBACK_AD_REPORTING_URL, ContainsMatcher.contains("midpoint")).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTED).withParam(PlaybackAnalyticsEventParamName.PLAYBACK_AD_REPORTING_URL, ContainsMatcher.contains("thirdQuartile")).then()
                    .forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTING_ERROR).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTED).withParam(PlaybackAnalyticsEventParamName.PLAYBACK_AD_REPORTING_URL, ContainsMatcher.contains("endPlacement"));
            then(matcher);
        }

        @Override
        public String uniqueId() {
            return "efaa4581aed1c59a85511459f26bc09d";
        }
    }
}
