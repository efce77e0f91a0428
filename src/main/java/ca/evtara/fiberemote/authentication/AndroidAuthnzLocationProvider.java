/*
 * Converts the companion SDK's location updates into the authnz location model and publishes them
 * through a behavior subject. The constructor registers for changes and emits the converted
 * current location. Later changes are emitted only when the converted value differs from the last
 * one. getAuthnzLocation copies each field into a new AuthnzLocationImpl.
 */
package ca.evtara.fiberemote.authentication;

import ca.evtara.fiberemote.core.authentication.AuthnzLocationProvider;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocationImpl;

import com.evtara.cts.iptv.companion.sdk.location.LocationChangedListener;
import com.evtara.cts.iptv.companion.sdk.location.LocationMonitor;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AndroidAuthnzLocationProvider implements AuthnzLocationProvider, LocationChangedListener
{
    private final SCRATCHBehaviorSubject<AuthnzLocation> authnzLocationObservable = SCRATCHObservables.behaviorSubject();

    public AndroidAuthnzLocationProvider(LocationMonitor locationMonitor)
    {
        locationMonitor.addLocationChangedListener(this);
        AuthnzLocation result = getAuthnzLocation(locationMonitor.getCurrentLocation());
        // notifyEvent is used here instead of the if-changed variant, so the subject holds a value
        // from construction on.
        authnzLocationObservable.notifyEvent(result);
    }

    @Override
    public void locationChanged(com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthnzLocation location)
    {
        AuthnzLocationImpl result = getAuthnzLocation(location);
        // Updates that convert to a value equal to the last one are not emitted again.
        authnzLocationObservable.notifyEventIfChanged(result);
    }

    @Override
    public SCRATCHObservable<AuthnzLocation> location()
    {
        return authnzLocationObservable;
    }

    /**
     * A null location gives an object with location service marked disabled and every other field
     * left at its default.
     */
    private AuthnzLocationImpl getAuthnzLocation(com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthnzLocation location)
    {
        AuthnzLocationImpl result = new AuthnzLocationImpl();
        if (location != null)
        {
            result.setCountry(location.getCountry());
            result.setLocality(location.getLocality());
            result.setPostalCode(location.getPostalCode());
            result.setLatitude(location.getLatitude());
            result.setLongitude(location.getLongitude());
            result.setProvince(location.getProvince());
            result.setIsLocationServiceEnabled(location.isLocationServiceEnable());
        }
        else
        {
            result.setIsLocationServiceEnabled(false);
        }
        return result;
    }
}
