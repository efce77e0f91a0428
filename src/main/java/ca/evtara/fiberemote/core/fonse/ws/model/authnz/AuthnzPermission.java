package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

/**
 * A permission granted by the server, valid for the given timeout.
 */
public interface AuthnzPermission {
    int getTimeout();
}
