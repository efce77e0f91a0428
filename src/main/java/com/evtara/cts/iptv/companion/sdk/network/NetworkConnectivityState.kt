package com.evtara.cts.iptv.companion.sdk.network

import android.net.NetworkInfo

/**
 * @param connectivityState connectivity of current active network
 * @param networkInfo information of current active network. may be null
 */
data class NetworkConnectivityState(
    val connectivityState: ConnectivityState,
    val networkInfo: NetworkInfo?
)
