/*
 * Read-only view of login credentials: username, password, organization and reCAPTCHA token, with
 * no setters.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

public interface AuthnzCredentials {
    String getUsername();

    String getPassword();

    AuthnzOrganization getOrganization();

    String getReCaptchaToken();
}
