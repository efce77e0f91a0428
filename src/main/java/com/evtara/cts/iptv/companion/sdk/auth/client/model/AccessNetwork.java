package com.evtara.cts.iptv.companion.sdk.auth.client.model;

/**
 * Network the credentials are sent from.
 */
public enum AccessNetwork {
    WIFI,
    MOBILE
}
