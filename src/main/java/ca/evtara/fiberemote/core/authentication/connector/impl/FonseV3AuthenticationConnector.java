/*
 * Supplies the v3 steps of the base authentication connector. doRefreshSession builds a promise
 * chain that may wait for the server's refresh delay, finds a subscriber id, sends the v3
 * authentication request and wraps the reply in a FonseV3AuthenticationSession. setSession stores
 * the session's token, server time and context in authenticationParameters, then publishes it in
 * currentAuthenticationSession, which doCurrentSession exposes. Credential changes go through
 * refreshCurrentSession, which leaves a pending update reason for takeUpdateReason and then
 * refreshes the published session or creates a new one. doAttach forwards the platform location
 * and recreates a failed session when connectivity returns; initWithSerializedSession restores or
 * creates a session only once the server bootstrap configuration is in use.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.AuthenticationUpdateReason;
import ca.evtara.fiberemote.core.authentication.AuthenticationUtils;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.AuthnzMobileAuthenticationFactory;
import ca.evtara.fiberemote.core.authentication.connector.ContextProvider;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.fonse.FonseNSIService;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.NSIId;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentialsImpl;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocationImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Authentication through the v3/v4 authnz API. A session is created or updated with the stored
 * credentials (username and password, or the credentials token the server returned earlier), the
 * subscriber id of the current network and the device location.
 */
public class FonseV3AuthenticationConnector extends BaseAuthenticationConnector<FonseV3AuthenticationSession>
{
    /**
     * Starts as pending, so subscribers see pending until the first session is published.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<FonseV3AuthenticationSession>> currentAuthenticationSession = SCRATCHObservables.behaviorSubject(SCRATCHStateData
            .<FonseV3AuthenticationSession>createPending());

    /**
     * The authnz view of the device location. While attached it is fed from
     * platformLocationObservable, it is merged with each session's location in
     * doUpdateAuthnzLocation, and location() hands it out.
     */
    private final SCRATCHBehaviorSubject<AuthnzLocation> authnzLocationObservable = SCRATCHObservables.behaviorSubject();

    /**
     * Why the next session change happens, when the caller knows better than the refresh reason
     * (credentials set or removed). Taken once by the next refresh.
     */
    private final AtomicReference<AuthenticationUpdateReason> pendingUpdateReason = new AtomicReference<>();

    private final AuthnzMobileAuthenticationFactory authnzMobileAuthenticationFactory;
    /**
     * When not blank, hasCredentials is true even with nothing stored, and a first session without
     * a pending reason is reported as SSO_TOKEN_PROVIDED.
     */
    private final String ssoToken;
    /**
     * Asked for a subscriber id only when neither the network info nor an unexpired stored NSI id
     * gives one; see FetchSubscriberId.
     */
    private final FonseNSIService nsiService;
    private final AuthnzV3V4Connector authnzV3V4Connector;
    /**
     * Used only in doAttach, to retry a failed session when connectivity comes back.
     */
    private final NetworkStateService networkStateService;

