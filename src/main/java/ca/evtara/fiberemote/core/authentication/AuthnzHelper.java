package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import java.util.concurrent.atomic.AtomicReference;

public final class AuthnzHelper {

    /**
     * Strips a trailing "@@organizationKey" suffix from the username and returns the matching organization,
     * or the flavor's forced organization when no suffix is found.
     */
    public static AuthnzOrganization getForcedOrganizationForUsername(AtomicReference<String> username) {
        String email = username.get();

        for (AuthnzOrganization organization : AuthnzOrganization.values()) {
            int forcedOrganizationIndex = email.lastIndexOf(String.format("@@%s", organization.getKey()));

            if (forcedOrganizationIndex != -1) {
                username.set(email.substring(0, forcedOrganizationIndex));
                return organization;
            }
        }

        return CoreFlavor.getCurrentFlavor().getForcedOrganization();
    }

}
