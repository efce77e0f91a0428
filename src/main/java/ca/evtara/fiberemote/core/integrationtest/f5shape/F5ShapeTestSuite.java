/*
 * Integration tests that check which HTTP requests the ShapeAPI guard request interceptor
 * decorates with headers, by watching the SHAPE_APIGUARD_INTERCEPTOR analytics events it logs.
 * Each test first registers an analytics inspector that keeps only interceptor events whose URL
 * contains a given path. It then triggers a network action and validates that an event was
 * recorded with the expected URL fragment, HTTP method and headers-added flag. A shared abstract
 * base requires the SHAPE_API_GUARD feature, adds a gating step ahead of the inherited pre-given
 * steps, and builds the parameter matchers.
 */
package ca.evtara.fiberemote.core.integrationtest.f5shape;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.ErrorIntegrationTestSkippedNotSupported;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestGivenWhenFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.HttpRequestUrlMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.TiCoreAnalyticsEventParamName;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Suite that bundles the three ShapeAPI guard tests for the given fixtures and supported service.
 */
public class F5ShapeTestSuite extends BaseIntegrationTestSuite {

    // /////////////////////////////////////////////////////////
    // Public constructors
    // /////////////////////////////////////////////////////////

    public F5ShapeTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService) {
        super(fixtures, supportedService);
    }

    // /////////////////////////////////////////////////////////
    // Public methods
    // /////////////////////////////////////////////////////////

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Tests are listed as login, playback, then diagnostics; the first two expect headers to
        // be added and the last expects them not to be.
        return TiCollectionsUtils.listOf(
                new ConfirmLoginRequestIsDecoratedWithShapeHeaders(),
                new ConfirmPlaybackIsDecoratedWithShapeHeaders(),
                new ConfirmDiagnosticsFetchRequestIsNotDecoratedWithShapeHeaders()
        );
    }

    // /////////////////////////////////////////////////////////
    // Inner and Anonymous Classes
    // /////////////////////////////////////////////////////////

    private class ConfirmPlaybackIsDecoratedWithShapeHeaders extends BaseF5ShapeIntegrationTest {

        // /////////////////////////////////////////////////////////
        // Constants
        // /////////////////////////////////////////////////////////
        private static final String PLAYBACK_HTTP_REQUEST_PATH = "api/playback/v3/tvAccounts";

        private ConfirmPlaybackIsDecoratedWithShapeHeaders() {
        }

        /**
         * Playback test: a subscribed user plays a currently airing EPG item for 5 seconds and
         * closes it, and the inspector must see a POST to the playback path with headers added.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            // given a user subscribed to a tv service
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // TimeUnit.SECONDS.toMillis(30) yields 30000 ms, which is cast to int for the integer
            // preference.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(30)));

            // The returned state value identifies the chosen EPG item, so the playing step below
            // acts on that same item.
            StateValue epgItemState = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // Verify that some network calls go through the ShapeAPI guard interceptor
            StateValue inspectorState = given(fixtures
                    .analyticsFixtures.anAnalyticsInspector()
                    .logShapeAPIGuardInterceptor(HttpRequestUrlMatcher.url(ContainsMatcher.contains(PLAYBACK_HTTP_REQUEST_PATH))));

            // When the user plays an EPG item
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgItemState)
                    .during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton());

            // Then the playback request contained the shape headers
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspectorState)
                    .then().recordedAnEventOfType(FonseAnalyticsEventName.SHAPE_APIGUARD_INTERCEPTOR, createParameters(PLAYBACK_HTTP_REQUEST_PATH, "POST", true)));
        }

        @Override
        public String uniqueId() {
            return "9f7fa8e24840473c19ce58aa12210fef";
        }
    }

    private class ConfirmLoginRequestIsDecoratedWithShapeHeaders extends BaseF5ShapeIntegrationTest {

        private ConfirmLoginRequestIsDecoratedWithShapeHeaders() {
        }

        /**
         * Login test: the session is expired and refreshed, and the inspector must see a POST to
         * the session path with headers added.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Verify that some network calls go through the ShapeAPI guard interceptor
            final String AUTHNZ_SESSION_PATH = "/api/authnz/v4/session";
            // The inspector is registered before the session steps, so it is in place when the
            // refresh issues its request.
            StateValue inspectorState = given(fixtures
                    .analyticsFixtures.anAnalyticsInspector()
                    .logShapeAPIGuardInterceptor(HttpRequestUrlMatcher.url(ContainsMatcher.contains(AUTHNZ_SESSION_PATH))));


            // When the session expires and is refreshed.
            when(fixtures.authenticationFixtures.expireSession());
            // Refresh follows expiry, so the refresh has an expired session to renew.
            when(fixtures.authenticationFixtures.refreshSession());
            // The 10-second wait leaves time for the refresh request to go out and for its
            // interceptor event to be logged before validation.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(10)));

            // Then..
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspectorState)
                    .then().recordedAnEventOfType(FonseAnalyticsEventName.SHAPE_APIGUARD_INTERCEPTOR, createParameters(AUTHNZ_SESSION_PATH, "POST", true)));
        }

        @Override
        public String uniqueId() {
            return "77fea08f68719ea8843c99dfabe137a0";
        }
    }

    private class ConfirmDiagnosticsFetchRequestIsNotDecoratedWithShapeHeaders extends BaseF5ShapeIntegrationTest {

        private ConfirmDiagnosticsFetchRequestIsNotDecoratedWithShapeHeaders() {
        }

        /**
         * Diagnostics test: the expected event has method GET and headers-added false, so the
         * diagnostic fetch must pass through the interceptor without being decorated.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Verify that some network calls go through the ShapeAPI guard interceptor
            final String DIAGNOSTIC_HTTP_REQUEST_PATH = "/v3/diagnostic";
            // The path fragment is matched by containment, so any URL that includes
            // "/v3/diagnostic" is captured.
            StateValue inspectorState = given(fixtures
                    .analyticsFixtures.anAnalyticsInspector()
                    .logShapeAPIGuardInterceptor(HttpRequestUrlMatcher.url(ContainsMatcher.contains(DIAGNOSTIC_HTTP_REQUEST_PATH))));

            // given a subscribed user
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // When a diagnostic fetch happens.
            when(fixtures.diagnosticFixtures.allDiagnostics());

            // Then
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspectorState)
                    .then().recordedAnEventOfType(FonseAnalyticsEventName.SHAPE_APIGUARD_INTERCEPTOR, createParameters(DIAGNOSTIC_HTTP_REQUEST_PATH, "GET", false)));
        }

        @Override
        public String uniqueId() {
            return "f2f00ca7dca580faddf3b20e9f0424b9";
        }
    }

    /**
     * Common base for the three tests: it declares the required feature, gates every test on the
     * interceptor being enabled, and builds the expected event parameters.
     */
    private abstract class BaseF5ShapeIntegrationTest extends BaseIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.SHAPE_API_GUARD);
        }

        /**
         * The gating step is registered before the superclass pre-given steps, so the interceptor
         * check is queued ahead of them.
         */
        @Override
        protected void setupPreGivenSteps() {
            // skip if the ShapeAPI guard request interceptor is not enabled
            given(IntegrationTestGivenWhenFixture.forPromiseSupplier("ShapeAPI guard request interceptor is enabled", () -> {
                // The supplier is evaluated when the step runs and reads whichever environment is
                // current at that moment.
                if (EnvironmentFactory.currentEnvironment.provideShapeAPIGuardRequestInterceptor().isEnabled()) {
                    // A resolved promise with no content lets the test continue.
                    return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
                }
                // A rejected promise carrying ErrorIntegrationTestSkippedNotSupported ends this
                // step with a skipped, not-supported error whenever the interceptor is disabled.
                return SCRATCHPromise.rejected(new ErrorIntegrationTestSkippedNotSupported("Only runs on production build"));
            }));
            super.setupPreGivenSteps();
        }

        /**
         * Builds the three matchers an interceptor event must satisfy; for example,
         * ("/v3/diagnostic", "GET", false) requires the headers-added flag to equal false, the
         * request URL to contain "/v3/diagnostic" and the method to contain "GET".
         */
        protected Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createParameters(String requestPath, String requestMethod, Boolean headersAdded) {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            // The headers-added flag is compared by equality, while the URL and method below only
            // need to contain the given text.
            parameters.put(FonseAnalyticsEventParamName.SHAPE_APIGUARD_REQUEST_HEADERS_ADDED, EqualMatcher.isEqualTo(headersAdded));
            parameters.put(TiCoreAnalyticsEventParamName.REQUEST_URL, ContainsMatcher.contains(requestPath));
            parameters.put(TiCoreAnalyticsEventParamName.REQUEST_METHOD, ContainsMatcher.contains(requestMethod));
            return parameters;
        }
    }
}