    /**
     * The platform implementations factory is accepted for symmetry with the other connectors; the
     * v3 flow needs nothing from it.
     */
    public FonseV3AuthenticationConnector(SCRATCHObservable<Boolean> isUsingServerBootstrapConfig,
                                          SCRATCHObservable<AuthnzLocation> platformLocationObservable,
                                          AuthnzMobileAuthenticationFactory authnzMobileAuthenticationFactory,
                                          SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfoObservable,
                                          AuthenticationParameters authenticationParameters,
                                          ContextProvider contextProvider,
                                          SCRATCHTimerFactory timerFactory,
                                          ApplicationPreferences applicationPreferences,
                                          SCRATCHExecutionQueue executionQueue,
                                          String ssoToken,
                                          FonseNSIService nsiService,
                                          PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                                          DateProvider deviceTimeDateProvider,
                                          AuthnzV3V4Connector authnzV3V4Connector,
                                          CrashlyticsAdapter crashlyticsAdapter,
                                          FonseAuthenticationRefresher authenticationRefresher,
                                          NetworkStateService networkStateService)
    {
        // The fields this class reads without declaring them, such as authenticationParameters,
        // executionQueue, contextProvider, logger and serverTimeDateProvider, come from the base
        // class.
        super(executionQueue, applicationPreferences, authenticationParameters, crashlyticsAdapter, isUsingServerBootstrapConfig, timerFactory,
                deviceTimeDateProvider, contextProvider, networkInfoObservable, platformLocationObservable, authenticationRefresher);
        this.authnzMobileAuthenticationFactory = authnzMobileAuthenticationFactory;
        this.ssoToken = ssoToken;
        this.nsiService = nsiService;
        this.authnzV3V4Connector = authnzV3V4Connector;
        this.networkStateService = networkStateService;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager sessionSubscriptionManager)
    {
        // The base class attaches first. The two subscriptions below are registered on the same
        // manager, so they live only as long as that session subscription manager.
        super.doAttach(sessionSubscriptionManager);
        // Each location the platform reports replaces the last authnz location while attached.
        // doUpdateAuthnzLocation merges from this last value.
        SCRATCHObservableForwarder.forward(platformLocationObservable, authnzLocationObservable, sessionSubscriptionManager);
        // A session that failed for lack of network is created again once connectivity is back.
        networkStateService.hasConnectivity()
                .distinctUntilChanged()
                .filter(SCRATCHFilters.<Boolean>isTrue())
                .subscribe(sessionSubscriptionManager, this, new RetryFailedSessionOnConnectivity());
    }

    @Override
    public void clearCredentials()
    {
        // Wipes username, password, token and the remember flag before the refresh starts, because
        // doRefreshSession reads the credentials from authenticationParameters when it builds the
        // request. The organization is kept.
        authenticationParameters.setUsername(null);
        authenticationParameters.setPassword(null);
        authenticationParameters.setCredentialsToken(null);
        authenticationParameters.setRememberPassword(false);
        // The server drops the accounts reached through those credentials on the next update.
        refreshCurrentSession(AuthenticationUpdateReason.BUP_CREDENTIALS_REMOVED, RefreshSpecificReason.CREDENTIALS_CLEARED);
    }

    @Override
    public void closeSession()
    {
        // The published session stays; only what would restore it on the next start is reset.
        authenticationParameters.resetConnectorVersionToDefault();
    }

    @Override
    public String getCurrentUsername()
    {
        return authenticationParameters.getUsername();
    }

    @Override
    public AuthnzOrganization getCurrentOrganization()
    {
        // Still set after clearCredentials, which does not reset the organization.
        return authenticationParameters.getOrganization();
    }

    @Override
    public void setCredentials(AuthnzCredentials credentials, boolean rememberMe)
    {
        // All values are stored before the refresh, since doRefreshSession reads them from
        // authenticationParameters when it builds its request.
        authenticationParameters.setRememberPassword(rememberMe);
        authenticationParameters.setUsername(credentials.getUsername());
        authenticationParameters.setPassword(credentials.getPassword());
        authenticationParameters.setOrganization(credentials.getOrganization());
        // New credentials replace the token of the previous ones.
        authenticationParameters.setCredentialsToken(null);
        // BUP_CREDENTIALS_SET reaches the new session through pendingUpdateReason.
        // RefreshSpecificReason.NONE alone would report REFRESHED, or a first-login reason when no
        // session is published.
        refreshCurrentSession(AuthenticationUpdateReason.BUP_CREDENTIALS_SET, RefreshSpecificReason.NONE);
    }

    @Override
    public boolean hasCredentials()
    {
        // True when any one of three holds: a token, a non-blank username together with a
        // non-blank password, or an SSO token. For example, a username with a blank password and
        // no tokens gives false.
        return StringUtils.isNotBlank(authenticationParameters.getCredentialsToken())
                || (StringUtils.isNotBlank(authenticationParameters.getUsername()) && StringUtils.isNotBlank(authenticationParameters.getPassword()))
                || StringUtils.isNotBlank(ssoToken);
    }

