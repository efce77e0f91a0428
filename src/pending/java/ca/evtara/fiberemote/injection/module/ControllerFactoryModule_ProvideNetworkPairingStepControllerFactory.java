package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.pairing.NetworkPairingStepController;
import ca.evtara.fiberemote.core.stb.StbService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideNetworkPairingStepControllerFactory implements Provider {
    /**
     * Built from the network state and set-top box services, not ControllerFactory. A null result
     * throws NullPointerException.
     */
    public static NetworkPairingStepController provideNetworkPairingStepController(NetworkStateService networkStateService, StbService stbService) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideNetworkPairingStepController(networkStateService, stbService));
    }
}
