package com.evtara.cts.iptv.companion.sdk.stb;

import com.evtara.cts.iptv.companion.sdk.util.PropertyObservable;

/**
 * A set-top box found on the local network by SSDP discovery.
 */
public interface STB extends PropertyObservable {

    /**
     * @return the unique service name the box announces itself with
     */
    String getUsn();

    String getIpAddress();

    String getFriendlyName();
}
