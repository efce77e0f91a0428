/*
 * Read-only view of cast setup credentials: username, organization, credentials token and auth
 * token.
 */
package ca.evtara.fiberemote.ticore.chromecast;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

public interface CastSetupMessageCredentials {

    String getUsername();

    AuthnzOrganization getOrganization();

    String getCredentialsToken();

    String getAuthToken();

}
