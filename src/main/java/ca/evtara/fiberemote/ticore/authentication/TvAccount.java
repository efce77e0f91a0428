/*
 * Serializable TV account that extends the session configuration fields with rights profiles,
 * guest status, location, privileges, authentication methods and warnings, and receivers. It also
 * adds the PVR type, configuration maps, providers, organization and network type.
 */
package ca.evtara.fiberemote.ticore.authentication;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.messaging.DisplayNotification;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface TvAccount extends SessionConfigurationTvAccount, Serializable  {

    RightsProfiles getRightsProfiles();
    boolean isGuest();
    String getPostalCode();
    String getAddress();
    List<String> getPrivileges();
    List<AuthenticationMethod> getAuthenticationMethods();
    List<AuthenticationWarningCode> getWarnings();
    List<ReceiverInfo> getReceiversInfo();
    DisplayNotification getDisplayNotification();
    PvrType getPvrType();
    Map<String, String> getConfigurations();
    Set<String> getProviders();
    Map<String, String> getExternalAppIdForProviderId();
    AuthnzOrganization getOrganization();
    NetworkType getNetwork();
}
