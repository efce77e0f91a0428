package com.evtara.cts.iptv.companion.sdk.stb.pairing;

/**
 * A pairing code that was found, waiting for the names of the box and of this device.
 */
public interface PairingResult {

    String getCode();

    String getTvAccountId();

    /**
     * @return the id of the box
     */
    String getDeviceId();

    String getStbName();

    void setStbName(String stbName);

    String getDeviceName();

    void setDeviceName(String deviceName);

    /**
     * Pairs with the box under the names set.
     */
    void completePairRequest();
}
