/*
 * Publishes the network state as a behavior subject driven by ConnectivityMonitor callbacks:
 * access network, network identity, availability, subscriber id and SIM operator. The constructor
 * emits a first value with no subscriber id. Each connection starts a sub-id lookup through
 * FonseNSIConnector, and its result is emitted only if that lookup is still the latest one. A
 * disconnect drops interest in any pending lookup and emits the last value again, marked
 * unavailable. Every emission goes through notifyEventIfChanged, so equal states are not repeated.
 */
package ca.evtara.fiberemote.authentication;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.impl.NetworkInfoImpl;
import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;
import ca.evtara.fiberemote.core.fonse.ws.connector.NSIId;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzAccessNetwork;

import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public class AndroidAuthnzNetworkInfoProvider implements AuthnzNetworkInfoProvider, ConnectivityMonitor.ConnectivityStateListener
{
    private final TelephonyManager telephonyMgr;
    private final FonseNSIConnector fonseNSIConnector;

    private final SCRATCHBehaviorSubject<NetworkInfo> networkInfo = SCRATCHObservables.behaviorSubject();
    /**
     * Holds the only lookup whose result may still be published; volatile so that writes from the
     * connectivity callbacks are seen where the finish handler reads it.
     */
    private volatile SCRATCHOperation<NSIId> pendingGetSubId;

    public AndroidAuthnzNetworkInfoProvider(ConnectivityMonitor connectivityMonitor, Context context, FonseNSIConnector fonseNSIConnector)
    {
        this.telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.fonseNSIConnector = fonseNSIConnector;
        connectivityMonitor.addConnectivityStateListener(this);
        // Availability is taken from having a network type, and the subscriber id stays unknown
        // until a connection triggers a lookup.
        notifyCurrentNetworkInfo(null, connectivityMonitor.getCurrentNetworkType(), connectivityMonitor.getNetworkIdentity(), connectivityMonitor.getCurrentNetworkType() != null);
    }

    @Override
    public SCRATCHObservable<NetworkInfo> networkInfo()
    {
        return networkInfo;
    }

    @Override
    public void onNetworkConnected(ConnectivityMonitor.NetworkType connectionType, String extraInfo, final String wifiIdentity)
    {
        SCRATCHOperation<NSIId> getSubId = fonseNSIConnector.createGetSubIdOperation();
        // Recording the operation lets its handler spot stale results. Example: connect A, then
        // connect B; if A finishes after that, A's id is ignored because pendingGetSubId now
        // points to B.
        pendingGetSubId = getSubId;
        // first() handles only the first finish event, and the handler is subscribed before start
        // so it is in place when the operation finishes.
        getSubId.didFinishEvent().first().subscribe((token, nsiIdResult) -> {
            if (pendingGetSubId == getSubId)
            {
                // The success value is passed on as is, and notifyCurrentNetworkInfo turns a null
                // id into a null subscriber id.
                notifyCurrentNetworkInfo(nsiIdResult.getSuccessValue(), connectionType, wifiIdentity, true);
            }
        });
        getSubId.start();
    }

    @Override
    public void onNetworkDisconnected(android.net.NetworkInfo cachedNetworkInfo)
    {
        pendingGetSubId = null;
        // Depends on the constructor having emitted, so getLastResult has a value to copy.
        NetworkInfo lastNetworkInfo = networkInfo.getLastResult();
        // Only the availability flag changes; type, identity, subscriber id and operator keep
        // their last values.
        networkInfo.notifyEventIfChanged(new NetworkInfoImpl(lastNetworkInfo.getAccessNetwork(), lastNetworkInfo.getNetworkIdentity(), false,
                lastNetworkInfo.getSubscriberId(), lastNetworkInfo.getMobileOperator()));
    }

    private void notifyCurrentNetworkInfo(NSIId nsiId, ConnectivityMonitor.NetworkType connectionType, String wifiIdentity, boolean isAvailable)
    {
        // The SIM operator is read from TelephonyManager on every emission.
        networkInfo.notifyEventIfChanged(new NetworkInfoImpl(getAccessNetwork(connectionType), wifiIdentity, isAvailable, nsiId == null ? null : nsiId.getSubscriberId(), telephonyMgr.getSimOperator()));
    }

    /**
     * A null type and any type other than WIFI or MOBILE map to null.
     */
    @Nullable
    private AuthnzAccessNetwork getAccessNetwork(ConnectivityMonitor.NetworkType networkType)
    {
        if (networkType == null)
        {
            return null;
        }
        switch (networkType)
        {
            case WIFI:
                return AuthnzAccessNetwork.WIFI;

            case MOBILE:
                return AuthnzAccessNetwork.MOBILE;

            default:
                return null;
        }
    }
}
