package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

/**
 * Read-only view of the client application (name and version) sent with session requests.
 */
public interface AuthnzClientInfo {
    String getName();

    String getVersion();
}
