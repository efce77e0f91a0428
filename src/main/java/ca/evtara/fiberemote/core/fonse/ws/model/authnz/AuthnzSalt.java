/*
 * Read-only view of one salt string, filled by AuthnzSaltMapper.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

public interface AuthnzSalt {

    String getSalt();
}