    @Override
    public Map<String, Object> getContextForTvAccountId(String tvAccountId, boolean updateContext)
    {
        return contextProvider.updateAndGetContextForTvAccountId(tvAccountId, authenticationParameters.getSession(), updateContext);
    }

    @Override
    public void purgeAllData()
    {
        // Only the stored parameters are purged; the published session and the location subject
        // keep their last values.
        authenticationParameters.purgeAllData();
    }

    @Override
    public void setSession(AuthenticationSession authenticationSession)
    {
        logger.d("setSession(V3): %s", getAuthenticationSessionLogString(authenticationSession));
        // The session passed in must be a FonseV3AuthenticationSession, or this cast throws
        // ClassCastException.
        FonseV3AuthenticationSession session = (FonseV3AuthenticationSession) authenticationSession;
        AuthnzSession authnzSession = session.getAuthnzSession();
        // Once the server hands out a credentials token, it is used instead of the password.
        if (authnzSession != null && StringUtils.isNotBlank(authnzSession.getCredentialsToken()))
        {
            authenticationParameters.setCredentialsToken(authnzSession.getCredentialsToken());
            authenticationParameters.setPassword(null);
        }
        // A session whose authnz session is null leaves the stored token and server time as they
        // were and is still stored and published below.
        if (authnzSession != null)
        {
            authenticationParameters.setServerTimeString(authnzSession.getServerTimeString());
            // Called after the time string is stored, since it is handed the parameters that now
            // hold it.
            notifyServerTimeChange(authenticationParameters);
        }
        // Parameters are updated first, then the context, and the session is published last.
        // Observers of the session therefore find parameters and context already matching it.
        authenticationParameters.setSession(session);
        contextProvider.updateContext(authenticationParameters);
        currentAuthenticationSession.notifyEventIfChanged(SCRATCHStateData.<FonseV3AuthenticationSession>createSuccess(session));
    }

    @Override
    public void initWithSerializedSession(final AuthenticationSession authenticationSession)
    {
        detectServerBootstrapDelay();
        // Nothing is restored or created until isUsingServerBootstrapConfig first emits true. The
        // subscription is tied to connectorSubscriptionManager, not to the session manager used in
        // doAttach.
        isUsingServerBootstrapConfig
                .filter(SCRATCHFilters.<Boolean>isTrue())
                .first()
                .subscribe(connectorSubscriptionManager, this, new InitWithSerializedSession(authenticationSession));
    }

