package com.evtara.cts.iptv.companion.sdk.network;

/**
 * Kind of the active network, as published by AndroidConnectivityPublisher.
 */
public enum ConnectivityState {
    NONE,
    WIFI,
    ETHERNET,
    CELLULAR
}
