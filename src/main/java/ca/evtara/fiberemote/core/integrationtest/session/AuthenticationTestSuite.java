/*
 * Defines integration test scenarios that check how the client's session handling reacts to an
 * expired session and to error responses from the playback and session endpoints. Each nested test
 * builds its scenario in setupSteps in a fixed order. The given steps set up the user,
 * preferences, response rewrites and a request log. The when steps drive the app. The then steps
 * check that the logged requests appear in a stated order, with stated request-free gaps between
 * them. Every nested test matches session calls through the outer suite's authnzSessionPath and
 * authnzSessionMethod, so changing those fields changes what all of them log and assert.
 */
package ca.evtara.fiberemote.core.integrationtest.session;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.HttpRequestUrlMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.Collections;
import java.util.List;

/**
 * Groups the session tests as non-static inner classes, so each test instance needs an enclosing
 * suite and reads that suite's session path and method at run time.
 */
public class AuthenticationTestSuite extends BaseIntegrationTestSuite {

    /**
     * One-minute wait used only by the debounce test, after response rewriting has stopped, to
     * leave room for the final session refresh to be recorded.
     */
    private static final SCRATCHDuration AUTH_TESTS_TIMEOUT_DURATION = SCRATCHDuration.ofMinutes(1);

    /**
     * Matched by containment, not equality, so any URL that includes this fragment counts as a
     * session call in both the request logs and the validators; it is protected and non-final, so
     * a subclass may point it elsewhere.
     */
    protected String authnzSessionPath = "/api/authnz/v4/session";
    /**
     * HTTP method the validators expect on session calls; the logs filter by URL only, so a
     * session request with another method is logged but fails these method checks.
     */
    protected String authnzSessionMethod = "POST";

    /**
     * Passes the fixtures factory and target service straight to the base suite, which the nested
     * tests reach through the inherited fixtures field.
     */
    public AuthenticationTestSuite(FixturesFactory factory, IntegrationTestSupportedService service) {
        super(factory, service);
    }

