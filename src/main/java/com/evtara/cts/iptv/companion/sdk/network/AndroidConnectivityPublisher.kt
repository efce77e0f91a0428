/*
 * Publishes the device's network connectivity as NetworkConnectivityState events on a behavior
 * subject. attach first emits the current state, then registers a callback for networks with the
 * internet capability. Each availability or capability change re-reads the active network and
 * emits again, while a loss emits NONE only when no active network is still connected. detach
 * unregisters the callback, so attach and detach must be paired; the cancelable returned by attach
 * detaches when it is cancelled.
 */
package com.evtara.cts.iptv.companion.sdk.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import com.dralanor.scratch.core.attachable.SCRATCHAttachable
import com.dralanor.scratch.core.attachable.SCRATCHAutoDetachOnCancelCancelable
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservables

/**
 * Observes the current network state of the device and updates [state] when the state changes
 */
class AndroidConnectivityPublisher(
    application: Context
) : SCRATCHAttachable {
    val state: SCRATCHBehaviorSubject<NetworkConnectivityState> =
        SCRATCHObservables.behaviorSubject<NetworkConnectivityState>()

    private val connectivityManager: ConnectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networkRequest: NetworkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            state.notifyEvent(getActiveNetworkState())
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            state.notifyEvent(getActiveNetworkState())
        }

        override fun onLost(network: Network) {
            super.onLost(network)

            // Losing one network does not by itself mean the device is offline, so nothing is
            // emitted while some other active network is still connected.
            val currentNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
            val isCurrentConnected = currentNetwork?.isConnected ?: false

            if (!isCurrentConnected) {
                state.notifyEvent(NetworkConnectivityState(ConnectivityState.NONE, currentNetwork))
            }
        }
    }

    /**
     * On API 23 and above, the state comes from the transports of the active network; below that,
     * it comes from the legacy type of the active NetworkInfo. When the capabilities or the info
     * are null, the state falls back to NONE.
     */
    private fun getActiveNetworkState(): NetworkConnectivityState =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkInfo = connectivityManager.getNetworkInfo(connectivityManager.activeNetwork)
            val capabilities = connectivityManager
                .getNetworkCapabilities(connectivityManager.activeNetwork)

            val state = capabilities?.asConnectivityState() ?: ConnectivityState.NONE

            NetworkConnectivityState(state, networkInfo)
        } else {
            val networkInfo = connectivityManager.activeNetworkInfo
            val state = connectivityManager.activeNetworkInfo?.asConnectivityState()
                ?: ConnectivityState.NONE

            NetworkConnectivityState(state, networkInfo)
        }

    override fun attach(): SCRATCHCancelable {
        // Emitting before registering gives subscribers a value right away, even if the callback
        // never fires.
        state.notifyEvent(getActiveNetworkState())
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)

        return SCRATCHAutoDetachOnCancelCancelable.wrap(this)
    }

    override fun detach() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}

/**
 * Transports are checked in order, so a network with both Wi-Fi and VPN reports WIFI. A VPN alone
 * also maps to WIFI, and any other transport maps to CELLULAR.
 */
@RequiresApi(Build.VERSION_CODES.M)
private fun NetworkCapabilities.asConnectivityState(): ConnectivityState =
    when {
        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectivityState.WIFI
        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectivityState.ETHERNET
        hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> ConnectivityState.WIFI
        else -> ConnectivityState.CELLULAR
    }

private fun NetworkInfo.asConnectivityState(): ConnectivityState =
    when (this.type) {
        ConnectivityManager.TYPE_MOBILE -> ConnectivityState.CELLULAR
        ConnectivityManager.TYPE_WIFI -> ConnectivityState.WIFI
        ConnectivityManager.TYPE_ETHERNET -> ConnectivityState.ETHERNET
        else -> ConnectivityState.NONE
    }
