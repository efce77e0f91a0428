/*
 * Intercepts outgoing HTTP requests and passes them straight on unless they carry the
 * "x-fonse-ctoken-for-tv-account" marker header or their URL contains the session interceptor
 * prefix. For matching requests it waits for the current authentication session and rejects with
 * 403 when the named TV account is not in it. It then refreshes an expired session, adds the
 * cToken header, rewrites the URL from the session configuration, and executes the request. If the
 * response body names one of the AuthnzError constants, the session is invalidated and refreshed,
 * and the request is sent once more with the new cToken. Both setters must be called before any
 * matching request arrives.
 */
package ca.evtara.fiberemote.core.http.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.http.SessionHttpRequestInterceptorUtils;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpInterceptor;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.util.SCRATCHOperationErrorUtils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.HashMap;
import java.util.Map;

public class SessionHttpRequestInterceptor implements HttpInterceptor
{

    /**
     * Upper bound on how long ReplaceRequestUrlSessionValues waits for a successful session
     * configuration before it rejects the request with 403.
     */
    private static final SCRATCHDuration WAIT_FOR_SESSION_CONFIGURATION_SUCCESS_TIMEOUT = SCRATCHDuration.ofSeconds(3);
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration;
    private final ApplicationPreferences applicationPreferences;

    /**
     * Set after construction and read by intercept, which copies it into a local, so a request
     * already in flight keeps the value it started with.
     */
    private DateProvider serverTimeDateProvider;
    private SCRATCHObservable<AuthenticationConnector> authenticationConnector;
    /**
     * Holds no state, so one instance is shared by every request.
     */
    private final AsCurrentAuthenticationSession asCurrentAuthenticationSession = new AsCurrentAuthenticationSession();
    private final CrashlyticsAdapter crashlyticsAdapter;

