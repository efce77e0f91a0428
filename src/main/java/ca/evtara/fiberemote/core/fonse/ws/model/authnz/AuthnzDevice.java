/*
 * Device description sent with authentication: identifying strings, extra information entries and
 * network interfaces, all read-only.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import java.util.List;

public interface AuthnzDevice {
    String getName();
    String getSerialNumber();
    String getModel();
    String getVersion();
    String getPlatform();
    String getLanguage();
    List<String> getAdditionalInformations();
    List<AuthnzNetworkInterface> getNetworkInterfaces();
}