    /**
     * Builds the list of runnable tests for this suite.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Collections.emptyList returns a shared immutable list, so the suite supplies no runnable
        // tests through this method, and callers cannot add to the returned list.
        return Collections.emptyList();
    }

    abstract class SessionInterceptorWaitForSessionRefresh extends BaseIntegrationTest {
        //A test that validates that when an expired session is used, the interceptor refreshes the session
        // before the intercepted request is sent.

        private static final String SUBSCRIPTION_TOKEN_PARAMETER = "?subscriptiontokens=";
        /**
         * The log matcher checks only invalidUrl plus the parameter name and leaves out this tag,
         * so the GET is logged whether or not the tag has been replaced in the sent URL.
         */
        private static final String SUBSCRIPTION_TOKEN_TAG = "!!x-session-interceptor-subscriptionToken!!";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Precondition: the current user must hold a TV subscription, so the session and the
            // subscription token exist for the interceptor to refresh and insert.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The same preference value builds the request URL and the log matcher; if the two
            // drifted apart, the GET would be sent but never logged, and the validator would fail.
            String invalidUrl = fixtures.applicationPreferencesFixtures.getStringPrefKey(FonseApplicationPreferenceKeys.DEBUG_REQUEST_INVALID_URL);
            // The GET is logged only if its URL contains invalidUrl followed by
            // "?subscriptiontokens=". The request is sent with SUBSCRIPTION_TOKEN_TAG after that
            // parameter, for the interceptor to replace with the token value before sending.
            StateValue requestsLog = given(fixtures.analyticsFixtures
                    .anAnalyticsInspector().logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(invalidUrl + SUBSCRIPTION_TOKEN_PARAMETER)))
                    .logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(authnzSessionPath))));

            // The session must be expired before the request is created, so the interceptor sees a
            // stale session when it handles the GET.
            when(fixtures.authenticationFixtures.expireSession());

            // ignoreRequestError keeps the failing response of the invalid URL from failing the
            // step, since the test asserts only on the order of the logged requests.
            when(fixtures.httpFixtures.createHttpGetRequest(invalidUrl + SUBSCRIPTION_TOKEN_PARAMETER + SUBSCRIPTION_TOKEN_TAG).ignoreRequestError());

            // Order is the assertion: the session POST must be recorded before the GET, which
            // shows the refresh finished before the intercepted request went out.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(requestsLog)
                    .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
                    .then().recordedAnHttpRequest().method("GET").url(ContainsMatcher.contains(invalidUrl))
            );
        }
    }

    abstract class PreventInfiniteRefreshOnUsernameTooLongIfSessionRefreshDoesNotFixTheIssue extends BaseIntegrationTest {
        //A test that validates that a USERNAME_TOO_LONG error during a playback
        // does not trigger a session refresh.

        private static final String PLAYBACK_USERNAME_TOO_LONG_BODY = "{\"code\":\"USERNAME_TOO_LONG\"}";
        /**
         * Same 401 status as the INVALID_SESSION and CTOKEN tests, so the body code alone
         * separates this case, where no refresh may happen, from those cases, where exactly one
         * refresh is expected.
         */
        private static final int PLAYBACK_USERNAME_TOO_LONG_STATUS_CODE = 401;
        /**
         * Used by both the response rewrite and the request log; a URL counts if it contains this
         * fragment, so every tvAccounts call under it gets the rewritten error response.
         */
        private static final String PLAYBACK_SESSION_PATH = "/api/playback/v3/tvAccounts";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            //Forces the /playback/tvAccounts call to return USERNAME_TOO_LONG.
            given(fixtures.httpFixtures.rewriteResponseForUrl(PLAYBACK_SESSION_PATH)
                    .withStatusCode(PLAYBACK_USERNAME_TOO_LONG_STATUS_CODE)
                    .withBody(PLAYBACK_USERNAME_TOO_LONG_BODY)
            );

            // The log is created before any playback action, so it captures the playback call and
            // any session call made in response to the rewritten error.
            StateValue requestsLog = given(fixtures.analyticsFixtures.anAnalyticsInspector()
                    .logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH)))
                    .logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(authnzSessionPath))));

            // The schedule item must be airing now and playable on this device for the current
            // network, so the playback attempt actually reaches the rewritten tvAccounts call.
            StateValue playableScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            //User tries to play something.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableScheduleItem)
                    .expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(10))
                    .stopErroredPlaybackByUsingCloseButton()
            );

            // Expects one playback POST, then no session call for 10 seconds after it; a single
            // session call in that window fails the test, because this error code must not cause a
            // refresh.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(requestsLog)
                    .then().recordedAnHttpRequest().method("POST").url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH))
                    .then().forbiddenHttpRequest().during(SCRATCHDuration.ofSeconds(10)).method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
            );
        }
    }

    /**
     * Unlike the USERNAME_TOO_LONG case, this error allows one refresh and one retry, then checks
     * that no further refresh follows while the rewrite keeps failing the retried call.
     */
    abstract class PreventInfiniteRefreshOnInvalidSessionIfSessionRefreshDoesNotFixTheIssue extends BaseIntegrationTest {

        /**
         * Body code the rewritten response carries; together with the 401 status, it is what the
         * client sees as the reason to refresh once.
         */
        private static final String PLAYBACK_INVALID_SESSION_BODY = "{\"code\":\"INVALID_SESSION\"}";
        private static final int PLAYBACK_INVALID_SESSION_STATUS_CODE = 401;
        private static final String PLAYBACK_SESSION_PATH = "/api/playback/v3/tvAccounts";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            //Forces the /playback/tvAccounts call to return INVALID_SESSION.
            given(fixtures.httpFixtures.rewriteResponseForUrl(PLAYBACK_SESSION_PATH)
                    .withStatusCode(PLAYBACK_INVALID_SESSION_STATUS_CODE)
                    .withBody(PLAYBACK_INVALID_SESSION_BODY)
            );

            StateValue requestsLog = given(fixtures.analyticsFixtures.anAnalyticsInspector()
                    .logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH)))
                    .logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(authnzSessionPath))));

            StateValue playableScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            //User tries to play something.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableScheduleItem)
                    .expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(10))
                    .stopErroredPlaybackByUsingCloseButton()
            );

            // Expected sequence: playback POST, one session call, retried playback POST, then 10
            // seconds with no session call. A second refresh inside that window means a refresh
            // loop, and the test fails.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(requestsLog)
                    .then().recordedAnHttpRequest().method("POST").url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH))
                    .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
                    .then().recordedAnHttpRequest().method("POST").url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH))
                    .then().forbiddenHttpRequest().during(SCRATCHDuration.ofSeconds(10)).method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
            );
        }
    }

    /**
     * Same flow as the INVALID_SESSION test, with the rewritten body code set to EXPIRED_CTOKEN,
     * so one refresh and one retry are allowed and a second refresh is not.
     */
    abstract class PreventInfiniteRefreshOnExpiredCTokenIfSessionRefreshDoesNotFixTheIssue extends BaseIntegrationTest {

        private static final String PLAYBACK_EXPIRED_CTOKEN_BODY = "{\"code\":\"EXPIRED_CTOKEN\"}";
        private static final int PLAYBACK_EXPIRED_CTOKEN_STATUS_CODE = 401;
        private static final String PLAYBACK_SESSION_PATH = "/api/playback/v3/tvAccounts";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            //Forces the /playback/tvAccounts call to return EXPIRED_CTOKEN.
            given(fixtures.httpFixtures.rewriteResponseForUrl(PLAYBACK_SESSION_PATH)
                            .withStatusCode(PLAYBACK_EXPIRED_CTOKEN_STATUS_CODE)
                            .withBody(PLAYBACK_EXPIRED_CTOKEN_BODY)
            );

            StateValue requestsLog = given(fixtures.analyticsFixtures.anAnalyticsInspector()
                    .logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH)))
                    .logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(authnzSessionPath))));

            StateValue playableScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            //User tries to play something.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableScheduleItem)
                    .expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(10))
                    .stopErroredPlaybackByUsingCloseButton()
            );

            // Same four-step check as the INVALID_SESSION test: the retried playback call also
            // gets the rewritten error, and the 10-second window proves that error does not start
            // another refresh.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(requestsLog)
                    .then().recordedAnHttpRequest().method("POST").url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH))
                    .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
                    .then().recordedAnHttpRequest().method("POST").url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH))
                    .then().forbiddenHttpRequest().during(SCRATCHDuration.ofSeconds(10)).method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
            );
        }
    }

    /**
     * Same flow as the EXPIRED_CTOKEN test, for the INVALID_CTOKEN body code.
     */
    abstract class PreventInfiniteRefreshOnInvalidCTokenIfSessionRefreshDoesNotFixTheIssue extends BaseIntegrationTest {

        private static final String PLAYBACK_INVALID_CTOKEN_BODY = "{\"code\":\"INVALID_CTOKEN\"}";
        private static final int PLAYBACK_INVALID_CTOKEN_STATUS_CODE = 401;
        private static final String PLAYBACK_SESSION_PATH = "/api/playback/v3/tvAccounts";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            //Forces the /playback/tvAccounts call to return INVALID_CTOKEN.
            given(fixtures.httpFixtures.rewriteResponseForUrl(PLAYBACK_SESSION_PATH)
                    .withStatusCode(PLAYBACK_INVALID_CTOKEN_STATUS_CODE)
                    .withBody(PLAYBACK_INVALID_CTOKEN_BODY)
            );

            StateValue requestsLog = given(fixtures.analyticsFixtures.anAnalyticsInspector()
                    .logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH)))
                    .logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(authnzSessionPath))));

            StateValue playableScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            //User tries to play something.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableScheduleItem)
                    .expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(10))
                    .stopErroredPlaybackByUsingCloseButton()
            );

            // One session call must sit between the two playback POSTs, and none may follow the
            // second POST for 10 seconds.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(requestsLog)
                    .then().recordedAnHttpRequest().method("POST").url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH))
                    .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
                    .then().recordedAnHttpRequest().method("POST").url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH))
                    .then().forbiddenHttpRequest().during(SCRATCHDuration.ofSeconds(10)).method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
            );
        }
    }

    /**
     * Same one-refresh-then-stop check, but the error arrives as a 403 rather than a 401, so the
     * client is expected to refresh once on this status and body as well.
     */
    abstract class PreventInfiniteRefreshOnMdsTokenErrorIfSessionRefreshDoesNotFixTheIssue extends BaseIntegrationTest {

        private static final String PLAYBACK_MDS_TOKEN_ERROR_BODY = "{\"code\":\"PLAYBACK_MDSTOKEN_NOT_PROVIDED_ERROR\"}";
        /**
         * 403 here, while the other playback error tests use 401; the validator still expects
         * exactly one session call before the retry.
         */
        private static final int PLAYBACK_MDS_TOKEN_ERROR_STATUS_CODE = 403;
        private static final String PLAYBACK_SESSION_PATH = "/api/playback/v3/tvAccounts";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            //Forces the /playback/tvAccounts call to return PLAYBACK_MDSTOKEN_NOT_PROVIDED_ERROR.
            given(fixtures.httpFixtures.rewriteResponseForUrl(PLAYBACK_SESSION_PATH)
                            .withStatusCode(PLAYBACK_MDS_TOKEN_ERROR_STATUS_CODE)
                            .withBody(PLAYBACK_MDS_TOKEN_ERROR_BODY)
            );

            StateValue requestsLog = given(fixtures.analyticsFixtures.anAnalyticsInspector()
                    .logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH)))
                    .logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(authnzSessionPath))));

            StateValue playableScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            //User tries to play something.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableScheduleItem)
                    .expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(10))
                    .stopErroredPlaybackByUsingCloseButton()
            );

            // Same expected order as the 401 token tests: playback POST, one session call, retried
            // playback POST, then no session call for 10 seconds.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(requestsLog)
                    .then().recordedAnHttpRequest().method("POST").url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH))
                    .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
                    .then().recordedAnHttpRequest().method("POST").url(ContainsMatcher.contains(PLAYBACK_SESSION_PATH))
                    .then().forbiddenHttpRequest().during(SCRATCHDuration.ofSeconds(10)).method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
            );
        }
    }

    /**
     * Checks the spacing of session refresh attempts while the session endpoint keeps answering
     * 503, and that the attempts do not come in a burst.
     */
    abstract class PreventMultipleAuthnzCallsWhenServiceUnavailableAndSessionIsExpired extends BaseIntegrationTest {

        private static final String AUTHNZ_SERVER_UNAVAILABLE_BODY = "Service Unavailable";
        private static final int AUTHNZ_SERVER_UNAVAILABLE_STATUS_CODE = 503;

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Setup the session refresh interval durations lower for the sake of testing
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.REFRESH_SESSION_BASE_DEBOUNCE_INTERVAL_MILLIS, 5000));
            // The minimum debounce is set to 500 ms, below the 5000 ms base set just above.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.REFRESH_SESSION_MIN_DEBOUNCE_INTERVAL_MILLIS, 500));
            // The maximum debounce is set to 60000 ms; the longest quiet window the validator
            // demands is 50 seconds, which stays under this cap.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.REFRESH_SESSION_MAX_DEBOUNCE_INTERVAL_MILLIS, 60000));

            //Forces the authnz session call to return Service Unavailable.
            given(fixtures.httpFixtures.rewriteResponseForUrl(authnzSessionPath)
                            .withStatusCode(AUTHNZ_SERVER_UNAVAILABLE_STATUS_CODE)
                            .withBody(AUTHNZ_SERVER_UNAVAILABLE_BODY)
            );

            // Only session calls are logged here, so every recorded or forbidden request in the
            // validator refers to the session endpoint.
            StateValue requestsLog = given(fixtures.analyticsFixtures.anAnalyticsInspector()
                    .logHttpRequests(HttpRequestUrlMatcher.url(ContainsMatcher.contains(authnzSessionPath)))
            );

            // Make sure to keep the tests timing coherent with the above debounce times
            when(fixtures.authenticationFixtures.expireSession());
            // The explicit refresh right after expiry produces the first recorded session call
            // that the validator anchors on.
            when(fixtures.authenticationFixtures.refreshSession());
            // For two minutes every session call gets the 503. The quiet windows in the validator
            // add up to 3+5+10+15+20+30+50 = 133 seconds, which runs past this wait and into the
            // next one.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofMinutes(2)));
            // From here on, session calls reach the real endpoint, so the next attempt can succeed
            // and end the retry sequence.
            when(fixtures.httpFixtures.stopRewritingResponse());
            // The total waiting is 120 + 60 = 180 seconds, which covers the 133 seconds of quiet
            // windows plus the eight recorded calls.
            when(fixtures.timingFixtures.waiting(AUTH_TESTS_TIMEOUT_DURATION));

            // Expects eight session calls in order, with seven forbidden windows between them that
            // grow from 3 to 50 seconds; each window starts after the call before it, so a call
            // that comes too early lands inside a window and fails the test.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(requestsLog)

                            // First refresh attempt, followed by no attempt for 3 seconds
                            .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
                            .then().forbiddenHttpRequest().during(SCRATCHDuration.ofSeconds(3)).method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))

                            // Refresh attempt number 2
                            .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
                            .then().forbiddenHttpRequest().during(SCRATCHDuration.ofSeconds(5)).method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))

                            // Intermediate refresh call number 1
                            .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
                            .then().forbiddenHttpRequest().during(SCRATCHDuration.ofSeconds(10)).method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))

                            // Intermediate refresh call number 2
                            .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
                            .then().forbiddenHttpRequest().during(SCRATCHDuration.ofSeconds(15)).method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))

                            // Intermediate refresh call number 3
                            .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
                            .then().forbiddenHttpRequest().during(SCRATCHDuration.ofSeconds(20)).method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))

                            // Intermediate refresh call number 4
                            .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
                            .then().forbiddenHttpRequest().during(SCRATCHDuration.ofSeconds(30)).method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))

                            // Intermediate refresh call number 5
                            .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
                            .then().forbiddenHttpRequest().during(SCRATCHDuration.ofSeconds(50)).method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))

                            // Final refresh attempt
                            .then().recordedAnHttpRequest().method(authnzSessionMethod).url(ContainsMatcher.contains(authnzSessionPath))
            );
        }
    }
}
