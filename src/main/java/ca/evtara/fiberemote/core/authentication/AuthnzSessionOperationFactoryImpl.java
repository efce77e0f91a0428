/*
 * Builds authentication sessions by handing injected collaborators to session-creation steps; it
 * holds no mutable state. The V3 path passes every dependency, plus the current location, to a
 * CreateFonseV3AuthenticationSessionOperation. The V5 path first checks both tokens. It then asks
 * the V5 connector for a session using only the access token, pairs that session with both tokens,
 * and turns the pair into a FonseV5AuthenticationSession.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.connector.AuthnzMobileAuthenticationFactory;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseV3AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorTokens;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorTokensImpl;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v5.AuthnzV5ConnectorService;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

public class AuthnzSessionOperationFactoryImpl implements AuthnzSessionOperationFactory {

    private final AuthnzMobileAuthenticationFactory authnzMobileAuthenticationFactory;
    /**
     * Never read here; it is only passed on to each V3 operation.
     */
    private final SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfo;
    private final FetchSubscriberIdOperationFactory fetchSubscriberIdOperationFactory;
    private final AuthnzLocationProvider authnzLocationProvider;
    private final AuthnzV3V4Connector authnzV3V4Connector;
    private final AuthnzV5ConnectorService authnzV5ConnectorService;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDateProvider deviceTimeDateProvider;

    public AuthnzSessionOperationFactoryImpl(AuthnzMobileAuthenticationFactory authnzMobileAuthenticationFactory,
                                             SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfo,
                                             FetchSubscriberIdOperationFactory fetchSubscriberIdOperationFactory,
                                             AuthnzLocationProvider authnzLocationProvider,
                                             AuthnzV3V4Connector authnzV3V4Connector,
                                             AuthnzV5ConnectorService authnzV5ConnectorService,
                                             ApplicationPreferences applicationPreferences,
                                             SCRATCHOperationQueue operationQueue,
                                             SCRATCHDispatchQueue dispatchQueue,
                                             SCRATCHDateProvider deviceTimeDateProvider) {
        this.authnzMobileAuthenticationFactory = authnzMobileAuthenticationFactory;
        this.networkInfo = networkInfo;
        this.fetchSubscriberIdOperationFactory = fetchSubscriberIdOperationFactory;
        this.authnzLocationProvider = authnzLocationProvider;
        this.authnzV3V4Connector = authnzV3V4Connector;
        this.authnzV5ConnectorService = authnzV5ConnectorService;
        this.applicationPreferences = applicationPreferences;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.deviceTimeDateProvider = deviceTimeDateProvider;
    }

    @Override
    public SCRATCHOperation<FonseV3AuthenticationSession> createFonseV3AuthnzSessionOperation(AuthnzCredentials credentials) {
        // location() is called once for each created operation, at creation time. Two operations
        // made at different moments can therefore carry different locations.
        return new CreateFonseV3AuthenticationSessionOperation(
                authnzLocationProvider.location(),
                authnzMobileAuthenticationFactory,
                fetchSubscriberIdOperationFactory,
                networkInfo,
                authnzV3V4Connector,
                credentials,
                applicationPreferences,
                operationQueue,
                dispatchQueue,
                deviceTimeDateProvider);
    }

    @Override
    public SCRATCHPromise<FonseV5AuthenticationSession> createFonseV5AuthnzSessionPromise(String accessToken, String refreshToken, AuthnzOrganization authnzOrganization) {
        // The checks run before any network call. Each failure logs its own analytics event and
        // returns an already-rejected promise with code 0, so callers see the failure through the
        // promise, not as an exception. The access token is checked first: if both tokens are
        // blank, only MULTIFACTOR_BLANK_ACCESS_TOKEN is logged and the error says the access token
        // is required.
        if (StringUtils.isBlank(accessToken)) {
            FonseAnalyticsLog.event(FonseAnalyticsEventName.MULTIFACTOR_BLANK_ACCESS_TOKEN);
            return SCRATCHPromise.<FonseV5AuthenticationSession>rejected(new SCRATCHError(0, "Access Token is required"));
        }
        if (StringUtils.isBlank(refreshToken)) {
            FonseAnalyticsLog.event(FonseAnalyticsEventName.MULTIFACTOR_BLANK_REFRESH_TOKEN);
            return SCRATCHPromise.<FonseV5AuthenticationSession>rejected(new SCRATCHError(0, "Refresh Token is required"));
        }
        // The refresh token is not sent to createSession. It travels only inside the pair built by
        // the next step, so the final session can still hold both tokens.
        return authnzV5ConnectorService.createSession(accessToken, authnzOrganization)
                .onSuccessReturn(new PairAuthnzSessionAndMultiFactorTokensFunction(accessToken, refreshToken))
                .onSuccessReturn(new CreateFonseV5AuthenticationSession(deviceTimeDateProvider, applicationPreferences, authnzOrganization));
    }

    /**
     * Builds one MultiFactorTokens instance when constructed and pairs that same instance with
     * every session passed to apply.
     */
    private static class PairAuthnzSessionAndMultiFactorTokensFunction implements SCRATCHFunction<AuthnzSession, SCRATCHPromise<SCRATCHPair<AuthnzSession, MultiFactorTokens>>> {

        private final MultiFactorTokens multiFactorTokens;

        PairAuthnzSessionAndMultiFactorTokensFunction(String accessToken, String refreshToken) {
            this.multiFactorTokens = MultiFactorTokensImpl.builder()
                                                          .access_token(accessToken)
                                                          .refresh_token(refreshToken)
                                                          .build();
        }

        @Override
        public SCRATCHPromise<SCRATCHPair<AuthnzSession, MultiFactorTokens>> apply(AuthnzSession input) {
            return SCRATCHPromise.<SCRATCHPair<AuthnzSession, MultiFactorTokens>>resolved(SCRATCHPair.with(input, multiFactorTokens));
        }
    }


}
