/*
 * Holds a list of organizations and an OAuth-login flag as a mutable bean filled through setters,
 * with no builder. Equality requires the same runtime class, equal lists with null equal only to
 * null, and the same flag, and hashCode uses the same two values in that order.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import java.util.List;

public class AuthnzOrganizationsImpl implements AuthnzOrganizations {
    List<AuthnzOrganization> organizations;
    boolean isOAuthLoginEnabled;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuthnzOrganizations that = (AuthnzOrganizations) o;

        if (getOrganizations() != null ? !getOrganizations().equals(that.getOrganizations()) : that.getOrganizations() != null)
            return false;
        // The flag is a primitive, so it is compared with == and needs no null check.
        return isOAuthLoginEnabled() == that.isOAuthLoginEnabled();

    }

    @Override
    public int hashCode() {
        int result = getOrganizations() != null ? getOrganizations().hashCode() : 0;
        // The flag adds 1 or 0; for example a null list with the flag true hashes to 0 times 31
        // plus 1, which is 1.
        result = 31 * result + (isOAuthLoginEnabled() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AuthnzOrganizations{" +
                "organizations=" + organizations +
                ", isOAuthLoginEnabled=" + isOAuthLoginEnabled +
                "}";
    }
    public AuthnzOrganizationsImpl applyDefaults() {
        return this;
    }

    @Override
    public List<AuthnzOrganization> getOrganizations() {
        return organizations;
    }

    @Override
    public boolean isOAuthLoginEnabled() {
        return isOAuthLoginEnabled;
    }

    /**
     * The setter keeps the "Is" prefix of the field name, so the mapper calls
     * setIsOAuthLoginEnabled.
     */
    public void setIsOAuthLoginEnabled(boolean isOAuthLoginEnabled) {
        this.isOAuthLoginEnabled = isOAuthLoginEnabled;
    }

    public void setOrganizations(List<AuthnzOrganization> organizations) {
        this.organizations = organizations;
    }
}
