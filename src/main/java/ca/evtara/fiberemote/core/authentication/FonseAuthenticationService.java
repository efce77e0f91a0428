/*
 * Keeps the authentication connector currently in use and routes the service's operations to it.
 * Connectors are created from a session's type, attached, and pushed into the
 * currentAuthenticationConnector subject. Server time, the current session and the request context
 * all follow whichever connector that subject emitted last. Most commands take the first connector
 * the subject delivers through a promise and call it. Tv account switching and lookup run over the
 * base class's account list using small filter classes.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnectorFactory;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseV3AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.impl.BaseAuthenticationService;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorState;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzOrganizations;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationMethod;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class FonseAuthenticationService extends BaseAuthenticationService
{

    /**
     * Subject holding the active connector, fed only by initWithSerializedSession and
     * initializeAuthenticationConnector. Every derived stream and every command in this class
     * reads the connector from here.
     */
    private final SCRATCHBehaviorSubject<AuthenticationConnector> currentAuthenticationConnector;
    /**
     * Holds this service's own subscriptions: the username cache, the context update, the session
     * success handler and the account switch waits.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Holds only the subscription returned by the attached connector's attach().
     * attachAuthenticationConnector cancels it and replaces it, and logout cancels it. It stays
     * null until the first connector is attached.
     */
    private SCRATCHSubscriptionManager connectorSubscriptionManager;
    /**
     * Built once in the constructor and shared, so every caller of serverTime() reads the same
     * switched stream.
     */
    private final SCRATCHObservable<SCRATCHDateProvider> serverTime;
    
    /**
     * Copied from each emitted connector and returned by getUsername. It stays the empty string
     * until a connector is emitted.
     */
    private String lastKnowConnectorUsername = "";
    private boolean lastKnowConnectorHasCredentials;
    private AuthnzOrganization lastKnownCurrentOrganization;
    /**
     * Replaced, not mutated, each time the combined account, connector and connectivity values
     * change. Before the first update, getContext returns this empty map.
     */
    private Map<String, Object> context = new HashMap<String, Object>();
    /**
     * One shared mapper instance, reused by every call to currentAuthenticationSession.
     */
    private final AsCurrentSession asCurrentSession = new AsCurrentSession();

    private final AuthnzSessionOperationFactory authnzSessionOperationFactory;
    private final AuthnzV3V4Connector authnzV3V4Connector;
    /**
     * Incremented on each refreshSession call to number its log prefix, so log lines from
     * overlapping refreshes can be told apart.
     */
    private AtomicInteger refreshSessionIdx = new AtomicInteger();

    private final SerializableStandIn<FonseAuthenticationService> standIn;
    
    private final AuthenticationConnectorFactory authenticationConnectorFactory;
    
    public FonseAuthenticationService(SerializableStandIn<FonseAuthenticationService> standIn,
                                      MergedTvAccountsFactory mergedTvAccountsFactory,
                                      ApplicationPreferences preferences,
                                      CorePlatform corePlatform,
                                      AuthnzSessionOperationFactory authnzSessionOperationFactory,
                                      AuthnzV3V4Connector authnzV3V4Connector,
                                      SCRATCHDispatchQueue dispatchQueue,
                                      SCRATCHObservable<Boolean> multiFactorAuthenticationRequired,
                                      SCRATCHObservable<Boolean> hasConnectivity, 
                                      AuthenticationConnectorFactory authenticationConnectorFactory)
    {
        // The base class supplies activeMergedTvAccountInfoObservable, logger and
        // multiFactorStateObservable, which this class reads further down.
        super(mergedTvAccountsFactory, preferences, corePlatform, dispatchQueue, multiFactorAuthenticationRequired);

        this.standIn = standIn;
        this.authenticationConnectorFactory = authenticationConnectorFactory;
        currentAuthenticationConnector = SCRATCHObservables.behaviorSubject();
        this.authnzSessionOperationFactory = authnzSessionOperationFactory;
        this.authnzV3V4Connector = authnzV3V4Connector;

        // switchMap follows only the newest connector's serverTime stream and drops the previous
        // connector's stream when a new connector is emitted.
        this.serverTime = currentAuthenticationConnector
                .switchMap(new SCRATCHFunction<AuthenticationConnector, SCRATCHObservable<SCRATCHDateProvider>>()
                {
                    @Override
                    public SCRATCHObservable<SCRATCHDateProvider> apply(final AuthenticationConnector connector)
                    {
                        return connector.serverTime();
                    }
                })
                .share();

        // Keeps the last known information of each connector that gets emitted.
        currentAuthenticationConnector
                .subscribe(subscriptionManager, new SCRATCHConsumer<AuthenticationConnector>()
                {
                    @Override
                    public void accept(AuthenticationConnector connector)
                    {
                        lastKnowConnectorUsername = connector.getCurrentUsername();
                        lastKnowConnectorHasCredentials = connector.hasCredentials();
                        lastKnownCurrentOrganization = connector.getCurrentOrganization();
                    }
                });

        // A local copy of the inherited field is used so that latestValues.from() below looks up
        // the same observable instance that was appended to the builder.
        SCRATCHObservable<AuthenticationService.ActiveTvAccountInfo> localActiveMergedTvAccountInfoObservable = activeMergedTvAccountInfoObservable;
        // Recomputes the request context whenever the active account, the connector or
        // connectivity changes.
        new SCRATCHObservableCombineLatest.Builder()
                .append(localActiveMergedTvAccountInfoObservable)
                .append(currentAuthenticationConnector)
                .append(hasConnectivity)
                .buildEx()
                .subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues>()
                {
                    @Override
                    public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues)
                    {
                        AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo = latestValues.from(localActiveMergedTvAccountInfoObservable);
                        MergedTvAccount mergedTvAccount = activeTvAccountInfo != null ? activeTvAccountInfo.getActiveTvAccount() : null;
                        AuthenticationConnector connector = latestValues.from(currentAuthenticationConnector);
                        // With no active account, the connector is asked for the context of the
                        // literal id "UNKNOWN" rather than skipping the update.
                        String tvAccountId = mergedTvAccount == null ? "UNKNOWN" : mergedTvAccount.getMasterTvAccount().getTvAccountId();
                        logger.d("Updating context for TvAccountId %s", tvAccountId);
                        // The connector builds the map from the account id and the latest
                        // connectivity flag. The whole map is swapped, so a caller that still
                        // holds the previous map keeps seeing its old values.
                        context = connector.getContextForTvAccountId(tvAccountId, latestValues.from(hasConnectivity));
                    }
                });

        // Reacts to the session of the current connector. Only successful states that carry a
        // session trigger the success handling. States that are not successful, and successful
        // states whose data is null, are ignored here.
        currentAuthenticationSession().subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHStateData<AuthenticationSession>>()
        {
            @Override
            public void accept(SCRATCHStateData<AuthenticationSession> authenticationSessionStateData)
            {
                AuthenticationSession authenticationSession = authenticationSessionStateData.getData();
                if(authenticationSessionStateData.isSuccess() && authenticationSession != null)
                {
                    // Passes the session's own update reason along, so the base class can tell why
                    // this session state was produced.
                    executeAuthenticationSuccess(authenticationSession, authenticationSession.getUpdateReason());
                }
            }
        });
    }

    @Override
    public void clearCredentials()
    {
        // Acts on the first connector the subject delivers. The call therefore runs only once a
        // connector has been emitted, not at the moment clearCredentials returns.
        currentAuthenticationConnector.convert(SCRATCHPromise.<AuthenticationConnector>fromFirst())
                .onSuccess(new SCRATCHConsumer<AuthenticationConnector>() {
                    @Override
                    public void accept(AuthenticationConnector authenticationConnector) {
                        authenticationConnector.clearCredentials();
                    }
                });
    }

    @Override
    public void closeSession()
    {
        currentAuthenticationConnector.convert(SCRATCHPromise.<AuthenticationConnector>fromFirst())
                .onSuccess(new SCRATCHConsumer<AuthenticationConnector>() {
                    @Override
                    public void accept(AuthenticationConnector authenticationConnector) {
                        authenticationConnector.closeSession();
                    }
                });
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> setCredentials(final AuthnzCredentials authnzCredentials, final boolean keepCredentials) {
        // The returned promise resolves as soon as the connector has accepted the credentials. It
        // does not wait for any authentication that the credentials may trigger.
        return currentAuthenticationConnector.convert(SCRATCHPromise.<AuthenticationConnector>fromFirst())
                .onSuccessReturn(new SCRATCHFunction<AuthenticationConnector, SCRATCHPromise<SCRATCHNoContent>>() {
                    @Override
                    public SCRATCHPromise<SCRATCHNoContent> apply(AuthenticationConnector authenticationConnector) {
                        authenticationConnector.setCredentials(authnzCredentials, keepCredentials);
                        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
                    }
                });
    }

    @Override
    public MergedTvAccount getGuestTvAccount()
    {
        // Synchronous lookup: the first account in the current list whose master account is a
        // guest, or null if there is none.
        return getTvAccountWithFilter(new IsTvAccountGuest());
    }

    @Override
    public void switchToGuestTvAccount()
    {
        switchToTvAccountWithFilter(new IsTvAccountGuest());
    }

    @Override
    public MergedTvAccount getBUPTvAccount()
    {
        // First account whose master account lists this authentication method; null when no
        // account does.
        return getTvAccountWithFilter(new IsTvAccountWithAuthenticationMethod(AuthenticationMethod.BELL_USER_PROFILE));
    }

    @Override
    public void switchToBUPTvAccount()
    {
        switchToTvAccountWithFilter(new IsTvAccountWithAuthenticationMethod(AuthenticationMethod.BELL_USER_PROFILE));
    }

    @Override
    public MergedTvAccount getOAuthTvAccount()
    {
        return getTvAccountWithFilter(new IsTvAccountWithAuthenticationMethod(AuthenticationMethod.OAUTH));
    }

    @Override
    public void switchToOAuthTvAccount()
    {
        switchToTvAccountWithFilter(new IsTvAccountWithAuthenticationMethod(AuthenticationMethod.OAUTH));
    }

    /**
     * Switches asynchronously. Each new account list is scanned by the mapper, and the first match
     * found is made the active account. If no list provides a match within two seconds, the
     * timeout ends the wait and setMergedTvAccount is never called.
     */
    private void switchToTvAccountWithFilter(SCRATCHFilter<MergedTvAccount> filter)
    {
        // switchMap restarts the scan on every new list. A list with no match maps to never(), so
        // the chain keeps waiting for a later list instead of emitting nothing.
        currentTvAccountList().switchMap(new GetTvAccountWithFilterMapper(filter))
                .timeout(SCRATCHDuration.ofSeconds(2), getClass().getName())
                .first()
                .subscribe(subscriptionManager, new SCRATCHConsumer<MergedTvAccount>()
                {
                    @Override
                    public void accept(final MergedTvAccount networkTvAccount)
                    {
                        setMergedTvAccount(networkTvAccount);
                    }
                });
    }

    private MergedTvAccount getTvAccountWithFilter(SCRATCHFilter<MergedTvAccount> filter)
    {
        // Scans the list in its order and returns the first match, so with several matching
        // accounts the earliest one wins.
        Iterator<MergedTvAccount> iterator = SCRATCHCollectionUtils.nullSafe(getTvAccounts()).iterator();
        while (iterator.hasNext())
        {
            MergedTvAccount mergedTvAccount = iterator.next();
            if (filter.passesFilter(mergedTvAccount))
            {
                return mergedTvAccount;
            }
        }
        return null;
    }

    @Override
    public void purgeAllSessionData()
    {
        currentAuthenticationConnector.convert(SCRATCHPromise.<AuthenticationConnector>fromFirst())
                .onSuccess(new SCRATCHConsumer<AuthenticationConnector>() {
                    @Override
                    public void accept(AuthenticationConnector authenticationConnector) {
                        authenticationConnector.purgeAllData();
                    }
                });
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> refreshSession() {
        // Builds a logger for this call only. The prefix carries the incremented counter, so the
        // third call logs as "[Idx: 3]".
        final Logger logger = LoggerFactory.withName(this).withPrefix(String.format("[Idx: %d]", refreshSessionIdx.incrementAndGet()))
                .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();
        logger.d("refreshSession ");
        // First stage: take the first connector, then pair it with the first session state that
        // same connector reports. Pairing keeps the refresh on the connector the session came
        // from, even if the subject emits a newer connector in between.
        return currentAuthenticationConnector.convert(new SCRATCHFunction<SCRATCHObservable<AuthenticationConnector>, SCRATCHPromise<SCRATCHObservableCombinePair.PairValue<AuthenticationConnector, SCRATCHStateData<AuthenticationSession>>>>() {
            @Override
            public SCRATCHPromise<SCRATCHObservableCombinePair.PairValue<AuthenticationConnector, SCRATCHStateData<AuthenticationSession>>> apply(SCRATCHObservable<AuthenticationConnector> observable) {
                return observable.convert(SCRATCHPromise.<AuthenticationConnector>fromFirst())
                        .onSuccessReturn(new SCRATCHFunction<AuthenticationConnector, SCRATCHPromise<SCRATCHObservableCombinePair.PairValue<AuthenticationConnector, SCRATCHStateData<AuthenticationSession>>>>() {
                            @Override
                            public SCRATCHPromise<SCRATCHObservableCombinePair.PairValue<AuthenticationConnector, SCRATCHStateData<AuthenticationSession>>> apply(final AuthenticationConnector connector) {
                                return new SCRATCHObservableCombinePair<>(SCRATCHObservables.just(connector),
                                        connector.currentAuthenticationSession())
                                        .convert(SCRATCHPromise.<SCRATCHObservableCombinePair.PairValue<AuthenticationConnector, SCRATCHStateData<AuthenticationSession>>>fromFirst());
                            }
                        });
            }

        }).onSuccessReturn(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<AuthenticationConnector, SCRATCHStateData<AuthenticationSession>>, SCRATCHPromise<SCRATCHNoContent>>() {
            @SuppressWarnings("unchecked")
            @Override
            public SCRATCHPromise<SCRATCHNoContent> apply(SCRATCHObservableCombinePair.PairValue<AuthenticationConnector, SCRATCHStateData<AuthenticationSession>> tuple) {
                AuthenticationConnector connector = tuple.first();
                SCRATCHStateData<AuthenticationSession> stateData = tuple.second();
                // Only a successful state holding a session can be refreshed. Any other state is
                // turned into a rejection with code -1 whose message includes the state, so
                // callers see a failure instead of a silent skip.
                if (stateData.isSuccess() && stateData.getData() != null) {
                    // Refreshes with no specific reason and drops the refreshed session, so
                    // callers only learn whether the refresh succeeded.
                    return connector.refreshSession(stateData.getData(), AuthenticationConnector.RefreshSpecificReason.NONE)
                            .map(SCRATCHMappers.<AuthenticationSession>toNoContent());
                } else {
                    String errorMessage = "Skipped refreshSession because authenticationSessionStateData is not in success: " + stateData;
                    return SCRATCHPromise.rejected(new SCRATCHError(-1, errorMessage));
                }
            }
        })
        .then(new SCRATCHConsumer<SCRATCHNoContent>() {
            @Override
            public void accept(SCRATCHNoContent scratchNoContent) {
                logger.d("refreshSession connector completed successfully");
            }
        }, new SCRATCHConsumer<SCRATCHOperationError>() {
            @Override
            public void accept(SCRATCHOperationError scratchOperationError) {
                logger.e("refreshSession connector failed: ", scratchOperationError);
            }
        });
    }

    @Override
    public void logout()
    {
        // Clearing credentials and closing the session are both queued on the current connector's
        // promise. Only the cancel below takes effect immediately.
        clearCredentials();
        closeSession();
        // Detaches the current connector by cancelling its attach subscription. The connector
        // itself stays in the subject until a new one is emitted.
        SCRATCHCancelableUtil.safeCancel(connectorSubscriptionManager);

        // Ends by moving to the guest account. If no guest account appears in the list within two
        // seconds, the active account is left unchanged.
        switchToGuestTvAccount();
    }

    @Override
    public void resetRefreshSessionErrorsForIntegrationTests()
    {
        currentAuthenticationConnector.convert(SCRATCHPromise.<AuthenticationConnector>fromFirst())
                .onSuccess(new SCRATCHConsumer<AuthenticationConnector>() {
                    @Override
                    public void accept(AuthenticationConnector authenticationConnector) {
                        authenticationConnector.resetRefreshSessionErrorsForIntegrationTests();
                    }
                });
    }

    @Override
    public void cancelRefreshSession()
    {
        currentAuthenticationConnector.convert(SCRATCHPromise.<AuthenticationConnector>fromFirst())
                .onSuccess(new SCRATCHConsumer<AuthenticationConnector>() {
                    @Override
                    public void accept(AuthenticationConnector authenticationConnector) {
                        authenticationConnector.cancelRefreshSession();
                    }
                });
    }

    @Override
    public SCRATCHOperation<FonseV3AuthenticationSession> createFonseV3AuthenticationSessionOperation(final AuthnzCredentials authnzCredentials)
    {
        // Session creation is delegated entirely to the injected factory. The connectors are not
        // involved.
        return authnzSessionOperationFactory.createFonseV3AuthnzSessionOperation(authnzCredentials);
    }

    @Override
    public SCRATCHPromise<FonseV5AuthenticationSession> createFonseV5AuthenticationSessionPromise(final String clientCode, final String username, final AuthnzOrganization authnzOrganization)
    {
        return authnzSessionOperationFactory.createFonseV5AuthnzSessionPromise(clientCode, username, authnzOrganization);
    }

    @Override
    public SCRATCHOperation<AuthnzOrganizations> getOrganizations(final String username)
    {
        return authnzV3V4Connector.getOrganizations(username);
    }

    @Override
    public void notifyMultiFactorState(final MultiFactorState multiFactorAuthenticationState)
    {
        notifyMultiFactorAuthenticationState(multiFactorAuthenticationState);
    }

    @Override
    public void resetMultiFactorAuthenticationState()
    {
        // Returns the multi-factor state to the shared None instance by the same path that
        // notifyMultiFactorState uses.
        notifyMultiFactorAuthenticationState(MultiFactorState.None.sharedInstance());
    }

    @Override
    public void initWithSerializedSession(AuthenticationSession authenticationSession)
    {
        logger.d("initWithSerializedSession %s", authenticationSession);
        // Order matters here. The connector is attached and initialised from the serialized
        // session before it is emitted, so subscribers such as the context update and the session
        // handler only ever receive a connector that is ready.
        AuthenticationConnector authenticationConnector = createAuthenticationConnector(authenticationSession);
        attachAuthenticationConnector(authenticationConnector);
        authenticationConnector.initWithSerializedSession(authenticationSession);
        currentAuthenticationConnector.notifyEvent(authenticationConnector);
    }

    @Override
    public void initializeAuthenticationConnector(AuthenticationSession authenticationSession)
    {
        logger.d("initializeAuthenticationConnector %s", authenticationSession);
        AuthenticationConnector authenticationConnector = createAuthenticationConnector(authenticationSession);
        // Unlike the serialized path, the session is set before attaching. Monitoring starts after
        // attaching, and the connector is emitted last.
        authenticationConnector.setSession(authenticationSession);
        attachAuthenticationConnector(authenticationConnector);
        authenticationConnector.startMonitoringAuthenticationInfos();
        currentAuthenticationConnector.notifyEvent(authenticationConnector);
    }

    /**
     * Picks the connector type from the session's class. A null session or a V3 session gets a V3
     * connector, and a V5 session gets a V5 connector. Any other session type throws a
     * RuntimeException, so callers must not pass other AuthenticationSession subclasses.
     */
    private AuthenticationConnector createAuthenticationConnector(final AuthenticationSession authenticationSession)
    {
        final AuthenticationConnector authenticationConnector;
        if (authenticationSession == null || authenticationSession instanceof FonseV3AuthenticationSession)
        {
            authenticationConnector = authenticationConnectorFactory.createFonseV3Connector();
        }
        else if (authenticationSession instanceof FonseV5AuthenticationSession)
        {
            authenticationConnector = authenticationConnectorFactory.createFonseV5Connector();
        }
        else
        {
            throw new RuntimeException("No AuthenticationConnector exists for " + authenticationSession.getClass());
        }
        return authenticationConnector;
    }

    /**
     * Cancels whatever the previous connector attached before attaching the new one. Since only
     * attachAuthenticationConnector assigns connectorSubscriptionManager, this keeps at most one
     * connector attached at a time.
     */
    private void attachAuthenticationConnector(final AuthenticationConnector connector)
    {
        SCRATCHCancelableUtil.safeCancel(connectorSubscriptionManager);

        SCRATCHSubscriptionManager newManager = new SCRATCHSubscriptionManager();
        newManager.add(connector.attach());
        // The field is set only after attach() has returned, so if attach throws, the field keeps
        // the already cancelled previous manager.
        connectorSubscriptionManager = newManager;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> currentAuthenticationSession()
    {
        // Each call builds a new switched stream. It follows only the newest connector's session
        // and leaves the old connector's session stream whenever the subject emits a new
        // connector.
        return currentAuthenticationConnector.switchMap(asCurrentSession);
    }

    @Override
    public SCRATCHObservable<AuthenticationConnector> authenticationConnector()
    {
        return currentAuthenticationConnector;
    }

    @Override
    public SCRATCHObservable<MultiFactorState> currentMultiFactorState()
    {
        return multiFactorStateObservable;
    }

    @Override
    public Map<String, Object> getContext()
    {
        // Returns the map built by the latest combined update. The field is reassigned, so
        // repeated calls may return different map instances.
        return context;
    }

    @Override
    public String getUsername()
    {
        // Returns the username cached when the current connector was emitted. Later username
        // changes inside the same connector are not reflected here.
        return lastKnowConnectorUsername;
    }

    @Override
    @Deprecated
    public void refreshSessionForMobileTvSubscription()
    {
    }

    @Override
    public SCRATCHObservable<SCRATCHDateProvider> serverTime()
    {
        return serverTime;
    }

    /**
     * Java serialization calls writeReplace and writes the returned standIn object in place of
     * this service.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Matches accounts whose master account lists the given authentication method. Other accounts
     * merged into the same entry are not checked.
     */
    private static class IsTvAccountWithAuthenticationMethod implements SCRATCHFilter<MergedTvAccount>
    {
        private final AuthenticationMethod method;

        public IsTvAccountWithAuthenticationMethod(AuthenticationMethod method)
        {
            this.method = method;
        }

        @Override
        public boolean passesFilter(MergedTvAccount mergedTvAccount)
        {
            return mergedTvAccount.getMasterTvAccount().getAuthenticationMethods().contains(method);
        }
    }

    private static class IsTvAccountGuest implements SCRATCHFilter<MergedTvAccount>
    {
        @Override
        public boolean passesFilter(MergedTvAccount mergedTvAccount)
        {
            return mergedTvAccount.getMasterTvAccount().isGuest();
        }
    }

    /**
     * Maps an account list to an observable of its first matching account. A list with no match
     * maps to never(), so nothing is emitted for it.
     */
    private static class GetTvAccountWithFilterMapper implements SCRATCHFunction<List<MergedTvAccount>, SCRATCHObservable<MergedTvAccount>>
    {
        private final SCRATCHFilter<MergedTvAccount> filter;

        public GetTvAccountWithFilterMapper(SCRATCHFilter<MergedTvAccount> filter)
        {
            this.filter = filter;
        }

        @Override
        public SCRATCHObservable<MergedTvAccount> apply(List<MergedTvAccount> tvAccountList)
        {
            for (MergedTvAccount mergedTvAccount : tvAccountList)
            {
                if (filter.passesFilter(mergedTvAccount))
                {
                    return SCRATCHObservables.just(mergedTvAccount);
                }
            }
            return SCRATCHObservables.never();
        }
    }

    /**
     * Maps a connector to its own session stream. It is used with switchMap so that subscribers
     * always follow the active connector.
     */
    private static class AsCurrentSession implements SCRATCHFunction<AuthenticationConnector, SCRATCHObservable<SCRATCHStateData<AuthenticationSession>>>
    {
        @Override
        public SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> apply(AuthenticationConnector authenticationConnector)
        {
            return authenticationConnector.currentAuthenticationSession();
        }
    }

}
