/*
 * Carries the result of a completed pairing: companion and device identifiers, the device's
 * address and friendly name, a pairing key, a success page, an authnz token and a TV account id.
 * It has no setters and no constructor arguments. PairingWSClientImpl fills the fields by Gson
 * deserialization of the service's JSON body, so the field names must match the JSON keys.
 */
package com.evtara.cts.iptv.companion.sdk.stb.pairing;

public class CompanionPair {
    protected String  companionId;
    protected String  pairingKey;
    protected String  deviceIpAddress;
    protected String  deviceUSN;
    protected String  deviceID;
    protected String  deviceFriendlyName;
    protected String  successPage;
    protected String  authnzToken;
    protected String tvAccountId;

    @Override
    public String toString() {
        // Each value is wrapped in quotes, so a null field appears as 'null'.
        return "CompanionPair{" +
                "companionId='" + companionId + '\'' +
                ", pairingKey='" + pairingKey + '\'' +
                ", deviceIpAddress='" + deviceIpAddress + '\'' +
                ", deviceUSN='" + deviceUSN + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", deviceFriendlyName='" + deviceFriendlyName + '\'' +
                ", successPage='" + successPage + '\'' +
                ", authnzToken='" + authnzToken + '\'' +
                ", tvAccountId='" + tvAccountId + '\'' +
                '}';
    }

    /**
     * Like every getter here, returns null when the JSON body had no matching key.
     */
    public String getAuthnzToken() {
        return authnzToken;
    }

    public String getCompanionId() {
        return companionId;
    }

    public String getDeviceFriendlyName() {
        return deviceFriendlyName;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceIpAddress() {
        return deviceIpAddress;
    }

    public String getDeviceUSN() {
        return deviceUSN;
    }

    public String getPairingKey() {
        return pairingKey;
    }

    public String getSuccessPage() {
        return successPage;
    }

    public String getTvAccountId() {
        return tvAccountId;
    }
}
