/*
 * Builds a V3 authentication session as an asynchronous operation by chaining three steps.
 * internalRun waits for combined network-info and location values. NetworkInfoLocationCallback
 * then uses the network info to start a subscriber-id fetch, and SubscriberIdCallback feeds that
 * id, the credentials and the connector into an authentication operation made by the configured
 * strategy. AuthenticationOperationCallback turns the resulting AuthnzSession into a
 * FonseV3AuthenticationSession and dispatches it or its errors. The nested callbacks are static,
 * reach the operation's fields only through the parent they are handed, and pass the child
 * subscription manager along the chain.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.authentication.connector.AuthenticationStrategy;
import ca.evtara.fiberemote.core.authentication.connector.AuthnzMobileAuthenticationFactory;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseFeaturesAvailability;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseV3AuthenticationSession;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.NSIId;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccount;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.Map;

public class CreateFonseV3AuthenticationSessionOperation extends SCRATCHBaseOperation<FonseV3AuthenticationSession> {
    private final SCRATCHObservable<AuthnzLocation> location;
    private final AuthnzMobileAuthenticationFactory authnzAuthenticationFactory;
    /**
     * Asked for the subscriber-id operation once the network info is known; its result decides the
     * subscriber id sent to authentication.
     */
    private final FetchSubscriberIdOperationFactory fetchSubscriberIdOperationFactory;
    private final SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfo;
    private final AuthnzV3V4Connector authnzV3V4Connector;
    private final AuthnzCredentials credentials;
    private final ApplicationPreferences applicationPreference;
    /**
     * Created in the constructor, handed to the first callback of the chain and cancelled by
     * cancel(). Being transient, it is skipped by Java serialization.
     */
    private transient SCRATCHSubscriptionManager subscriptionManager;
    /**
     * Device clock given to the built session; the authentication request itself is stamped with
     * the server-time provider of the current environment instead.
     */
    private final SCRATCHDateProvider deviceTimeDateProvider;

    CreateFonseV3AuthenticationSessionOperation(SCRATCHObservable<AuthnzLocation> location,
                                                AuthnzMobileAuthenticationFactory authnzAuthenticationFactory,
                                                FetchSubscriberIdOperationFactory fetchSubscriberIdOperationFactory,
                                                SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfo,
                                                AuthnzV3V4Connector authnzV3V4Connector,
                                                AuthnzCredentials credentials, ApplicationPreferences applicationPreference,
                                                SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue,
                                                SCRATCHDateProvider deviceTimeDateProvider) {
        super(operationQueue, dispatchQueue);
        this.location = location;
        this.authnzAuthenticationFactory = authnzAuthenticationFactory;
        this.fetchSubscriberIdOperationFactory = fetchSubscriberIdOperationFactory;
        this.networkInfo = networkInfo;
        this.authnzV3V4Connector = authnzV3V4Connector;
        this.credentials = credentials;
        this.applicationPreference = applicationPreference;
        this.deviceTimeDateProvider = deviceTimeDateProvider;
        subscriptionManager = new SCRATCHSubscriptionManager();
    }

    /**
     * The combined value is an Object[] in the order of the sources given here: index 0 is the
     * network info and index 1 the location. The casts in NetworkInfoLocationCallback rely on that
     * order, so swapping the sources breaks them. Events are observed on this operation's dispatch
     * queue, and first() limits the chain to one combined value, so authentication is started once
     * per run.
     */
    @Override
    protected void internalRun() {
        new SCRATCHObservableCombineLatest(true, networkInfo, location)
                .observeOn(dispatchQueue)
                .first()
                .subscribe(new NetworkInfoLocationCallback(subscriptionManager, this));
    }

    /**
     * Cancels the subscriptions first, stopping the callback chain, and only then cancels the base
     * operation.
     */
    @Override
    public void cancel() {
        subscriptionManager.cancel();
        super.cancel();
    }

    /**
     * First step: unpacks the combined network info and location and starts the subscriber-id
     * fetch. The later steps are nested here and carry forward, as fields, the values they need.
     */
    private static class NetworkInfoLocationCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<Object[], CreateFonseV3AuthenticationSessionOperation> {


        NetworkInfoLocationCallback(SCRATCHSubscriptionManager childSubscriptionManager, CreateFonseV3AuthenticationSessionOperation parent) {
            super(childSubscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, Object[] values, CreateFonseV3AuthenticationSessionOperation parent) {
            AuthnzNetworkInfoProvider.NetworkInfo networkInfo = (AuthnzNetworkInfoProvider.NetworkInfo) values[0];
            AuthnzLocation location = (AuthnzLocation) values[1];

            // With the factory shown alongside, this is either a network lookup or an operation
            // already finished with a stored or null id.
            SCRATCHOperation<NSIId> fetchSubIdOperation = parent.fetchSubscriberIdOperationFactory.createNew(networkInfo);
            childSubscriptionManager.add(fetchSubIdOperation);
            // Subscribing to the finish event before start() means a result raised during start is
            // not missed.
            fetchSubIdOperation.didFinishEvent().subscribe(new CreateFonseV3AuthenticationSessionOperation.NetworkInfoLocationCallback.SubscriberIdCallback(childSubscriptionManager, parent, networkInfo, location));
            fetchSubIdOperation.start();
        }

        /**
         * Second step: keeps the network info and location as fields because the subscriber-id
         * result alone does not hold them.
         */
        private static class SubscriberIdCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<SCRATCHOperationResult<NSIId>, CreateFonseV3AuthenticationSessionOperation> {

            private final AuthnzNetworkInfoProvider.NetworkInfo networkInfo;
            private final AuthnzLocation location;

            SubscriberIdCallback(SCRATCHSubscriptionManager childSubscriptionManager, CreateFonseV3AuthenticationSessionOperation parent, AuthnzNetworkInfoProvider.NetworkInfo networkInfo, AuthnzLocation location) {
                super(childSubscriptionManager, parent);
                this.networkInfo = networkInfo;
                this.location = location;
            }

            @Override
            protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, SCRATCHOperationResult<NSIId> result, CreateFonseV3AuthenticationSessionOperation parent) {
                // A cancelled fetch stops the chain here, but a failed one does not: the chain
                // goes on with a null subscriber id. Example: the fetch ends with errors, so
                // isSuccess is false, subscriberId becomes null, and authentication still runs.
                if (!result.isCancelled()) {
                    String subscriberId = result.isSuccess() ? result.getSuccessValue().getSubscriberId() : null;
                    AuthnzCredentials credentials = parent.credentials;
                    AuthenticationStrategy authenticationStrategy = parent.authnzAuthenticationFactory.createAuthenticationStrategy();
                    // The request time is read from the current environment's server-time provider
                    // at this moment, not from the device clock kept by the operation.
                    SCRATCHOperation<AuthnzSession> authenticationOperation = authenticationStrategy.createAuthenticationOperation(location, networkInfo, subscriberId, credentials, parent.authnzV3V4Connector, EnvironmentFactory.currentEnvironment.provideServerTimeDateProvider().now());
                    childSubscriptionManager.add(authenticationOperation);
                    // The organization is taken from the credentials now and passed forward so the
                    // last step can attach it to the session.
                    authenticationOperation.didFinishEvent().subscribe(new CreateFonseV3AuthenticationSessionOperation.NetworkInfoLocationCallback.AuthenticationOperationCallback(childSubscriptionManager, parent, credentials.getOrganization()));
                    authenticationOperation.start();
                }
            }
        }

        /**
         * Final step: maps the authentication result onto this operation's own result.
         */
        private static class AuthenticationOperationCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<SCRATCHOperationResult<AuthnzSession>, CreateFonseV3AuthenticationSessionOperation> {
            private final AuthnzOrganization organization;

            AuthenticationOperationCallback(SCRATCHSubscriptionManager childSubscriptionManager, CreateFonseV3AuthenticationSessionOperation parent, AuthnzOrganization organization) {
                super(childSubscriptionManager, parent);
                this.organization = organization;
            }

            @Override
            protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, SCRATCHOperationResult<AuthnzSession> result, CreateFonseV3AuthenticationSessionOperation parent) {
                // A cancelled result dispatches nothing. On success, feature availability is
                // computed per TV account from the session and preferences, and the session is
                // built with the device clock and the IGNORED update reason. Otherwise, if errors
                // exist, they become this operation's errors.
                if (!result.isCancelled()) {
                    if (result.isSuccess()) {
                        ApplicationPreferences applicationPreferences = parent.applicationPreference;
                        Map<AuthnzSessionTvAccount, FonseFeaturesAvailability> featuresAvailability = AuthenticationUtils.getFeaturesAvailabilityPerTvAccount(result.getSuccessValue(), applicationPreferences);
                        FonseV3AuthenticationSession session = new FonseV3AuthenticationSession(result.getSuccessValue(), applicationPreferences, featuresAvailability, parent.deviceTimeDateProvider, AuthenticationUpdateReason.IGNORED, organization);
                        parent.dispatchSuccess(session);
                    } else if (result.hasErrors()) {
                        parent.dispatchOperationResultWithErrors(result.getErrors());
                    }
                }
            }
        }

    }
}
