/*
 * Read-only view of the client id, grant type, refresh token and scope sent on a token refresh.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

public interface MultiFactorTokenParameters {

    String getClientId();

    String getGrantType();

    String getRefreshToken();

    String getScope();
}