    public SessionHttpRequestInterceptor(CrashlyticsAdapter crashlyticsAdapter, SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration, ApplicationPreferences applicationPreferences)
    {
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.sessionConfiguration = sessionConfiguration;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public SCRATCHPromise<Response> intercept(Chain chain, Request request, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Removing the marker header from this copy keeps the original request's header map
        // untouched.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // The marker is removed from every request, including pass-through ones, so it is never
        // sent to the server; its value is the TV account id that needs a cToken.
        String tvAccountIdNeeded = headers.remove("x-fonse-ctoken-for-tv-account");

        HttpInterceptor.MutableRequest newRequest = HttpInterceptor.MutableRequest.from(request).headers(headers);

        // Both an absent header (null) and a blank value count as not needing a cToken.
        boolean hasCTokenNeeded = SCRATCHStringUtils.isNotBlank(tvAccountIdNeeded);
        boolean hasSessionInterceptorPrefix = request.getUrl().contains(SessionHttpRequestInterceptorUtils.getSessionInterceptorPrefix());

        // For example, a request with no marker header and a URL without the prefix skips session
        // handling entirely and costs no wait on the connector.
        if (!hasCTokenNeeded && !hasSessionInterceptorPrefix)
        {
            //nothing to do
            return chain.proceed(newRequest, subscriptionManager);
        }

        // Checked only on the session path, so pass-through requests work even before the setters
        // have run; the same connector is then handed to every later step.
        SCRATCHObservable<AuthenticationConnector> connector = Validate.notNull(authenticationConnector);
        DateProvider dateProvider = Validate.notNull(serverTimeDateProvider);

        // The value is read per request, so a changed preference applies to the next intercepted
        // request.
        int refreshSessionTimeoutMillis = applicationPreferences.getInt(FonseApplicationPreferenceKeys.REFRESH_SESSION_TIMEOUT_MILLIS);

        // Order matters: the account check runs before any refresh, so a mismatched account is
        // rejected without a refresh. The refresh runs before the header step, so the cToken comes
        // from the fresh session, and the URL rewrite works on the request that already has the
        // header.
        return connector.switchMap(asCurrentAuthenticationSession)
                .compose(Transformers.<AuthenticationSession> stateDataSuccessValueWithTimeout(SCRATCHDuration.ofMillis(refreshSessionTimeoutMillis), getClass().getName()))
                .convert(SCRATCHPromise.<AuthenticationSession> fromFirst())
                .onSuccessReturn(new CheckTvAccountIdExistsInSession(tvAccountIdNeeded, hasCTokenNeeded))
                .onSuccessReturn(new RefreshExpiredSession(dateProvider, connector))
                .onSuccessReturn(new AddCTokenHeader(newRequest, hasCTokenNeeded))
                .onSuccessReturn(new ReplaceRequestUrlSessionValues(sessionConfiguration, hasSessionInterceptorPrefix))
                .onSuccessReturn(new ExecuteRequestWithOneRetry(chain, connector, subscriptionManager, crashlyticsAdapter));
    }

    public void setAuthenticationConnector(SCRATCHObservable<AuthenticationConnector> authenticationConnector)
    {
        this.authenticationConnector = authenticationConnector;
    }

    public void setServerTimeDateProvider(DateProvider serverTimeDateProvider)
    {
        this.serverTimeDateProvider = serverTimeDateProvider;
    }

    /**
     * Used with switchMap, so a newly emitted connector replaces the session stream of the
     * previous one.
     */
    private static class AsCurrentAuthenticationSession implements SCRATCHFunction<AuthenticationConnector, SCRATCHObservable<SCRATCHStateData<AuthenticationSession>>>
    {

        @Override
        public SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> apply(AuthenticationConnector input)
        {
            return input.currentAuthenticationSession();
        }
    }

    /**
     * Outputs a request and session pair; the session travels with the request so the retry step
     * can invalidate exactly the session whose cToken was sent.
     */
    private static class AddCTokenHeader implements SCRATCHFunction<AuthenticationSession, SCRATCHPromise<SCRATCHPair<Request, AuthenticationSession>>>
    {

        private final Request request;
        private final boolean hasCTokenNeeded;

        AddCTokenHeader(Request request, boolean hasCTokenNeeded)
        {
            this.request = request;
            this.hasCTokenNeeded = hasCTokenNeeded;
        }

        @Override
        public SCRATCHPromise<SCRATCHPair<Request, AuthenticationSession>> apply(AuthenticationSession input)
        {
            SCRATCHPair<Request, AuthenticationSession> pair;
            if (hasCTokenNeeded)
            {

                Map<String, String> headers = new HashMap<>(request.getHeaders());
                // put overwrites any X-Bell-CToken the caller already set.
                headers.put("X-Bell-CToken", input.getCToken());

                pair = SCRATCHPair.with(HttpInterceptor.MutableRequest.from(request).headers(headers), input);
            } else
            {
                pair = SCRATCHPair.with(request, input);
            }

            return SCRATCHPromise.resolved(pair);
        }
    }

    private static class CheckTvAccountIdExistsInSession implements SCRATCHFunction<AuthenticationSession, SCRATCHPromise<AuthenticationSession>>
    {

        private final String tvAccountId;
        private final boolean hasCTokenNeeded;

        CheckTvAccountIdExistsInSession(String tvAccountId, boolean hasCTokenNeeded)
        {
            this.tvAccountId = tvAccountId;
            this.hasCTokenNeeded = hasCTokenNeeded;
        }

        @Override
        public SCRATCHPromise<AuthenticationSession> apply(AuthenticationSession input)
        {
            // The check only applies when a cToken is needed, so prefix-only requests pass even
            // though their tvAccountId is null.
            boolean shouldRejectRequest = hasCTokenNeeded && isTvAccountIdInvalid(tvAccountId, input);
            if(shouldRejectRequest)
            {
                return SCRATCHPromise.rejected(new HttpRequestPromiseError(new MutableHttpError().httpCode(403).message("TvAccount Id doesn't match session TvAccounts")));
            }
            else
            {
                return SCRATCHPromise.resolved(input);
            }
        }

        /**
         * Linear scan with exact string equality; a session with no TV accounts makes every id
         * invalid.
         */
        private boolean isTvAccountIdInvalid(String tvAccountId, AuthenticationSession authenticationSession)
        {
            for (TvAccount tvAccount : authenticationSession.getTvAccounts())
            {
                if(tvAccount.getTvAccountId().equals(tvAccountId))
                {
                    return false;
                }
            }
            return true;
        }
    }

    private static class RefreshExpiredSession implements SCRATCHFunction<AuthenticationSession, SCRATCHPromise<AuthenticationSession>>
    {

        private final DateProvider serverTimeDateProvider;
        private final SCRATCHObservable<AuthenticationConnector> authenticationConnector;

        RefreshExpiredSession(DateProvider serverTimeDateProvider, SCRATCHObservable<AuthenticationConnector> authenticationConnector)
        {
            this.serverTimeDateProvider = serverTimeDateProvider;
            this.authenticationConnector = authenticationConnector;
        }

        @Override
        public SCRATCHPromise<AuthenticationSession> apply(AuthenticationSession input)
        {
            // Expiry is judged against the server-time provider rather than the device clock.
            if (input.isExpired(serverTimeDateProvider.now()))
            {
                // Uses NEED_REFRESH_IMMEDIATELY, which goes straight to refreshSession without
                // invalidating the session first.
                return authenticationConnector
                        .convert(SCRATCHPromise.<AuthenticationConnector> fromFirst())
                        .onSuccessReturn(new RefreshSession(input, RefreshSessionReason.NEED_REFRESH_IMMEDIATELY));
            }
            else
            {
                return SCRATCHPromise.resolved(input);
            }
        }
    }

    /**
     * Only one retry happens because the retried call in RefreshSessionAndExecuteRequest has no
     * error handler of its own, so its failure reaches the caller.
     */
    private static class ExecuteRequestWithOneRetry implements SCRATCHFunction<SCRATCHPair<Request, AuthenticationSession>, SCRATCHPromise<Response>>
    {
        private final Chain chain;
        private final SCRATCHObservable<AuthenticationConnector> authenticationConnector;
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final CrashlyticsAdapter crashlyticsAdapter;

        ExecuteRequestWithOneRetry(Chain chain, SCRATCHObservable<AuthenticationConnector> authenticationConnector, SCRATCHSubscriptionManager subscriptionManager, CrashlyticsAdapter crashlyticsAdapter)
        {
            this.chain = chain;
            this.authenticationConnector = authenticationConnector;
            this.subscriptionManager = subscriptionManager;
            this.crashlyticsAdapter = crashlyticsAdapter;
        }

        @Override
        public SCRATCHPromise<Response> apply(SCRATCHPair<Request, AuthenticationSession> input)
        {
            Request request = input.value0;
            AuthenticationSession session = input.value1;
            // Any error from proceed reaches the handler, and that handler decides from the
            // response body whether to retry.
            return chain.proceed(request, subscriptionManager)
                    .onErrorReturn(new RefreshSessionAndExecuteRequest(chain, request, session, authenticationConnector, subscriptionManager, crashlyticsAdapter));
        }
    }

    /**
     * Runs on a failed first attempt. It retries only for the AuthnzError cases and passes any
     * other error through unchanged.
     */
    private static class RefreshSessionAndExecuteRequest implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Response>>
    {
        private final Chain chain;
        private final Request request;
        private final AuthenticationSession session;
        private final SCRATCHObservable<AuthenticationConnector> authenticationConnector;
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final CrashlyticsAdapter crashlyticsAdapter;

        RefreshSessionAndExecuteRequest(Chain chain, Request request, AuthenticationSession session, SCRATCHObservable<AuthenticationConnector> authenticationConnector, SCRATCHSubscriptionManager subscriptionManager, CrashlyticsAdapter crashlyticsAdapter)
        {
            this.chain = chain;
            this.request = request;
            this.session = session;
            this.authenticationConnector = authenticationConnector;
            this.subscriptionManager = subscriptionManager;
            this.crashlyticsAdapter = crashlyticsAdapter;
        }

        @Override
        public SCRATCHPromise<Response> apply(final SCRATCHOperationError error)
        {
            // The operation error is turned into an HTTP error so its response body can be
            // inspected.
            if (shouldRefreshSessionAndRetry(SCRATCHOperationErrorUtils.toHttpError(error, crashlyticsAdapter)))
            {
                return authenticationConnector
                        .convert(SCRATCHPromise.<AuthenticationConnector> fromFirst())
                        .onSuccessReturn(new RefreshSession(session, RefreshSessionReason.SESSION_FLAGGED_INVALID_BY_BACKEND))
                        //we then have to update the cToken in the headers
                        .onSuccessReturn(new SCRATCHFunction<AuthenticationSession, SCRATCHPromise<Response>>()
                        {
                            @Override
                            public SCRATCHPromise<Response> apply(AuthenticationSession input)
                            {
                                // Built from the request that already failed, so the URL rewrite
                                // and other headers are kept and only the cToken is swapped for
                                // the refreshed one.
                                Map<String, String> headers = new HashMap<>(request.getHeaders());
                                headers.put("X-Bell-CToken", input.getCToken());

                                // No onErrorReturn follows, so a second failure is final.
                                return chain.proceed(HttpInterceptor.MutableRequest.from(request).headers(headers), subscriptionManager);
                            }
                        });
            } else
            {
                return SCRATCHPromise.rejected(error);
            }
        }

        private boolean shouldRefreshSessionAndRetry(SCRATCHHttpError httpError)
        {
            // Plain substring matching: a body that holds "INVALID_SESSION" anywhere, for example
            // inside a JSON field, triggers a refresh and retry.
            String responseBody = httpError.getBody();
            return responseBody.contains(AuthnzError.EXPIRED_CTOKEN.name())
                   || responseBody.contains(AuthnzError.INVALID_CTOKEN.name())
                   || responseBody.contains(AuthnzError.PLAYBACK_MDSTOKEN_NOT_PROVIDED_ERROR.name())
                   || responseBody.contains(AuthnzError.MISSING_LOCATION.name())
                   || responseBody.contains(AuthnzError.INVALID_SESSION.name());
        }
    }

    /**
     * Constant names are matched as text in response bodies, so renaming or adding a constant
     * changes which failures are retried.
     */
    static private enum AuthnzError
    {
        EXPIRED_CTOKEN,
        INVALID_CTOKEN,
        INVALID_SESSION,
        MISSING_LOCATION,
        PLAYBACK_MDSTOKEN_NOT_PROVIDED_ERROR
    }

    /**
     * Chooses the refresh path from the reason. A backend-flagged session is first invalidated and
     * then refreshed, while an expired one is refreshed directly.
     */
    private static class RefreshSession implements SCRATCHFunction<AuthenticationConnector, SCRATCHPromise<AuthenticationSession>>
    {
        private final AuthenticationSession authenticationSession;
        private final RefreshSessionReason refreshSessionReason;

        RefreshSession(AuthenticationSession authenticationSession, RefreshSessionReason refreshSessionReason)
        {
            this.authenticationSession = authenticationSession;
            this.refreshSessionReason = refreshSessionReason;
        }

        @Override
        public SCRATCHPromise<AuthenticationSession> apply(AuthenticationConnector input)
        {
            if (refreshSessionReason == RefreshSessionReason.SESSION_FLAGGED_INVALID_BY_BACKEND)
            {
                // The session returned by invalidateSession, not the original one, is passed on to
                // refreshSession.
                return input.invalidateSession(authenticationSession)
                        .onSuccessReturn(new DoRefreshSession(input));
            } else
            {
                return input.refreshSession(authenticationSession, AuthenticationConnector.RefreshSpecificReason.HTTP_HEADER_PROVIDER_NEED_REFRESHED_SESSION);
            }
        }

        /**
         * The field named input is the connector; inside apply the parameter input is the session,
         * so this.input is needed to reach the connector.
         */
        private static class DoRefreshSession implements SCRATCHFunction<AuthenticationSession, SCRATCHPromise<AuthenticationSession>>
        {
            private final AuthenticationConnector input;

            DoRefreshSession(AuthenticationConnector input)
            {

                this.input = input;
            }

            @Override
            public SCRATCHPromise<AuthenticationSession> apply(AuthenticationSession input)
            {
                return this.input.refreshSession(input, AuthenticationConnector.RefreshSpecificReason.HTTP_HEADER_PROVIDER_NEED_REFRESHED_SESSION);
            }
        }
    }

    /**
     * Selects between invalidate-then-refresh and a direct refresh in RefreshSession.
     */
    private enum RefreshSessionReason
    {
        NEED_REFRESH_IMMEDIATELY,
        SESSION_FLAGGED_INVALID_BY_BACKEND
    }

    /**
     * Rewrites the request URL from the session configuration, and only for URLs that contain the
     * session interceptor prefix.
     */
    private static class ReplaceRequestUrlSessionValues implements SCRATCHFunction<SCRATCHPair<Request, AuthenticationSession>, SCRATCHPromise<SCRATCHPair<Request, AuthenticationSession>>> {

        private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration;
        private final boolean hasSessionInterceptorPrefix;


        public ReplaceRequestUrlSessionValues(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration, boolean hasSessionInterceptorPrefix) {
            this.sessionConfiguration = sessionConfiguration;
            this.hasSessionInterceptorPrefix = hasSessionInterceptorPrefix;
        }

        @Override
        public SCRATCHPromise<SCRATCHPair<Request, AuthenticationSession>> apply(final SCRATCHPair<Request, AuthenticationSession> input) {

            // Requests without the prefix skip the configuration wait, so they are never held up
            // or rejected because of it.
            if (!hasSessionInterceptorPrefix) {
                return SCRATCHPromise.resolved(input);
            }

            // first() takes only the first successful configuration within the timeout, so later
            // configuration changes do not affect this request. Any error, including the timeout,
            // is turned into a 403 rejection.
            return sessionConfiguration
                    .compose(Transformers.<SessionConfiguration>stateDataSuccessValueWithTimeout(WAIT_FOR_SESSION_CONFIGURATION_SUCCESS_TIMEOUT, getClass().getName()))
                    .first()
                    .convert(SCRATCHPromise.<SessionConfiguration>fromFirst())
                    .onSuccessReturn(new OnReplaceUrlSessionValues(input))
                    .onErrorReturn(new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<SCRATCHPair<Request, AuthenticationSession>>>() {
                        @Override
                        public SCRATCHPromise<SCRATCHPair<Request, AuthenticationSession>> apply(SCRATCHOperationError input) {
                            return SCRATCHPromise.rejected(new HttpRequestPromiseError(
                                    new MutableHttpError()
                                            .httpCode(403)
                                            .message("Session configuration is not valid")));
                        }
                    });
        }

        private static class OnReplaceUrlSessionValues implements SCRATCHFunction<SessionConfiguration, SCRATCHPromise<SCRATCHPair<Request, AuthenticationSession>>> {

            private final SCRATCHPair<Request, AuthenticationSession> requestAuthenticationSessionPair;

            public OnReplaceUrlSessionValues(SCRATCHPair<Request, AuthenticationSession> requestAuthenticationSessionPair) {
                this.requestAuthenticationSessionPair = requestAuthenticationSessionPair;
            }

            @Override
            public SCRATCHPromise<SCRATCHPair<Request, AuthenticationSession>> apply(SessionConfiguration sessionConfigurationValue) {

                Request request = requestAuthenticationSessionPair.value0;

                // The URL is rewritten by SessionHttpRequestInterceptorUtils using the
                // configuration value.
                String newUrl = SessionHttpRequestInterceptorUtils.getFormattedUrl(request.getUrl(), sessionConfigurationValue);

                // The session is passed on unchanged so the execute and retry steps still have it.
                return SCRATCHPromise.resolved(SCRATCHPair.with(HttpInterceptor.MutableRequest.from(request).url(newUrl), requestAuthenticationSessionPair.value1));
            }
        }
    }
}
