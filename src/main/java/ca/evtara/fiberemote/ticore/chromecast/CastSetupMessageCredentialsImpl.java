/*
 * Mutable holder for the setup credentials, with setters, a nested builder that forwards to them,
 * and value-based equals, hashCode and toString. The organization is held by reference as an
 * AuthnzOrganization, so equality and hashing of the whole depend on that type's own equals and
 * hashCode. applyDefaults returns the instance as it is.
 */
package ca.evtara.fiberemote.ticore.chromecast;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

public class CastSetupMessageCredentialsImpl implements CastSetupMessageCredentials {

    /**
     * All four values start null; the fields are package-private and can also be assigned directly
     * from this package.
     */
    String username;
    AuthnzOrganization organization;
    String credentialsToken;
    String authToken;

    /**
     * Needs the same runtime class; username, organization, credentialsToken and authToken are
     * then compared in that order, stopping at the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentials that = (ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentials) o;

        if (getUsername() != null ? !getUsername().equals(that.getUsername()) : that.getUsername() != null) return false;
        if (getOrganization() != null ? !getOrganization().equals(that.getOrganization()) : that.getOrganization() != null) return false;
        if (getCredentialsToken() != null ? !getCredentialsToken().equals(that.getCredentialsToken()) : that.getCredentialsToken() != null) return false;
        if (getAuthToken() != null ? !getAuthToken().equals(that.getAuthToken()) : that.getAuthToken() != null) return false;
        return true;
    }

    /**
     * Combines the four values in the same order with multiplier 31 and 0 for null, so an object
     * with every value unset hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = getUsername() != null ? getUsername().hashCode() : 0;
        result = 31 * result + (getOrganization() != null ? getOrganization().hashCode() : 0);
        result = 31 * result + (getCredentialsToken() != null ? getCredentialsToken().hashCode() : 0);
        result = 31 * result + (getAuthToken() != null ? getAuthToken().hashCode() : 0);
        return result;
    }

    /**
     * Prints all four fields directly under the interface name as label, with nulls shown as null.
     */
    @Override
    public String toString() {
        return "CastSetupMessageCredentials{" + "username=" + this.username + ", organization=" + this.organization + ", credentialsToken=" + this.credentialsToken + ", authToken=" + this.authToken + '}';
    }

    public static ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentialsImpl.Builder builder() {
        return new ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentialsImpl.Builder();
    }

    /**
     * Applies no defaults and returns this unchanged.
     */
    public ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentialsImpl applyDefaults() {
        return this;
    }

    @Override
    public String getAuthToken() {
        return this.authToken;
    }

    @Override
    public String getCredentialsToken() {
        return this.credentialsToken;
    }

    @Override
    public AuthnzOrganization getOrganization() {
        return this.organization;
    }

    @Override
    public String getUsername() {
        return this.username;
    }
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setCredentialsToken(String credentialsToken) {
        this.credentialsToken = credentialsToken;
    }

    /**
     * Stores the reference it is given; the organization object is not copied here.
     */
    public void setOrganization(AuthnzOrganization organization) {
        this.organization = organization;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Each builder owns one instance; build returns it directly, so every build call on the same
     * builder yields the same object.
     */
    public static class Builder {
        private final ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentialsImpl instance = new ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentialsImpl();

        public ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentialsImpl.Builder username(String s) {
            this.instance.setUsername(s);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentialsImpl.Builder organization(AuthnzOrganization authnzOrganization) {
            this.instance.setOrganization(authnzOrganization);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentialsImpl.Builder credentialsToken(String s) {
            this.instance.setCredentialsToken(s);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentialsImpl.Builder authToken(String s) {
            this.instance.setAuthToken(s);
            return this;
        }

        /**
         * Performs no check that any value was set.
         */
        public ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentialsImpl build() {
            return this.instance.applyDefaults();
        }
    }
}
