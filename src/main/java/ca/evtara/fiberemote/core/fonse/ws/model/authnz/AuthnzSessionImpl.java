/*
 * Mutable session value built field by field through setters, with equality and hashing over all
 * thirteen properties. equals requires the same concrete class, then compares each reference field
 * null-safely and each primitive with ==, in declaration order. hashCode folds the same properties
 * in the same order, so the two stay consistent. Getters return the stored references, and setters
 * store the references they receive. A caller that later mutates a set or list it passed in
 * therefore changes this object's equality and hash.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;

import java.util.List;
import java.util.Set;

public class AuthnzSessionImpl implements AuthnzSession {

    /**
     * Package-private and not initialised: references start null, the three counters start at 0
     * and isBellProvider starts false until set.
     */
    Set<AuthnzSession.Warning> warnings;
    Set<AuthnzSession.VideoConsumptionBlockedReason> videoConsumptionBlockedReasons;
    MobileNetworkBrand mobileNetworkBrand;
    List<AuthnzSessionTvAccount> tvAccounts;
    String credentialsToken;
    String sessionId;
    boolean isBellProvider;
    /**
     * Durations are held as plain ints; nothing here checks their range, so negative values are
     * stored and compared like any other.
     */
    int expiresInSeconds;
    int refreshInSeconds;
    int backgroundRefreshInSeconds;
    AuthnzLocation location;
    String cToken;
    String serverTimeString;

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            // The cast targets the interface, but the class check above already guarantees that o
            // is an AuthnzSessionImpl.
            AuthnzSession that = (AuthnzSession) o;
            // The sets compare by content under the Set contract, so order does not matter; the
            // list compares element by element, in order.
            result = getWarnings() != null ? getWarnings().equals(that.getWarnings()) : that.getWarnings() == null;
            result = result && (getVideoConsumptionBlockedReasons() != null ? getVideoConsumptionBlockedReasons().equals(that.getVideoConsumptionBlockedReasons()) : that.getVideoConsumptionBlockedReasons() == null);
            // Enum constants are singletons, so equals here amounts to identity.
            result = result && (getMobileNetworkBrand() != null ? getMobileNetworkBrand().equals(that.getMobileNetworkBrand()) : that.getMobileNetworkBrand() == null);
            result = result && (getTvAccounts() != null ? getTvAccounts().equals(that.getTvAccounts()) : that.getTvAccounts() == null);
            result = result && (getCredentialsToken() != null ? getCredentialsToken().equals(that.getCredentialsToken()) : that.getCredentialsToken() == null);
            result = result && (getSessionId() != null ? getSessionId().equals(that.getSessionId()) : that.getSessionId() == null);
            // Primitives are compared directly, and once result is false the && skips all
            // remaining getter calls.
            result = result && (isBellProvider() == that.isBellProvider());
            result = result && (getExpiresInSeconds() == that.getExpiresInSeconds());
            result = result && (getRefreshInSeconds() == that.getRefreshInSeconds());
            result = result && (getBackgroundRefreshInSeconds() == that.getBackgroundRefreshInSeconds());
            result = result && (getLocation() != null ? getLocation().equals(that.getLocation()) : that.getLocation() == null);
            result = result && (getCToken() != null ? getCToken().equals(that.getCToken()) : that.getCToken() == null);
            result = result && (getServerTimeString() != null ? getServerTimeString().equals(that.getServerTimeString()) : that.getServerTimeString() == null);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the same order equals checks them; int overflow
        // simply wraps, which is harmless for a hash.
        int result = getWarnings() != null ? getWarnings().hashCode() : 0;
        result = 31 * result + (getVideoConsumptionBlockedReasons() != null ? getVideoConsumptionBlockedReasons().hashCode() : 0);
        result = 31 * result + (getMobileNetworkBrand() != null ? getMobileNetworkBrand().hashCode() : 0);
        result = 31 * result + (getTvAccounts() != null ? getTvAccounts().hashCode() : 0);
        result = 31 * result + (getCredentialsToken() != null ? getCredentialsToken().hashCode() : 0);
        result = 31 * result + (getSessionId() != null ? getSessionId().hashCode() : 0);
        // The boolean adds 1 or 0 and each counter is added as is. For example, with everything
        // null, zero or false except expiresInSeconds = 1, the running value becomes 1 at that
        // step and is then multiplied by 31 five more times, giving 28629151.
        result = 31 * result + (isBellProvider() ? 1 : 0);
        result = 31 * result + getExpiresInSeconds();
        result = 31 * result + getRefreshInSeconds();
        result = 31 * result + getBackgroundRefreshInSeconds();
        result = 31 * result + (getLocation() != null ? getLocation().hashCode() : 0);
        result = 31 * result + (getCToken() != null ? getCToken().hashCode() : 0);
        result = 31 * result + (getServerTimeString() != null ? getServerTimeString().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Built from the fields directly, so nulls print as null and the sets and list print
        // through their own toString.
        return "AuthnzSession{" +
                "warnings=" + warnings +
                ", videoConsumptionBlockedReasons=" + videoConsumptionBlockedReasons +
                ", mobileNetworkBrand=" + mobileNetworkBrand +
                ", tvAccounts=" + tvAccounts +
                ", credentialsToken=" + credentialsToken +
                ", sessionId=" + sessionId +
                ", isBellProvider=" + isBellProvider +
                ", expiresInSeconds=" + expiresInSeconds +
                ", refreshInSeconds=" + refreshInSeconds +
                ", backgroundRefreshInSeconds=" + backgroundRefreshInSeconds +
                ", location=" + location +
                ", cToken=" + cToken +
                ", serverTimeString=" + serverTimeString +
                '}';
    }

    /**
     * Returns this without changes, so it can be chained after the setters.
     */
    public AuthnzSessionImpl applyDefaults() {
        return this;
    }

    // Getters

    @Override
    public int getBackgroundRefreshInSeconds() {
        return backgroundRefreshInSeconds;
    }

    @Override
    public String getCToken() {
        return cToken;
    }

    @Override
    public String getCredentialsToken() {
        return credentialsToken;
    }

    @Override
    public int getExpiresInSeconds() {
        return expiresInSeconds;
    }

    @Override
    public AuthnzLocation getLocation() {
        return location;
    }

    @Override
    public MobileNetworkBrand getMobileNetworkBrand() {
        return mobileNetworkBrand;
    }

    @Override
    public int getRefreshInSeconds() {
        return refreshInSeconds;
    }

    @Override
    public String getServerTimeString() {
        return serverTimeString;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public List<AuthnzSessionTvAccount> getTvAccounts() {
        return tvAccounts;
    }

    @Override
    public Set<VideoConsumptionBlockedReason> getVideoConsumptionBlockedReasons() {
        return videoConsumptionBlockedReasons;
    }

    @Override
    public Set<Warning> getWarnings() {
        return warnings;
    }

    @Override
    public boolean isBellProvider() {
        return isBellProvider;
    }

    // Setters

    public void setBackgroundRefreshInSeconds(int backgroundRefreshInSeconds) {
        this.backgroundRefreshInSeconds = backgroundRefreshInSeconds;
    }

    public void setCToken(String cToken) {
        this.cToken = cToken;
    }

    public void setCredentialsToken(String credentialsToken) {
        this.credentialsToken = credentialsToken;
    }

    public void setExpiresInSeconds(int expiresInSeconds) {
        this.expiresInSeconds = expiresInSeconds;
    }

    /**
     * Named setIsBellProvider to match the field, while the getter is isBellProvider.
     */
    public void setIsBellProvider(boolean isBellProvider) {
        this.isBellProvider = isBellProvider;
    }

    public void setLocation(AuthnzLocation location) {
        this.location = location;
    }

    public void setMobileNetworkBrand(MobileNetworkBrand mobileNetworkBrand) {
        this.mobileNetworkBrand = mobileNetworkBrand;
    }

    public void setRefreshInSeconds(int refreshInSeconds) {
        this.refreshInSeconds = refreshInSeconds;
    }

    public void setServerTimeString(String serverTimeString) {
        this.serverTimeString = serverTimeString;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTvAccounts(List<AuthnzSessionTvAccount> tvAccounts) {
        this.tvAccounts = tvAccounts;
    }

    /**
     * Stores the set as given; null is accepted, and such a session then equals one whose set is
     * also null.
     */
    public void setVideoConsumptionBlockedReasons(Set<VideoConsumptionBlockedReason> videoConsumptionBlockedReasons) {
        this.videoConsumptionBlockedReasons = videoConsumptionBlockedReasons;
    }

    public void setWarnings(Set<Warning> warnings) {
        this.warnings = warnings;
    }
}
