/*
 * Mutable credentials bean with a fluent builder. Each setter writes a package-private field, and
 * equals and hashCode compare those four fields through the getters in the same order. The builder
 * wraps a single instance created when the builder is constructed, and build hands that same
 * instance back.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

public class AuthnzCredentialsImpl implements AuthnzCredentials {
    String username;
    String password;
    AuthnzOrganization organization;
    String reCaptchaToken;

    public AuthnzCredentialsImpl() {}

    /**
     * Returns this instance unchanged; build calls it as its final step.
     */
    public AuthnzCredentialsImpl applyDefaults() {
        return this;
    }

    @Override
    public String toString() {
        // Prints each of the four fields in order; a null field shows as the text null.
        return "AuthnzCredentials{" +
                "username=" + username +
                ", password=" + password +
                ", organization=" + organization +
                ", reCaptchaToken=" + reCaptchaToken +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass equality means a subclass instance never equals a plain one, and after this
        // check the cast to the interface cannot fail.
        if (o == null || getClass() != o.getClass()) return false;

        AuthnzCredentials that = (AuthnzCredentials) o;

        // Fields are compared null-safely in order: two nulls count as equal, exactly one null
        // returns false.
        if (getUsername() != null ? !getUsername().equals(that.getUsername()) : that.getUsername() != null) return false;
        if (getPassword() != null ? !getPassword().equals(that.getPassword()) : that.getPassword() != null) return false;
        if (getOrganization() != null ? !getOrganization().equals(that.getOrganization()) : that.getOrganization() != null) return false;
        return getReCaptchaToken() != null ? getReCaptchaToken().equals(that.getReCaptchaToken()) : that.getReCaptchaToken() == null;

    }

    @Override
    public int hashCode() {
        // Uses the 31-based polynomial over the same four getters as equals, with null counting as
        // 0; with only username set to a value hashing to h, the result is h times 29791, wrapping
        // on int overflow.
        int result = getUsername() != null ? getUsername().hashCode() : 0;
        result = 31 * result + (getPassword() != null ? getPassword().hashCode() : 0);
        result = 31 * result + (getOrganization() != null ? getOrganization().hashCode() : 0);
        result = 31 * result + (getReCaptchaToken() != null ? getReCaptchaToken().hashCode() : 0);
        return result;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public AuthnzOrganization getOrganization() {
        return organization;
    }

    public String getReCaptchaToken() {
        return reCaptchaToken;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOrganization(AuthnzOrganization organization) {
        this.organization = organization;
    }

    public void setReCaptchaToken(String reCaptchaToken) {
        this.reCaptchaToken = reCaptchaToken;
    }


    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The instance is created once per builder, and each chained call mutates it in place.
         */
        private final AuthnzCredentialsImpl instance;

        public Builder() {
            this.instance = new AuthnzCredentialsImpl();
        }

        public Builder username(String username) {
            instance.setUsername(username);
            return this;
        }

        public Builder password(String password) {
            instance.setPassword(password);
            return this;
        }

        public Builder organization(AuthnzOrganization organization) {
            instance.setOrganization(organization);
            return this;
        }

        public Builder reCaptchaToken(String reCaptchaToken) {
            instance.setReCaptchaToken(reCaptchaToken);
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so calling build twice gives the
         * same object, and builder calls made after build still change it.
         */
        public AuthnzCredentialsImpl build() {
            return instance.applyDefaults();
        }
    }
}
