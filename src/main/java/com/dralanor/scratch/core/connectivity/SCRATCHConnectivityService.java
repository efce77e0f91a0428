package com.dralanor.scratch.core.connectivity;

/**
 * Connectivity of the device.
 */
public interface SCRATCHConnectivityService {

    /**
     * Enumeration representing all possible internet connection types. NO_INTERNET covers both a
     * missing and a disconnected active network.
     */
    enum ConnectionType {
        NO_INTERNET, MOBILE, WIFI, ETHERNET
    }
}