    @Override
    protected SCRATCHPromise<AuthenticationSession> doRefreshSession(final FonseV3AuthenticationSession sessionToRefresh,
                                                                     final AuthnzNetworkInfoProvider.NetworkInfo networkInfo,
                                                                     final AuthnzLocation location,
                                                                     RefreshSpecificReason refreshSpecificReason)
    {
        // The reason is taken when the chain is built, not when the request is sent, so a pending
        // reason is consumed at once even if the wait below delays the request.
        final AuthenticationUpdateReason updateReason = takeUpdateReason(sessionToRefresh, refreshSpecificReason);
        final AuthnzOrganization organization = currentOrganization(sessionToRefresh);
        // Credentials and token are read once, here. Values set while this chain waits do not
        // reach this request.
        final AuthnzCredentials credentials = AuthnzCredentialsImpl.builder()
                .username(authenticationParameters.getUsername())
                .password(authenticationParameters.getPassword())
                .organization(organization)
                .build();
        final String credentialsToken = authenticationParameters.getCredentialsToken();

        // A first session is asked for at once; a refresh waits for the delay the server asked for.
        SCRATCHPromise<Object> ready = sessionToRefresh == null
                ? SCRATCHPromise.<Object>resolved(Boolean.TRUE)
                : refreshSessionDelay().convert(SCRATCHPromise.<SCRATCHAlarmClock.AlarmStatus>fromFirst()).map(SCRATCHMappers.<Object>upCast());

        // Steps run in order: the wait, the subscriber id, the v3 request, then wrapping the
        // reply. The subscriber id step turns a lookup error into a null id instead of stopping
        // the chain.
        return ready
                .onSuccessReturn(new FetchSubscriberId(this, networkInfo))
                .onSuccessReturn(new SCRATCHFunction<String, SCRATCHPromise<AuthnzSession>>()
                {
                    @Override
                    public SCRATCHPromise<AuthnzSession> apply(String subscriberId)
                    {
                        // A new strategy is created for each request. serverNow() is read inside
                        // this step, after any delay, so the request carries the time at sending.
                        return authnzMobileAuthenticationFactory.createAuthenticationStrategy()
                                .createV3AuthenticationPromise(location,
                                        networkInfo,
                                        subscriberId,
                                        sessionToRefresh,
                                        credentials,
                                        credentialsToken,
                                        authnzV3V4Connector,
                                        serverNow());
                    }
                })
                .map(new SCRATCHFunction<AuthnzSession, AuthenticationSession>()
                {
                    @Override
                    public AuthenticationSession apply(AuthnzSession authnzSession)
                    {
                        // Features per TV account are computed from the new authnz session.
                        // updateReason and organization are the values taken when the chain was
                        // built.
                        return new FonseV3AuthenticationSession(authnzSession,
                                applicationPreferences,
                                AuthenticationUtils.getFeaturesAvailabilityPerTvAccount(authnzSession, applicationPreferences),
                                deviceTimeDateProvider,
                                updateReason,
                                organization);
                    }
                });
    }

