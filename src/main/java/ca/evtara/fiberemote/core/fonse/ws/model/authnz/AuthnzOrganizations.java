/*
 * Reads a list of organizations and whether OAuth login is enabled, as a serializable value.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import java.io.Serializable;
import java.util.List;

public interface AuthnzOrganizations extends Serializable {

    List<AuthnzOrganization> getOrganizations();

    boolean isOAuthLoginEnabled();
}
