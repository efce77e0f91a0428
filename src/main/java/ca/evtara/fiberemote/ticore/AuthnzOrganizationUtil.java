/*
 * Maps an organization to its localized display name. ALIANT, MTS and VIRGIN each get their own
 * string. A null organization makes the switch throw NullPointerException.
 */
package ca.evtara.fiberemote.ticore;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

public final class AuthnzOrganizationUtil {

    public static LocalizedString getLocalizedName(final AuthnzOrganization organization) {
        switch (organization) {
            case ALIANT:
                return TiCoreLocalizedStrings.ORGANIZATION_NAME___FIBRE_OP___;
            case MTS:
                return TiCoreLocalizedStrings.ORGANIZATION_NAME___MTS___;
            case VIRGIN:
                return TiCoreLocalizedStrings.ORGANIZATION_NAME___VOLT___;
            // Every organization not listed above, including any added later, gets this name.
            default:
                return TiCoreLocalizedStrings.ORGANIZATION_NAME___FIBE___;
        }
    }
}
