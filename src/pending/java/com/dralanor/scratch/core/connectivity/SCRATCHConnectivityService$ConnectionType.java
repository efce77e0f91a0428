package com.dralanor.scratch.core.connectivity;

/**
 * Enumeration representing all possible internet connection types.
 */
public enum SCRATCHConnectivityService$ConnectionType {
    /**
     * NO_INTERNET covers both a missing and a disconnected active network.
     */
    NO_INTERNET, MOBILE, WIFI, ETHERNET
}
