package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Interface to implement to provide a {@link SCRATCHObservable} location to send
 * to Fonse
 */
public interface AuthnzLocationProvider {
    /**
     * Observable, so consumers see each new location rather than a single snapshot.
     */
    SCRATCHObservable<AuthnzLocation> location();
}
