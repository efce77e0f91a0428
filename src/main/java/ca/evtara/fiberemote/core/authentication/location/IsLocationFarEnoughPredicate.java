/*
 * Decides whether a new location is far enough from the old one to be published.
 */
package ca.evtara.fiberemote.core.authentication.location;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;

public interface IsLocationFarEnoughPredicate {
    boolean evaluate(AuthnzLocation oldLocation, AuthnzLocation newLocation);
}
