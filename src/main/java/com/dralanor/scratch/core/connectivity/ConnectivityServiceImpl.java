/*
 * Receives system broadcasts, reads the active network from the Android ConnectivityManager, and
 * publishes the resulting connection type on a behavior subject. Each broadcast fetches the
 * manager from the receiving context and maps the network to MOBILE, WIFI, ETHERNET or
 * NO_INTERNET. The result is pushed only when it differs from the last published one.
 */
package com.dralanor.scratch.core.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Service using the operating system's connectivity service to get information about the network connectivity.
 */
public class ConnectivityServiceImpl extends BroadcastReceiver {
    private static final String TAG = ConnectivityServiceImpl.class.getName();

    private SCRATCHBehaviorSubject<SCRATCHConnectivityService.ConnectionType> connectionTypeObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Assigned only in onReceive, so getConnectionType relies on a broadcast having arrived first.
     */
    private ConnectivityManager connectivityManager;

    public SCRATCHConnectivityService.ConnectionType getConnectionType() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing or disconnected network yields NO_INTERNET, and only a connected network
        // reaches the type switch.
        if (networkInfo != null && networkInfo.isConnected()) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:   // If connected by mobile network
                    return SCRATCHConnectivityService.ConnectionType.MOBILE;
                case ConnectivityManager.TYPE_WIFI:     // If connected by wifi network
                    return SCRATCHConnectivityService.ConnectionType.WIFI;
                case ConnectivityManager.TYPE_ETHERNET: // If connected by ethernet network
                    return SCRATCHConnectivityService.ConnectionType.ETHERNET;
                default:
                    Log.w(TAG, "Unsupported connection type = " + networkInfo.getTypeName());
                    // Null marks a type that has no mapping; refreshNetworkInfo skips it, so the
                    // previously published type stays current.
                    return null;
            }
        }
        return SCRATCHConnectivityService.ConnectionType.NO_INTERNET;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Re-fetched from the receiving context on each broadcast before the network state is
        // re-read.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        refreshNetworkInfo();
    }

    private void refreshNetworkInfo() {
        SCRATCHConnectivityService.ConnectionType connectionType = getConnectionType();
        if (connectionType != null) {
            setConnectionType(connectionType);
        }
    }

    private void setConnectionType(SCRATCHConnectivityService.ConnectionType connectiontype) {
        SCRATCHConnectivityService.ConnectionType lastConnectionType = connectionTypeObservable.getLastResult();
        // Identity comparison suffices for enum constants: WIFI followed by WIFI publishes
        // nothing, while WIFI followed by MOBILE notifies subscribers.
        if (lastConnectionType != connectiontype) {
            Log.d(TAG, "New connection type = " + connectiontype);
            connectionTypeObservable.notifyEvent(connectiontype);
        }
    }
}
