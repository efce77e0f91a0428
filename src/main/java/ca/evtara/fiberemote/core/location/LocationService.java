/*
 * Declares one operation: an observable stream of AuthnzLocation values.
 */
package ca.evtara.fiberemote.core.location;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface LocationService {
    SCRATCHObservable<AuthnzLocation> location();
}
