/*
 * Mutable holder for the base URL, client id and issuer of one organization, which
 * FonseMultiFactorService builds through Builder. equals, hashCode and toString cover all three
 * fields.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

public class MultiFactorConfigurationImpl implements MultiFactorConfiguration {

    String baseUrl;
    String clientId;
    String issuer;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality needs exactly the same class, so another implementation of
        // MultiFactorConfiguration with identical values is not equal.
        if (o == null || getClass() != o.getClass()) return false;

        MultiFactorConfiguration that = (MultiFactorConfiguration) o;

        // Each field is compared null-safely: two nulls match, but a null and a non-null value do
        // not.
        if (getBaseUrl() != null ? !getBaseUrl().equals(that.getBaseUrl()) : that.getBaseUrl() != null)
            return false;
        if (getClientId() != null ? !getClientId().equals(that.getClientId()) : that.getClientId() != null)
            return false;
        if (getIssuer() != null ? !getIssuer().equals(that.getIssuer()) : that.getIssuer() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded in the order baseUrl, clientId, issuer, using factor 31 and 0 for
        // null. With only clientId "a" set, the steps are 0, then 97, then 31 * 97 = 3007.
        int result = (getBaseUrl() != null ? getBaseUrl().hashCode() : 0);
        result = 31 * result + (getClientId() != null ? getClientId().hashCode() : 0);
        result = 31 * result + (getIssuer() != null ? getIssuer().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MultiFactorConfiguration{" +
                "baseUrl=" + baseUrl + ", " +
                "clientId=" + clientId + ", " +
                "issuer=" + issuer + "}";
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged, so build hands back the builder's own instance.
     */
    public MultiFactorConfigurationImpl applyDefaults() {
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public static class Builder {

        /**
         * The builder keeps a single instance, so reusing one Builder after build changes the
         * object it already returned.
         */
        private final MultiFactorConfigurationImpl instance = new MultiFactorConfigurationImpl();

        public Builder baseUrl(String baseUrl) {
            this.instance.setBaseUrl(baseUrl);
            return this;
        }

        public Builder clientId(String clientId) {
            this.instance.setClientId(clientId);
            return this;
        }

        public Builder issuer(String issuer) {
            this.instance.setIssuer(issuer);
            return this;
        }

        public MultiFactorConfigurationImpl build() {
            return instance.applyDefaults();
        }
    }
}
