/*
 * Mutable holder of the four token-refresh fields, built through Builder; FonseMultiFactorService
 * fills it with a fixed refresh_token grant type and the offline_access scope. equals, hashCode
 * and toString cover all four fields in the order clientId, grantType, refreshToken, scope.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

public class MultiFactorTokenParametersImpl implements MultiFactorTokenParameters {

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only an instance of exactly this class can be equal, whatever the field values.
        if (o == null || getClass() != o.getClass()) return false;

        MultiFactorTokenParameters that = (MultiFactorTokenParameters) o;

        // Each field is compared null-safely: two nulls match, while a null against a value does
        // not.
        if (getClientId() != null ? !getClientId().equals(that.getClientId()) : that.getClientId() != null)
            return false;
        if (getGrantType() != null ? !getGrantType().equals(that.getGrantType()) : that.getGrantType() != null)
            return false;
        if (getRefreshToken() != null ? !getRefreshToken().equals(that.getRefreshToken()) : that.getRefreshToken() != null)
            return false;
        if (getScope() != null ? !getScope().equals(that.getScope()) : that.getScope() != null)
            return false;

        return true;
    }

    /**
     * The fields are package-private, so code in this package can write them without the setters.
     */
    String clientId;
    String grantType;
    String refreshToken;
    String scope;

    @Override
    public int hashCode() {
        // Folds the four fields with factor 31 and 0 for null. With only grantType "a" set, the
        // steps are 0, then 97, then 31 * 97 = 3007, then 31 * 3007 = 93217.
        int result = (getClientId() != null ? getClientId().hashCode() : 0);
        result = 31 * result + (getGrantType() != null ? getGrantType().hashCode() : 0);
        result = 31 * result + (getRefreshToken() != null ? getRefreshToken().hashCode() : 0);
        result = 31 * result + (getScope() != null ? getScope().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MultiFactorTokenParameters{" +
                "clientId=" + clientId + ", " +
                "grantType=" + grantType + ", " +
                "refreshToken=" + refreshToken + ", " +
                "scope=" + scope + "}";
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged, so build returns the builder's own instance.
     */
    public MultiFactorTokenParametersImpl applyDefaults() {
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public static class Builder {

        /**
         * Each Builder holds one instance, so a second build returns the same object, and later
         * builder calls still change it.
         */
        private final MultiFactorTokenParametersImpl instance = new MultiFactorTokenParametersImpl();

        public Builder clientId(String clientId) {
            this.instance.setClientId(clientId);
            return this;
        }

        public Builder grantType(String grantType) {
            this.instance.setGrantType(grantType);
            return this;
        }

        public Builder refreshToken(String refreshToken) {
            this.instance.setRefreshToken(refreshToken);
            return this;
        }

        public Builder scope(String scope) {
            this.instance.setScope(scope);
            return this;
        }

        public MultiFactorTokenParametersImpl build() {
            return instance.applyDefaults();
        }
    }
}
