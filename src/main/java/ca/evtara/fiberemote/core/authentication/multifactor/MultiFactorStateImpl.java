/*
 * Mutable implementation of MultiFactorState filled through setters, as MultiFactorStateMapper
 * does when reading JSON. equals, hashCode and toString cover all six fields in the same order.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class MultiFactorStateImpl implements MultiFactorState {
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means this is never equal to MultiFactorState.None, even when every
        // field matches None's values (status NONE and everything else null).
        if (o == null || getClass() != o.getClass()) return false;

        MultiFactorState that = (MultiFactorState) o;

        if (expiresAt() != null ? !expiresAt().equals(that.expiresAt()) : that.expiresAt() != null) return false;
        // status is an enum, so equals here amounts to identity.
        if (status() != null ? !status().equals(that.status()) : that.status() != null) return false;
        if (stateToken() != null ? !stateToken().equals(that.stateToken()) : that.stateToken() != null) return false;
        if (accessToken() != null ? !accessToken().equals(that.accessToken()) : that.accessToken() != null)
            return false;
        if (refreshToken() != null ? !refreshToken().equals(that.refreshToken()) : that.refreshToken() != null)
            return false;
        if (sessionToken() != null ? !sessionToken().equals(that.sessionToken()) : that.sessionToken() != null)
            return false;

        return true;
    }

    /**
     * The fields are package-private, so code in this package can also set them directly without
     * the setters.
     */
    KompatInstant expiresAt;
    MultiFactorState.Status status;
    String stateToken;
    String accessToken;
    String refreshToken;
    String sessionToken;

    @Override
    public int hashCode() {
        // Combines the six fields in declaration order, using factor 31 and 0 for null. Because an
        // enum's hashCode is identity-based, the result for the same data can differ between runs.
        int result = (expiresAt() != null ? expiresAt().hashCode() : 0);
        result = 31 * result + (status() != null ? status().hashCode() : 0);
        result = 31 * result + (stateToken() != null ? stateToken().hashCode() : 0);
        result = 31 * result + (accessToken() != null ? accessToken().hashCode() : 0);
        result = 31 * result + (refreshToken() != null ? refreshToken().hashCode() : 0);
        result = 31 * result + (sessionToken() != null ? sessionToken().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field in the same order as equals and hashCode.
        return "MultiFactorState{" +
                "expiresAt=" + expiresAt + ", " +
                "status=" + status + ", " +
                "stateToken=" + stateToken + ", " +
                "accessToken=" + accessToken + ", " +
                "refreshToken=" + refreshToken + ", " +
                "sessionToken=" + sessionToken + "}";
    }

    /**
     * Returns this unchanged; the mapper ends with this call.
     */
    public MultiFactorStateImpl applyDefaults() {
        return this;
    }

    public String accessToken() {
        return accessToken;
    }

    public KompatInstant expiresAt() {
        return expiresAt;
    }

    public String refreshToken() {
        return refreshToken;
    }

    public String sessionToken() {
        return sessionToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresAt(KompatInstant expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setStateToken(String stateToken) {
        this.stateToken = stateToken;
    }

    /**
     * There is no validation: a null status is allowed, and equals, hashCode and the mapper each
     * handle it.
     */
    public void setStatus(MultiFactorState.Status status) {
        this.status = status;
    }

    public String stateToken() {
        return stateToken;
    }

    public MultiFactorState.Status status() {
        return status;
    }
}
