/*
 * Exposes two streams that a network pairing step can observe: network state changes from the
 * network state service, and the current list of detected set-top boxes from the STB service. Both
 * methods hand back the services' observables directly, with no filtering and no state of their
 * own.
 */
package ca.evtara.fiberemote.core.pairing;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.stb.DetectedStb;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public class NetworkPairingStepController extends BaseControllerImpl
{
    private final NetworkStateService networkStateService;
    private final StbService stbService;

    public NetworkPairingStepController(NetworkStateService networkStateService, StbService stbService)
    {
        this.networkStateService = networkStateService;
        this.stbService = stbService;
    }

    public SCRATCHObservable<NetworkState> onConnectivityChanged()
    {
        return networkStateService.networkState();
    }

    public SCRATCHObservable<List<DetectedStb>> onStbDiscovered()
    {
        return stbService.onDetectedStbsChanged();
    }
}
