/*
 * Holds an access token and a refresh token behind the MultiFactorTokens interface, with setters,
 * value-based equality and a builder that fills one instance in place.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

public class MultiFactorTokensImpl implements MultiFactorTokens {

    String access_token;
    String refresh_token;

    @Override
    public String access_token() {
        return access_token;
    }

    @Override
    public String refresh_token() {
        return refresh_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    /**
     * Returns this unchanged; both the builder and the JSON mapper end with this call.
     */
    public MultiFactorTokensImpl applyDefaults() {
        return this;
    }

    @Override
    public String toString() {
        return "MultiFactorTokens{" +
                "access_token=" + access_token +
                ", refresh_token=" + refresh_token +
                '}';
    }

    /**
     * Uses getClass rather than instanceof, so only an object of exactly this class can be equal.
     * Both tokens are compared null-safely, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MultiFactorTokens other = (MultiFactorTokens) o;

        if (access_token() != null
                ? !access_token().equals(other.access_token())
                : other.access_token() != null) {
            return false;
        }

        if (refresh_token() != null
                ? !refresh_token().equals(other.refresh_token())
                : other.refresh_token() != null) {
            return false;
        }

        return true;
    }

    /**
     * Mirrors equals: a null token contributes 0, so an object with both tokens null hashes to 0;
     * otherwise hash = 31 * hash(access) + hash(refresh).
     */
    @Override
    public int hashCode() {
        int result = access_token() != null ? access_token().hashCode() : 0;
        result = 31 * result + (refresh_token() != null ? refresh_token().hashCode() : 0);
        return result;
    }

    @SuppressWarnings({"checkstyle:NoWhitespaceBefore"})/* <editor-fold desc="Builder"> */ public static Builder builder() { return new Builder();
    }
    @SuppressWarnings("checkstyle:HiddenField") public static class Builder {

        /**
         * One instance is created per builder and returned by build. Calling build twice therefore
         * yields the same object, and setters called after build change the value already built.
         */
        private final MultiFactorTokensImpl instance = new MultiFactorTokensImpl();

        public Builder access_token(String access_token) {
            instance.setAccess_token(access_token);
            return this;
        }

        public Builder refresh_token(String refresh_token) {
            instance.setRefresh_token(refresh_token);
            return this;
        }

        public MultiFactorTokensImpl build() { return instance.applyDefaults(); }
    }/* </editor-fold> */}
