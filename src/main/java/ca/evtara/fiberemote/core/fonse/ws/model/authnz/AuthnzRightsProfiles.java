/*
 * Reads four rights-profile values as strings, in a serializable form.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import java.io.Serializable;

public interface AuthnzRightsProfiles extends Serializable {
    String getConsumptionMobile();
    String getConsumptionWifiInHome();
    String getConsumptionWifiOutOfHome();
    String getCompanion();
}
