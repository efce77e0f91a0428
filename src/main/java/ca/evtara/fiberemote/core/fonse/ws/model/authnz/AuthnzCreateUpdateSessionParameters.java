/*
 * Read-only view of the values a session create or update request carries: organization, device,
 * access network, pairing auth tokens, several credential and token strings, location, client info
 * and the two BmSubId strings. Only getters are declared, so implementations decide how values are
 * set and which may be null.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import java.util.List;

public interface AuthnzCreateUpdateSessionParameters {
    AuthnzOrganization getOrganization();
        AuthnzDevice getDevice();
            AuthnzAccessNetwork getAccessNetwork();
                List<String> getPairingAuthTokens();
        String getCredentialsToken();
        String getCsToken();
        String getReCaptchaToken();
            String getSsoToken();
            String getMobileOperator();
            String getImsi();
            String getImsiHashed();
            String getUsername();
            String getPassword();
            String getCellTowerOperator();
        AuthnzLocation getLocation();
    AuthnzClientInfo getClient();
    String getBmSubId();
    String getBmSubIdHashed();
}
