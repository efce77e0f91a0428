/*
 * Derives the network type of the active TV account and republishes it as an observable.
 * setAuthenticationNetworkType pairs the active account stream with the session state stream. On
 * each pair, the static consumer takes the master TV account of the active account, maps it to its
 * network or to UNKNOWN when there is none, logs it and pushes it into a behavior subject.
 * getAuthenticationNetworkType exposes that subject to callers.
 */
package ca.evtara.fiberemote.core.fonse.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationService.ActiveTvAccountInfo;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.fonse.AuthenticationNetworkType;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair.PairValue;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

public class AuthenticationNetworkTypeImpl implements AuthenticationNetworkType
{
    /**
     * Holds the combined-stream subscription; each call to setAuthenticationNetworkType adds one
     * more subscription to it.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final SCRATCHBehaviorSubject<NetworkType> authenticationNetworkType = SCRATCHObservables.behaviorSubject();
    protected final Logger logger = LoggerFactory.withName(this).withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();

    @Override
    public void setAuthenticationNetworkType(SCRATCHObservable<ActiveTvAccountInfo> activeTvAccount, SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> authenticationSessionState)
    {
        SCRATCHObservableCombinePair<ActiveTvAccountInfo, SCRATCHStateData<AuthenticationSession>> combinedAuthService = new SCRATCHObservableCombinePair<>(activeTvAccount, authenticationSessionState);
        // this is passed as the consumer's second argument, which lets the static
        // NotifyAuthenticationNetworkType reach the instance's logger and subject without keeping
        // a reference of its own.
        combinedAuthService.subscribe(subscriptionManager, this, new NotifyAuthenticationNetworkType());
    }

    @Override
    public SCRATCHObservable<NetworkType> getAuthenticationNetworkType()
    {
        return authenticationNetworkType;
    }

    private static class NotifyAuthenticationNetworkType implements SCRATCHConsumer2<PairValue<ActiveTvAccountInfo, SCRATCHStateData<AuthenticationSession>>, AuthenticationNetworkTypeImpl>
    {
        @Override
        public void accept(PairValue<ActiveTvAccountInfo, SCRATCHStateData<AuthenticationSession>> pairValue, AuthenticationNetworkTypeImpl authenticationNetworkTypeServiceAdapter)
        {
            // Only the account side of the pair is read: a new session state still runs this
            // method, but the session value itself is not used.
            TvAccount masterTvAccount = pairValue.first().getActiveTvAccount().getMasterTvAccount();

            authenticationNetworkTypeServiceAdapter.logger.d("Notify authenticationNetworkType %s", processNewTvAccount(masterTvAccount));

            authenticationNetworkTypeServiceAdapter.authenticationNetworkType.notifyEventIfChanged(processNewTvAccount(masterTvAccount));
        }

        private NetworkType processNewTvAccount(TvAccount masterTvAccount)
        {
            // A missing master account maps to NetworkType.UNKNOWN rather than null, so the
            // subject is given a NetworkType on every pair.
            NetworkType networkType = masterTvAccount != null ? masterTvAccount.getNetwork() : NetworkType.UNKNOWN;
            return networkType;
        }
    }
}
