/*
 * Connects authentication to the version-5 authnz backend. It keeps the current session in a
 * behavior subject that starts pending, stores credentials and the session in the shared
 * authentication parameters, and, while attached, forwards the platform location into its own
 * location subject. Restoring a serialized session waits for the first true bootstrap-config
 * value, then initializes OAuth, publishes the session and refreshes it. A refresh waits for the
 * refresh delay and a server time, refreshes multi-factor tokens with the stored refresh token,
 * creates or updates the authnz session, and builds a new session from the result.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl.v5;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.CreateFonseV5AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.OAuthService;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.ContextProvider;
import ca.evtara.fiberemote.core.authentication.connector.impl.BaseAuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.connector.impl.BaseAuthenticationSession;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseAuthenticationRefresher;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorService;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorTokens;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.fonse.ws.connector.v5.AuthnzV5ConnectorService;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocationImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.Map;

public class FonseV5AuthenticationConnector extends BaseAuthenticationConnector<FonseV5AuthenticationSession>
{
    /**
     * Starts pending, so doCurrentSession reports pending until setSession or
     * resetCurrentSessionAfterRefreshError publishes a value through notifyEventIfChanged.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<FonseV5AuthenticationSession>> currentAuthenticationSession = SCRATCHObservables.behaviorSubject(SCRATCHStateData
            .<FonseV5AuthenticationSession>createPending());

    /**
     * Has no initial value. doAttach forwards platformLocationObservable into it,
     * doUpdateAuthnzLocation replaces it with a merged location, and location() exposes it.
     */
    private final SCRATCHBehaviorSubject<AuthnzLocation> authnzLocationObservable = SCRATCHObservables.behaviorSubject();

    private final AuthnzV5ConnectorService authnzV5ConnectorService;
    private final OAuthService oauthService;
    private final MultiFactorService multiFactorService;

    public FonseV5AuthenticationConnector(ApplicationPreferences applicationPreferences,
                                          DateProvider deviceTimeDateProvider,
                                          AuthnzV5ConnectorService authnzV5ConnectorService,
                                          AuthenticationParameters authenticationParameters,
                                          SCRATCHObservable<AuthnzLocation> platformLocationObservable,
                                          SCRATCHExecutionQueue executionQueue,
                                          CrashlyticsAdapter logAdapter,
                                          ContextProvider contextProvider,
                                          SCRATCHObservable<Boolean> isUsingServerBootstrapConfig,
                                          SCRATCHTimerFactory timerFactory,
                                          SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfoObservable,
                                          OAuthService oauthService,
                                          MultiFactorService multiFactorService,
                                          FonseAuthenticationRefresher authenticationRefresher)
    {
        // All shared collaborators go to the base class. Only the v5 service, OAuth and
        // multi-factor services are kept here, for refresh, closeSession and serialized-session
        // startup.
        super(executionQueue, applicationPreferences, authenticationParameters, logAdapter, isUsingServerBootstrapConfig, timerFactory,
                deviceTimeDateProvider, contextProvider, networkInfoObservable, platformLocationObservable, authenticationRefresher);
        this.authnzV5ConnectorService = authnzV5ConnectorService;
        this.oauthService = oauthService;
        this.multiFactorService = multiFactorService;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager sessionSubscriptionManager)
    {
        // The base attach runs first. The location forward is bound to sessionSubscriptionManager,
        // so it ends when that manager's subscriptions are cancelled.
        super.doAttach(sessionSubscriptionManager);
        SCRATCHObservableForwarder.forward(platformLocationObservable, authnzLocationObservable, sessionSubscriptionManager);
    }

    @Override
    public void clearCredentials()
    {
        // Clears only the stored identity fields, not the stored session. Because hasCredentials
        // reads the session's access token, it can still return true after this call.
        authenticationParameters.setUsername(null);
        authenticationParameters.setOrganization(null);
        authenticationParameters.setCredentialsToken(null);
        authenticationParameters.setRememberPassword(false);
    }

    @Override
    public void closeSession()
    {
        // Resets the connector version and closes the OAuth session, but leaves the stored session
        // and credentials in authenticationParameters.
        authenticationParameters.resetConnectorVersionToDefault();
        oauthService.closeSession();
    }

    @Override
    public String getCurrentUsername()
    {
        return authenticationParameters.getUsername();
    }

    @Override
    public AuthnzOrganization getCurrentOrganization()
    {
        return authenticationParameters.getOrganization();
    }

    @Override
    public void setCredentials(AuthnzCredentials credentials, boolean rememberMe)
    {
        // Stores no credentials token, so any previously stored token is left unchanged.
        authenticationParameters.setUsername(credentials.getUsername());
        authenticationParameters.setOrganization(credentials.getOrganization());
        authenticationParameters.setRememberPassword(rememberMe);
    }

    @Override
    public boolean hasCredentials()
    {
        // Requires a stored session of the v5 type, since a different type fails the cast and a
        // null session fails on getAccessToken. A blank or null access token counts as no
        // credentials.
        FonseV5AuthenticationSession session = (FonseV5AuthenticationSession) authenticationParameters.getSession();
        return StringUtils.isNotBlank(session.getAccessToken());
    }

    @Override
    public Map<String, Object> getContextForTvAccountId(String tvAccountId, boolean updateContext)
    {
        return contextProvider.updateAndGetContextForTvAccountId(tvAccountId, authenticationParameters.getSession(), updateContext);
    }

    @Override
    public void purgeAllData()
    {
        authenticationParameters.purgeAllData();
    }

    @Override
    public void setSession(final AuthenticationSession authenticationSession)
    {
        // The order matters: the session is stored in the parameters first, so
        // contextProvider.updateContext reads the new session, and only then are subscribers
        // notified. A non-v5 session fails the cast before anything is stored.
        logger.d("setSession(V5): %s", getAuthenticationSessionLogString(authenticationSession));
        FonseV5AuthenticationSession session = (FonseV5AuthenticationSession) authenticationSession;
        authenticationParameters.setSession(session);
        contextProvider.updateContext(authenticationParameters);
        currentAuthenticationSession.notifyEventIfChanged(SCRATCHStateData.<FonseV5AuthenticationSession>createSuccess(session));
    }

    @Override
    public void initWithSerializedSession(final AuthenticationSession authenticationSession)
    {
        // The consumer runs only on the first true value of isUsingServerBootstrapConfig. It
        // receives this connector as its second argument, so the static consumer class does not
        // hold a reference to it.
        detectServerBootstrapDelay();
        isUsingServerBootstrapConfig
                .filter(SCRATCHFilters.<Boolean>isTrue())
                .first()
                .subscribe(connectorSubscriptionManager, this, new InitWithSerializedSession(authenticationSession, oauthService));
    }

    @Override
    protected SCRATCHPromise<AuthenticationSession> doRefreshSession(final FonseV5AuthenticationSession authenticatedSession,
                                                                     AuthnzNetworkInfoProvider.NetworkInfo networkInfo, AuthnzLocation authnzLocation,
                                                                     AuthenticationConnector.RefreshSpecificReason refreshSpecificReason)
    {
        // Rejects a null session before any part of the refresh chain is built.
        FonseV5AuthenticationSession session = Validate.notNull(authenticatedSession);

        // The organization is read here so the rebuilt session keeps the organization of the
        // session being refreshed.
        AuthnzOrganization userCurrentOrganization = session.getOrganization();

        SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus> refreshSessionDelayObservable = refreshSessionDelay();

        // Chain: the first combined value of the delay alarm and server time feeds
        // RefreshTokensFunction, giving new tokens paired with a server-time provider.
        // UpdateOrCreateSessionFunction turns that into an authnz session paired with the tokens.
        // CreateFonseV5AuthenticationSession builds the new session, which is upcast to
        // AuthenticationSession.
        return SCRATCHObservableCombineLatest.builder()
                .append(refreshSessionDelayObservable)
                .append(serverTimeObservable)
                .buildEx()
                .convert(SCRATCHPromise.<SCRATCHObservableCombineLatest.LatestValues>fromFirst())
                .onSuccessReturn(new RefreshTokensFunction(serverTimeObservable, multiFactorService, session.getRefreshToken(),
                        session.getOrganization()))
                .onSuccessReturn(new UpdateOrCreateSessionFunction(authnzV5ConnectorService, session))
                .onSuccessReturn(new CreateFonseV5AuthenticationSession(deviceTimeDateProvider, applicationPreferences, userCurrentOrganization))
                .map(SCRATCHMappers.<AuthenticationSession>upCast());
    }

    @Override
    protected SCRATCHPromise<AuthenticationSession> doInvalidateSession(FonseV5AuthenticationSession authenticatedSession)
    {
        logger.d("doInvalidateSession : %s", getAuthenticationSessionLogString(authenticatedSession));
        // The invalid copy has zeroed dates but keeps the tokens. It is published through
        // setSession and also returned already resolved, so callers get it without waiting.
        FonseV5AuthenticationSession invalidSession = FonseV5AuthenticationSession.expiredSession(authenticatedSession);
        setSession(invalidSession);
        return SCRATCHPromise.<AuthenticationSession>resolved(invalidSession);
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> doCurrentSession()
    {
        // Converts each state to the general session type, delivers it on the execution queue and
        // shares the mapped stream among subscribers.
        return currentAuthenticationSession.map(new AsAuthenticationSession()).observeOn(executionQueue).share();
    }

    @Override
    protected void doUpdateCurrentSession(AuthenticationSession session)
    {
        logger.d("doUpdateCurrentSession(V5): %s", getAuthenticationSessionLogString(session));
        // Goes through setSession, so the parameters and context are updated along with the
        // published state.
        setSession(session);
    }

    @Override
    protected void resetCurrentSessionAfterRefreshError(SCRATCHStateData<FonseV5AuthenticationSession> session)
    {
        // Republishes the given state only. authenticationParameters and the context are left as
        // they were.
        currentAuthenticationSession.notifyEventIfChanged(session);
    }

    @Override
    protected void doUpdateAuthnzLocation(AuthenticationSession authenticationSession)
    {
        // getLastResult can be empty if no device location has arrived yet. The merge combines
        // whatever is there with the location carried by the session's authnz session.
        AuthnzLocationImpl location = mergeDeviceLocationFieldsWithAuthnzSessionLocation(authnzLocationObservable.getLastResult(),
                authenticationSession.getAuthnzSession().getLocation());
        authnzLocationObservable.notifyEventIfChanged(location);
    }

    /**
     * Does nothing in this connector.
     */
    @Override
    public void cancelRefreshSession()
    {
    }

    @Override
    public void resetRefreshSessionErrorsForIntegrationTests()
    {
    }

    @Override
    public SCRATCHObservable<AuthnzLocation> location()
    {
        return authnzLocationObservable;
    }

    /**
     * Maps a v5 session state to the general type while keeping its kind and its data. Pending is
     * checked first, so a pending value that also has errors stays pending and its errors are not
     * copied.
     */
    private static class AsAuthenticationSession implements SCRATCHFunction<SCRATCHStateData<FonseV5AuthenticationSession>, SCRATCHStateData<AuthenticationSession>>
    {
        @Override
        public SCRATCHStateData<AuthenticationSession> apply(SCRATCHStateData<FonseV5AuthenticationSession> data)
        {
            SCRATCHStateData<AuthenticationSession> authData;
            if (data.isPending())
            {
                authData = SCRATCHStateData.<AuthenticationSession>createPending(data.getData());
            }
            else if (data.hasErrors())
            {
                authData = SCRATCHStateData.<AuthenticationSession>createWithErrors(data.getErrors(), data.getData());
            }
            else
            {
                authData = SCRATCHStateData.<AuthenticationSession>createSuccess(data.getData());
            }
            return authData;
        }
    }

    /**
     * Lets the tokens already obtained travel along with the authnz session that the backend
     * returns, so the final step sees both.
     */
    private static class PairAuthnzSessionWithMultiFactorTokensFunction implements
            SCRATCHFunction<AuthnzSession, SCRATCHPromise<SCRATCHPair<AuthnzSession, MultiFactorTokens>>>
    {
        private final MultiFactorTokens multiFactorTokens;

        PairAuthnzSessionWithMultiFactorTokensFunction(MultiFactorTokens multiFactorTokens)
        {
            this.multiFactorTokens = multiFactorTokens;
        }

        @Override
        public SCRATCHPromise<SCRATCHPair<AuthnzSession, MultiFactorTokens>> apply(AuthnzSession authnzSession)
        {
            return SCRATCHPromise.resolved(SCRATCHPair.with(authnzSession, multiFactorTokens));
        }
    }

    /**
     * Chooses between creating and updating the backend session, based on whether the session
     * being refreshed has expired at the time given by the provider in the pair.
     */
    private static class UpdateOrCreateSessionFunction implements SCRATCHFunction<SCRATCHPair<MultiFactorTokens, SCRATCHDateProvider>, SCRATCHPromise<SCRATCHPair<AuthnzSession, MultiFactorTokens>>>
    {
        private final AuthnzV5ConnectorService authnzV5ConnectorService;
        private final FonseV5AuthenticationSession authenticationSession;

        UpdateOrCreateSessionFunction(AuthnzV5ConnectorService authnzV5ConnectorService, FonseV5AuthenticationSession authenticationSession)
        {
            this.authnzV5ConnectorService = authnzV5ConnectorService;
            this.authenticationSession = authenticationSession;
        }

        @Override
        public SCRATCHPromise<SCRATCHPair<AuthnzSession, MultiFactorTokens>> apply(SCRATCHPair<MultiFactorTokens, SCRATCHDateProvider> pair)
        {
            // value1 is the provider taken from serverTimeObservable by PairMapper, despite the
            // local variable name.
            MultiFactorTokens mfTokens = pair.value0;
            SCRATCHDateProvider deviceTimeDateProvider = pair.value1;

            // If the session has expired, a new session is created from the new access token and
            // the session's organization. Otherwise the existing session is updated with that
            // token. Both paths pair the result with mfTokens.
            if (authenticationSession.isExpired(deviceTimeDateProvider.now()))
            {
                // The session has already expired, so create a new one with the new access token.
                return authnzV5ConnectorService.createSession(mfTokens.access_token(), authenticationSession.getOrganization())
                        .onSuccessReturn(new PairAuthnzSessionWithMultiFactorTokensFunction(mfTokens));
            }

            // The session hasn't expired yet, so update it with the new access token.
            return authnzV5ConnectorService.updateSession(mfTokens.access_token(), authenticationSession)
                    .onSuccessReturn(new PairAuthnzSessionWithMultiFactorTokensFunction(mfTokens));
        }
    }

    /**
     * Refreshes multi-factor tokens using the refresh token and organization captured when the
     * refresh started. The combined values are not used here except to pass them on to PairMapper.
     */
    private static class RefreshTokensFunction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues,
            SCRATCHPromise<SCRATCHPair<MultiFactorTokens, SCRATCHDateProvider>>>
    {
        private final SCRATCHObservable<SCRATCHDateProvider> serverTimeDateProviderObservable;
        private final MultiFactorService multiFactorService;
        private final String originalRefreshToken;
        private final AuthnzOrganization organization;

        RefreshTokensFunction(SCRATCHObservable<SCRATCHDateProvider> serverTimeDateProviderObservable,
                              MultiFactorService multiFactorService,
                              final String originalRefreshToken,
                              final AuthnzOrganization organization)
        {
            this.serverTimeDateProviderObservable = serverTimeDateProviderObservable;
            this.multiFactorService = multiFactorService;
            this.originalRefreshToken = originalRefreshToken;
            this.organization = organization;
        }

        @Override
        public SCRATCHPromise<SCRATCHPair<MultiFactorTokens, SCRATCHDateProvider>> apply(SCRATCHObservableCombineLatest
                .LatestValues latestValues)
        {
            return multiFactorService.refreshTokens(originalRefreshToken, organization)
                    .onSuccessReturn(new PairMapper(latestValues, serverTimeDateProviderObservable));
        }

        /**
         * Looks up the server-time provider in the combined values by observable. This only works
         * if the observable passed in is the same serverTimeObservable instance appended in
         * doRefreshSession.
         */
        private static class PairMapper implements SCRATCHFunction<MultiFactorTokens, SCRATCHPromise<SCRATCHPair<MultiFactorTokens, SCRATCHDateProvider>>>
        {
            private final SCRATCHObservableCombineLatest.LatestValues latestValues;
            private final SCRATCHObservable<SCRATCHDateProvider> serverTimeDateProviderObservable;

            public PairMapper(SCRATCHObservableCombineLatest.LatestValues latestValues,
                              SCRATCHObservable<SCRATCHDateProvider> serverTimeDateProviderObservable)
            {
                this.latestValues = latestValues;
                this.serverTimeDateProviderObservable = serverTimeDateProviderObservable;
            }

            @Override
            public SCRATCHPromise<SCRATCHPair<MultiFactorTokens, SCRATCHDateProvider>> apply(MultiFactorTokens mfTokens)
            {
                return SCRATCHPromise.resolved(SCRATCHPair.with(
                        mfTokens,
                        latestValues.from(serverTimeDateProviderObservable)));
            }
        }
    }

    /**
     * The Boolean is ignored because the filter lets only true through. The order is: initialize
     * OAuth for the session's organization, publish the session, start a refresh, then hand the
     * refresh promise to startMonitoringAuthenticationInfosOnPromiseSettled.
     */
    private static class InitWithSerializedSession implements SCRATCHConsumer2<Boolean, FonseV5AuthenticationConnector>
    {
        private final AuthenticationSession authenticationSession;
        private final OAuthService oauthService;

        public InitWithSerializedSession(AuthenticationSession authenticationSession, OAuthService oauthService)
        {
            this.authenticationSession = authenticationSession;
            this.oauthService = oauthService;
        }

        @Override
        public void accept(Boolean value, FonseV5AuthenticationConnector sessionManager)
        {
            // The cast requires the serialized session to be a v5 session; any other type throws
            // ClassCastException before OAuth is initialized.
            BaseAuthenticationSession baseAuthenticationSession = (FonseV5AuthenticationSession) authenticationSession;
            oauthService.initialize(baseAuthenticationSession.getOrganization());
            sessionManager.setSession(authenticationSession);
            SCRATCHPromise<AuthenticationSession> promise = sessionManager.refreshSession(authenticationSession, AuthenticationConnector.RefreshSpecificReason.NONE);
            sessionManager.startMonitoringAuthenticationInfosOnPromiseSettled(promise);
        }
    }
}
