/*
 * Read-only view of the base URL, client id and issuer resolved for one organization.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

public interface MultiFactorConfiguration {

    String getBaseUrl();

    String getClientId();

    String getIssuer();
}