    @Override
    protected SCRATCHPromise<AuthenticationSession> doInvalidateSession(FonseV3AuthenticationSession authenticatedSession)
    {
        // The expired copy goes through setSession, so it is stored and published before the
        // returned promise resolves with it.
        logger.d("doInvalidateSession : %s", getAuthenticationSessionLogString(authenticatedSession));
        FonseV3AuthenticationSession invalidSession = FonseV3AuthenticationSession.expiredSession(authenticatedSession);
        setSession(invalidSession);
        return SCRATCHPromise.<AuthenticationSession>resolved(invalidSession);
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> doCurrentSession()
    {
        // Each call builds a new chain that widens the state to the base session type, delivers on
        // executionQueue and is shared among its own subscribers.
        return currentAuthenticationSession.map(new AsAuthenticationSession()).observeOn(executionQueue).share();
    }

    @Override
    protected void doUpdateCurrentSession(AuthenticationSession session)
    {
        logger.d("doUpdateCurrentSession(V3): %s", getAuthenticationSessionLogString(session));
        // Goes through setSession, so the same cast, storing and publishing apply.
        setSession(session);
    }

    @Override
    protected void resetCurrentSessionAfterRefreshError(SCRATCHStateData<FonseV3AuthenticationSession> session)
    {
        // Publishes the given state as it is, for example an error state, without touching
        // authenticationParameters or the context as setSession does.
        currentAuthenticationSession.notifyEventIfChanged(session);
    }

    @Override
    protected void doUpdateAuthnzLocation(AuthenticationSession authenticationSession)
    {
        // The device fields come from the last forwarded location, which is null if none has been
        // forwarded yet. The session's authnz session is dereferenced directly, so this needs a
        // session that has one.
        AuthnzLocationImpl location = mergeDeviceLocationFieldsWithAuthnzSessionLocation(authnzLocationObservable.getLastResult(),
                authenticationSession.getAuthnzSession().getLocation());
        authnzLocationObservable.notifyEventIfChanged(location);
    }

    @Override
    public void cancelRefreshSession()
    {
    }

    @Override
    public SCRATCHObservable<AuthnzLocation> location()
    {
        return authnzLocationObservable;
    }

    private void refreshCurrentSession(AuthenticationUpdateReason updateReason, RefreshSpecificReason refreshSpecificReason)
    {
        // Set before the refresh or creation starts, so takeUpdateReason in doRefreshSession finds
        // it. A second call made before that overwrites the first reason.
        pendingUpdateReason.set(updateReason);
        SCRATCHStateData<FonseV3AuthenticationSession> current = currentAuthenticationSession.getLastResult();
        // Only a success state with data is refreshed; a pending, error or empty state leads to a
        // new session. For example, right after construction the state is pending, so
        // setCredentials creates a session.
        if (current != null && current.isSuccess() && current.getData() != null)
        {
            refreshSession(current.getData(), refreshSpecificReason);
        }
        else
        {
            createSession(refreshSpecificReason);
        }
    }

    /**
     * Chooses, in order, a pending reason, then the first-session case, then a mapping of the
     * refresh reason. For example, setCredentials with no published session gives
     * BUP_CREDENTIALS_SET, not FIRST_TIME_AUTO_LOGIN.
     */
    private AuthenticationUpdateReason takeUpdateReason(FonseV3AuthenticationSession sessionToRefresh, RefreshSpecificReason refreshSpecificReason)
    {
        // getAndSet reads and clears in one atomic step, so two refreshes cannot both report the
        // same pending reason.
        AuthenticationUpdateReason pending = pendingUpdateReason.getAndSet(null);
        if (pending != null)
        {
            return pending;
        }
        if (sessionToRefresh == null)
        {
            return StringUtils.isNotBlank(ssoToken) ? AuthenticationUpdateReason.SSO_TOKEN_PROVIDED : AuthenticationUpdateReason.FIRST_TIME_AUTO_LOGIN;
        }
        switch (refreshSpecificReason)
        {
            case AUTHENTICATION_INFOS_UPDATED:
                return AuthenticationUpdateReason.NETWORK_CHANGED;
            case CREDENTIALS_CLEARED:
                return AuthenticationUpdateReason.BUP_CREDENTIALS_REMOVED;
            // Any other refresh reason, such as NONE or INITIALIZATION_WITH_SERIALIZED_SESSION,
            // reports REFRESHED.
            default:
                return AuthenticationUpdateReason.REFRESHED;
        }
    }

    private AuthnzOrganization currentOrganization(FonseV3AuthenticationSession session)
    {
        // A stored organization wins over the session's. With none stored, a refresh reuses the
        // organization the previous session was built with.
        AuthnzOrganization organization = authenticationParameters.getOrganization();
        if (organization == null && session != null)
        {
            organization = session.getOrganization();
        }
        // The organization may only be unknown before any login; BELL is the server's default.
        return organization != null ? organization : AuthnzOrganization.from(null);
    }

    private KompatInstant serverNow()
    {
        // serverTimeDateProvider is checked for null; without it the device clock is used.
        return serverTimeDateProvider != null ? serverTimeDateProvider.now() : deviceTimeDateProvider.now();
    }

    /**
     * Uses the subscriber id already known for this network, or asks the network service for one.
     * A failed lookup is not fatal: the session is then asked for without a subscriber id.
     */
    private static class FetchSubscriberId implements SCRATCHFunction<Object, SCRATCHPromise<String>>
    {
        private final FonseV3AuthenticationConnector connector;
        private final AuthnzNetworkInfoProvider.NetworkInfo networkInfo;

        FetchSubscriberId(FonseV3AuthenticationConnector connector, AuthnzNetworkInfoProvider.NetworkInfo networkInfo)
        {
            this.connector = connector;
            this.networkInfo = networkInfo;
        }

        /**
         * Sources are tried in order: the network info's id, then the stored NSI id if it has not
         * expired, then a lookup. For example, a blank network id with a fresh stored id resolves
         * at once, with no request.
         */
        @Override
        public SCRATCHPromise<String> apply(Object ignored)
        {
            final AuthenticationParameters parameters = connector.authenticationParameters;
            if (StringUtils.isNotBlank(networkInfo.getSubscriberId()))
            {
                return SCRATCHPromise.resolved(networkInfo.getSubscriberId());
            }
            if (!parameters.isNsiSubscriberIdExpired() && StringUtils.isNotBlank(parameters.getNSISubscriberId()))
            {
                return SCRATCHPromise.resolved(parameters.getNSISubscriberId());
            }
            return connector.nsiService.createGetSubIdPromise()
                    .map(new SCRATCHFunction<NSIId, String>()
                    {
                        @Override
                        public String apply(NSIId nsiId)
                        {
                            // A null reply gives a null id. A blank id is returned unchanged but
                            // not stored; only a non-blank id replaces the stored one.
                            String subscriberId = nsiId != null ? nsiId.getSubscriberId() : null;
                            if (StringUtils.isNotBlank(subscriberId))
                            {
                                parameters.setNSISubscriberId(subscriberId);
                            }
                            return subscriberId;
                        }
                    })
                    .onErrorReturn(new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<String>>()
                    {
                        @Override
                        public SCRATCHPromise<String> apply(SCRATCHOperationError error)
                        {
                            connector.logger.d("subscriber id lookup failed: %s", error);
                            return SCRATCHPromise.resolved(null);
                        }
                    });
        }
    }

    /**
     * Rewraps each state with the same kind and data, only widening the session type.
     */
    private static class AsAuthenticationSession implements SCRATCHFunction<SCRATCHStateData<FonseV3AuthenticationSession>, SCRATCHStateData<AuthenticationSession>>
    {
        @Override
        public SCRATCHStateData<AuthenticationSession> apply(SCRATCHStateData<FonseV3AuthenticationSession> data)
        {
            // Pending is checked before errors, so a pending state that also carries errors stays
            // pending.
            if (data.isPending())
            {
                return SCRATCHStateData.<AuthenticationSession>createPending(data.getData());
            }
            if (data.hasErrors())
            {
                return SCRATCHStateData.<AuthenticationSession>createWithErrors(data.getErrors(), data.getData());
            }
            return SCRATCHStateData.<AuthenticationSession>createSuccess(data.getData());
        }
    }

    /**
     * Runs on each change of connectivity to true. It creates a session only when the published
     * state has errors and no data, so a working or still pending session is left alone.
     */
    private static class RetryFailedSessionOnConnectivity implements SCRATCHConsumer2<Boolean, FonseV3AuthenticationConnector>
    {
        @Override
        public void accept(Boolean hasConnectivity, FonseV3AuthenticationConnector connector)
        {
            SCRATCHStateData<FonseV3AuthenticationSession> current = connector.currentAuthenticationSession.getLastResult();
            if (current != null && current.hasErrors() && current.getData() == null)
            {
                connector.createSession(RefreshSpecificReason.NONE);
            }
        }
    }

    /**
     * Restores a serialized session once the bootstrap configuration is in use, then refreshes it.
     */
    private static class InitWithSerializedSession implements SCRATCHConsumer2<Boolean, FonseV3AuthenticationConnector>
    {
        private final AuthenticationSession authenticationSession;

        InitWithSerializedSession(AuthenticationSession authenticationSession)
        {
            this.authenticationSession = authenticationSession;
        }

        @Override
        public void accept(Boolean value, FonseV3AuthenticationConnector connector)
        {
            SCRATCHPromise<AuthenticationSession> promise;
            if (authenticationSession != null)
            {
                // The serialized session is published before its refresh starts, so observers see
                // it at once.
                connector.setSession(authenticationSession);
                promise = connector.refreshSession(authenticationSession, AuthenticationConnector.RefreshSpecificReason.INITIALIZATION_WITH_SERIALIZED_SESSION);
            }
            else
            {
                promise = connector.createSession(AuthenticationConnector.RefreshSpecificReason.FIRST_TIME_AUTO_LOGIN);
            }
            // The promise from either branch goes to the same base-class call.
            connector.startMonitoringAuthenticationInfosOnPromiseSettled(promise);
        }
    }
}
