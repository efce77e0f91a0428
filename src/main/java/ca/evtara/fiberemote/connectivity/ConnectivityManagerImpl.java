/*
 * Tracks the connection type and network name reported by the SDK connectivity monitor, and pushes
 * them, with the carrier name, to registered listeners. It also logs analytics events for
 * connections and disconnections. The constructor registers with the monitor and seeds the state
 * from it, and an app-visibility observable switches reporting on and off. On a disconnection
 * while reporting, a once-a-minute poll gathers non-loopback IPv4 addresses, and each distinct
 * result triggers an HTTP check whose status or error code goes into a disconnection event. A
 * reconnection while reporting logs a connected event with the time spent offline and cancels the
 * poll.
 */
package ca.evtara.fiberemote.connectivity;

import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventDefinition;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEvents$NetworkConnected;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEvents$NetworkDisconnected;
import ca.evtara.fiberemote.core.connectivity.Connectivity;
import ca.evtara.fiberemote.core.connectivity.ConnectivityManager;
import ca.evtara.fiberemote.core.connectivity.ConnectivityManagerListener;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestCallback;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class ConnectivityManagerImpl implements ConnectivityManager, ConnectivityMonitor.ConnectivityStateListener {

    private final Logger logger = LoggerFactory.withName("ConnectivityManager").withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();

    /**
     * Listeners are kept in registration order, and each one is called on every connect and
     * disconnect.
     */
    private final List<ConnectivityManagerListener> listeners = new ArrayList<ConnectivityManagerListener>();
    /**
     * Owns the app-visibility subscription and every per-disconnection poll manager added in
     * startMonitoringNetworkDisconnected.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
    private final ConnectivityMonitor connectivityMonitor;
    private final SCRATCHHttpRequestFactory httpRequestFactory;
    /**
     * The constructor overwrites this at once from the monitor's current network type.
     */
    private Connectivity connectivity = Connectivity.UNKNOWN;
    private String networkName;
    /**
     * Stays false until the visibility observable emits true.
     */
    private boolean isReportingConnectivity = false;
    /**
     * Replaced on each reported disconnection. The first instance holds no subscriptions.
     */
    private SCRATCHSubscriptionManager disconnectedSubscriptionManager = new SCRATCHSubscriptionManager();
    private final TelephonyManager telephonyManager;
    private final GetIpMapper getIpMapper = new GetIpMapper();

    @Nullable
    private KompatInstant lastDisconnectionDate = null;

    public ConnectivityManagerImpl(CompanionSDK companionSDK, Context context, SCRATCHObservable<Boolean> isAppShowingObservable) {
        this.httpRequestFactory = EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().createHttpRequestFactory();
        this.connectivityMonitor = companionSDK.getConnectivityMonitor();
        // Registering as the state listener means later changes arrive through onNetworkConnected
        // and onNetworkDisconnected.
        connectivityMonitor.addConnectivityStateListener(this);
        // A null current type is recorded as NONE.
        setConnectivityInfo(connectivityMonitor.getCurrentNetworkType());
        networkName = connectivityMonitor.getNetworkIdentity();
        // The TelephonyManager is used only to read the carrier name sent to listeners.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Disconnection reporting is only active while the observable emits true
        isAppShowingObservable.subscribe(subscriptionManager, new SCRATCHConsumer<Boolean>() {
            @Override
            public void accept(Boolean isShowing) {
                setConnectivityReporting(isShowing);
            }
        });
    }

    /**
     * Turning reporting off cancels any running disconnection poll. Turning it on starts nothing;
     * only the next disconnection does.
     */
    private void setConnectivityReporting(boolean isReportingConnectivity) {
        this.isReportingConnectivity = isReportingConnectivity;
        if (!isReportingConnectivity) {
            disconnectedSubscriptionManager.cancel();
        }
    }

    private void setConnectivityInfo(@Nullable ConnectivityMonitor.NetworkType networkType) {
        this.connectivity = networkType != null ? getConnectivityFromCompanionSdkNetworkType(networkType) : Connectivity.NONE;
    }

    /**
     * MOBILE and WIFI map one to one, and any other monitor type becomes UNKNOWN.
     */
    private Connectivity getConnectivityFromCompanionSdkNetworkType(ConnectivityMonitor.NetworkType networkType) {
        final Connectivity connectivity;
        switch (networkType) {
            case MOBILE: {
                connectivity = Connectivity.MOBILE;
                break;
            }
            case WIFI: {
                connectivity = Connectivity.WIFI;
                break;
            }
            default:
                connectivity = Connectivity.UNKNOWN;
                break;
        }
        return connectivity;
    }

    @Override
    public void onNetworkConnected(ConnectivityMonitor.NetworkType networkType, String currentSsid, String networkName) {
        logger.d("onNetworkConnected %s", networkType);
        this.networkName = networkName;

        // Listeners are updated before the reporting check, so they see the new state whether or
        // not reporting is on.
        setConnectivityInfo(networkType);
        notifyConnectivityListeners();

        if (isReportingConnectivity) {
            reportNetworkConnected(networkType, currentSsid, networkName);
            // Stops the disconnection poll once the reconnection has been reported.
            disconnectedSubscriptionManager.cancel();
        }
    }

    private void reportNetworkConnected(ConnectivityMonitor.NetworkType networkType, String currentSsid, String networkName) {

        // Stays null when no disconnection time is recorded, for example on the first connection
        // after startup.
        Integer disconnectedSeconds = null;
        if (lastDisconnectionDate != null) {
            // For example, a disconnect at 10:00:00 and a reconnect at 10:01:30 give 90. Clearing
            // the date means a later connection with no new disconnection reports null.
            disconnectedSeconds = (int) SCRATCHDateUtils.secondsBetweenDates(lastDisconnectionDate, KompatClock.System.INSTANCE.now());
            lastDisconnectionDate = null;
        }

        logAnalyticsEvent(new FonseAnalyticsEvents$NetworkConnected(networkType.toString(), currentSsid, networkName, disconnectedSeconds));
    }

    private void logAnalyticsEvent(AnalyticsEventDefinition event) {
        EnvironmentFactory.currentEnvironment.provideAnalyticsService().logEvent(event);
    }

    @Override
    public void onNetworkDisconnected(@Nullable NetworkInfo networkInfo) {
        // The network name is cleared to an empty string, not to null, before listeners are told.
        this.networkName = "";
        this.connectivity = Connectivity.NONE;
        notifyConnectivityListeners();

        // The time is recorded even when not reporting, so a reconnection reported later can still
        // measure the gap.
        lastDisconnectionDate = KompatClock.System.INSTANCE.now();

        if (isReportingConnectivity) {
            startMonitoringNetworkDisconnected(networkInfo);
        }
    }

    private void startMonitoringNetworkDisconnected(@Nullable NetworkInfo networkInfo) {
        // Cancelling the previous poll before replacing its manager keeps at most one poll
        // running.
        disconnectedSubscriptionManager.cancel();
        disconnectedSubscriptionManager = new SCRATCHSubscriptionManager();
        // Adding it to the auto-cleanup manager also ties the new poll's lifetime to that manager.
        subscriptionManager.add(disconnectedSubscriptionManager);

        // A null NetworkInfo gives an empty reason.
        String disconnectionReason = networkInfo == null ? "" : networkInfo.getReason();
        // The first tick fires at once and then one fires every minute. Each tick is mapped to the
        // current IPv4 list, and distinctUntilChanged drops ticks whose list equals the previous
        // one. So a check runs at the start and then only when the addresses change, with delivery
        // on the environment's dispatch queue.
        SCRATCHObservables
                .interval(SCRATCHDuration.ofZero(), SCRATCHDuration.ofMinutes(1))
                .map(getIpMapper)
                .distinctUntilChanged()
                .observeOn(EnvironmentFactory.currentEnvironment.provideDispatchQueue())
                .subscribe(disconnectedSubscriptionManager, new IpAddressesConsumer(disconnectionReason));
    }

    @Override
    public void forceStateUpdate() {
        connectivityMonitor.updateNetworkState();
    }

    private void checkConnectivityAndLogDisconnectionEvent(final String disconnectionReason, final String disconnectedServerIpAddress) {
        String url = "http://connectivitycheck.gstatic.com";

        // Posts with empty parameter and header maps, a null body and caching bypassed. A response
        // and an error both log the same disconnection event, taking the code from the response
        // status or from the error.
        httpRequestFactory.createNewPostRequest(url, new HashMap<String, Object>(), new HashMap<String, String>(), null, 5, SCRATCHHttpOperationCachePolicy.RELOAD_IGNORING_CACHE_DATA, false).execute(new SCRATCHHttpRequestCallback() {
            @Override
            public void didReceiveResponse(SCRATCHHttpResponse response) {
                logAnalyticsEvent(new FonseAnalyticsEvents$NetworkDisconnected(disconnectionReason, disconnectedServerIpAddress, response.getStatusCode()));
            }

            @Override
            public void didReceiveError(SCRATCHHttpError error) {
                logAnalyticsEvent(new FonseAnalyticsEvents$NetworkDisconnected(disconnectionReason, disconnectedServerIpAddress, error.getHttpCode()));
            }
        });
    }

    @Override
    public void registerListener(ConnectivityManagerListener listener) {
        // A new listener gets the current state at once instead of waiting for the next change.
        // Registering the same listener twice makes it be called twice.
        this.listeners.add(listener);
        listener.connectivityChanged(networkName, connectivity, getNetworkOperatorName());
    }

    private void notifyConnectivityListeners() {
        for (ConnectivityManagerListener listener : listeners) {
            listener.connectivityChanged(networkName, connectivity, getNetworkOperatorName());
        }
    }

    private String getNetworkOperatorName() {
        // The carrier name is read fresh on each notification, not cached.
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * The tick number given to apply is ignored; only the current interface addresses matter.
     */
    private static class GetIpMapper implements SCRATCHFunction<Integer, List<String>> {

        @Override
        public List<String> apply(Integer value) {
            List<String> ipAddresses = new ArrayList<String>();
            try {
                Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaceEnumeration.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                    for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddress.nextElement();
                        // Only non-loopback IPv4 addresses are kept, so IPv6 addresses never
                        // appear in the event.
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            ipAddresses.add(inetAddress.getHostAddress());
                        }
                    }
                }
            } catch (Exception e) {
                // The exception text goes into the list, so the event still carries something, and
                // any addresses gathered before the failure remain.
                ipAddresses.add(e.toString());
            }
            return ipAddresses;
        }
    }

    /**
     * Not static, because it calls the outer instance's check method.
     */
    private class IpAddressesConsumer implements SCRATCHConsumer<List<String>> {

        private final String disconnectionReason;

        public IpAddressesConsumer(String disconnectionReason) {
            this.disconnectionReason = disconnectionReason;
        }

        @Override
        public void accept(List<String> ipAddresses) {
            checkConnectivityAndLogDisconnectionEvent(disconnectionReason, SCRATCHStringUtils.join(ipAddresses, ","));
        }
    }

}
