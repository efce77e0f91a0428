/*
 * Exposes a location stream that follows whichever authentication connector the observable
 * currently supplies. Each connector it emits is mapped, through one shared stateless function, to
 * that connector's own location stream, and switchMap moves to the newest connector's stream.
 */
package ca.evtara.fiberemote.core.location;

import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class FonseLocationService implements LocationService {
    /**
     * Has no fields, so a single instance serves every location() call.
     */
    final private AsAuthnzLocation asAuthnzLocation = new AsAuthnzLocation();
    final private SCRATCHObservable<AuthenticationConnector> authenticationConnector;

    public FonseLocationService(SCRATCHObservable<AuthenticationConnector> authenticationConnector) {
        this.authenticationConnector = authenticationConnector;
    }

    @Override
    public SCRATCHObservable<AuthnzLocation> location() {
        return authenticationConnector.switchMap(asAuthnzLocation);
    }

    private static class AsAuthnzLocation implements SCRATCHFunction<AuthenticationConnector, SCRATCHObservable<AuthnzLocation>> {

        @Override
        public SCRATCHObservable<AuthnzLocation> apply(AuthenticationConnector value) {
            return value.location();
        }
    }
}
