package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

/**
 * Credentials of the account that a permission is asked for.
 */
public interface AuthnzCreatePermissionForAccountParameters {
    String getUsername();

    String getPassword();
}
