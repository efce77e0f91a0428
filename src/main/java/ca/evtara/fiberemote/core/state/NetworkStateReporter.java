/*
 * Logs an analytics network-change event every time the network state observable emits, for as
 * long as the daemon runs. The subscription is registered with the daemon's subscription manager,
 * so it ends when that manager is cancelled.
 */
package ca.evtara.fiberemote.core.state;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class NetworkStateReporter extends Daemon {
    private final AnalyticsService analyticsService;
    private final NetworkStateService networkStateService;

    public NetworkStateReporter(AnalyticsService analyticsService, NetworkStateService networkStateService) {
        this.analyticsService = analyticsService;
        this.networkStateService = networkStateService;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        networkStateService
            .networkState()
            .subscribe(subscriptionManager, new NetworkChangedCallback(analyticsService));
    }

    /**
     * Static, so the callback keeps only the analytics service and no reference to the enclosing
     * daemon.
     */
    private static class NetworkChangedCallback implements SCRATCHConsumer<NetworkState> {
        private final AnalyticsService analyticsService;

        public NetworkChangedCallback(final AnalyticsService analyticsService) {
            this.analyticsService = analyticsService;
        }

        @Override
        public void accept(NetworkState networkState) {
            // A state that is not connected is reported with the offline type's key, whatever
            // network type it carries. Only connected states report their own type.
            final String networkType = (networkState.isConnected() ? networkState.getNetworkType() : NetworkType.OFFLINE).getKey();

            final AnalyticsEventParametersImpl parameters = new AnalyticsEventParametersImpl();
            parameters.addParameter(FonseAnalyticsEventParamName.NETWORK_TYPE, networkType);
            // The time-since-change parameter is always sent as 0 by this callback.
            parameters.addParameter(FonseAnalyticsEventParamName.TIME_SINCE_NETWORK_CHANGE_IN_SECONDS, 0);

            analyticsService.logEvent(FonseAnalyticsEventName.NETWORK_CHANGED, parameters);
        }
    }
}
