/*
 * Account entry within a session, telling which sign-in methods reach it and whether it offers PVR
 * or consumption; values arrive only through deserialization, since the class has no setters.
 */
package com.evtara.cts.iptv.companion.sdk.auth.client.model;

import java.util.ArrayList;
import java.util.List;

public class AuthnzAccount {

    public boolean isPvrAvailable() {
        // Guest accounts never report PVR, whatever the flag says; a null type counts as
        // non-guest.
        return pvrAvailable && this.type != AccountType.GUEST;
    }

    public List<AuthMethod> getAuthMethods() {
        return authMethods;
    }

    public String getId() {
        return id;
    }

    public String getNetwork() {
        return network;
    }

    public AuthnzAddress getServiceAddress() {
        return null;
    }

    public enum AccountType {
        DTH, IPTV, GUEST, UNKNOWN
    }

    private String id;
    /**
     * Defaults to true, so when Gson builds the object with the implicit no-arg constructor, an
     * entry lacking this field keeps PVR on.
     */
    private boolean pvrAvailable = true;
    private boolean consumption;
    private AccountType type;
    private String network;
    private List<AuthMethod> authMethods = new ArrayList<>();

    public AccountType getType() {
        return type;
    }

    public boolean isConsumption() {
        return consumption;
    }


    public enum AuthMethod {
        PAIR, BUP, WIFI, MOBILE, GUEST
    }

}
