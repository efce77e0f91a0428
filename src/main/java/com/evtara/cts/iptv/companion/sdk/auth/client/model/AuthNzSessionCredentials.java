/*
 * Mutable holder for the inputs sent when opening a session, covering password-based, mobile, wifi
 * and pairing-token sign-in along with location and client and device descriptors. The manager
 * fills it through setters, saves a subset of it to disk, and logs a cloned copy after blanking
 * that copy's secret fields.
 */
package com.evtara.cts.iptv.companion.sdk.auth.client.model;

/**
 * Represents a set of credentials used to start an AuthNz session.
 */
public class AuthNzSessionCredentials {
    private String bupUser;
    private String bupPwd;
    private String guestChannelMap;
    private AccessNetwork accessNetwork;
    private boolean useMobileAuth;
    private boolean useWifiAuth;
    private String mobileOperator;
    private String imsi;
    private String bupEncrypted;

    private AuthnzLocation location;
    private String clientVersion;
    private String platform;
    private String organization;

    private String[] pairingAuthTokens;
    private AuthnzDevice device;

    /**
     * Builds a new instance field by field rather than through Object.clone. Strings, location,
     * device and the network value are shared references, and only the pairing-token array is
     * copied, so changing a slot in the clone's array leaves the original's tokens intact.
     */
    @Override
    public AuthNzSessionCredentials clone() {
        final AuthNzSessionCredentials clone = new AuthNzSessionCredentials();

        clone.bupUser = bupUser;
        clone.bupPwd = bupPwd;
        clone.guestChannelMap = guestChannelMap;
        clone.accessNetwork = accessNetwork;

        clone.useMobileAuth = useMobileAuth;
        clone.useWifiAuth = useWifiAuth;

        clone.imsi = imsi;
        clone.mobileOperator = mobileOperator;
        clone.bupEncrypted = bupEncrypted;
        clone.location = location;

        clone.clientVersion = clientVersion;
        clone.setPlatform(platform);
        clone.setOrganization(organization);

        // A null array stays null in the copy, because the new instance starts with null in that
        // field.
        if (pairingAuthTokens != null) {
            clone.pairingAuthTokens = pairingAuthTokens.clone();
        }

        clone.device = device;

        return clone;
    }

    @Override
    public String toString() {
        // Reports only how many pairing tokens exist, 0 when the array is null; for example, two
        // tokens print as pairings[2].
        final int pCount = (pairingAuthTokens == null) ? 0 : pairingAuthTokens.length;

        // Password, encrypted credentials, platform, organization, client version and device are
        // left out of this text, which the manager writes to its debug log after loading.
        return accessNetwork + ", " +
                useMobileAuth + "," +
                imsi + "," +
                useWifiAuth + ", " +
                bupUser + ", " +
                "pairings[" + pCount + "]," +
                guestChannelMap + ", " + location;
    }

    public String getBupEncrypted() {
        return bupEncrypted;
    }

    /**
     * The manager nulls this on a clone before logging it, and on the live instance when
     * credentials are cleared.
     */
    public void setBupEncrypted(String bupEncrypted) {
        this.bupEncrypted = bupEncrypted;
    }

    public void setLocation(AuthnzLocation location) {
        this.location = location;
    }

    public String getBupUser() {
        return bupUser;
    }

    public AuthnzLocation getLocation() {
        return location;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setUseMobileAuth(boolean useMobileAuth) {
        this.useMobileAuth = useMobileAuth;
    }

    public void setUseWifiAuth(boolean useWifiAuth) {
        this.useWifiAuth = useWifiAuth;
    }

    public void setPairingAuthTokens(String[] pairingAuthTokens) {
        this.pairingAuthTokens = pairingAuthTokens;
    }

    public String[] getPairingAuthTokens() {
        return pairingAuthTokens;
    }

    public void setBupUser(String bupUser) {
        this.bupUser = bupUser;
    }

    public void setBupPwd(String bupPwd) {
        this.bupPwd = bupPwd;
    }

    public boolean isUseMobileAuth() {
        return useMobileAuth;
    }

    public boolean isUseWifiAuth() {
        return useWifiAuth;
    }
}
