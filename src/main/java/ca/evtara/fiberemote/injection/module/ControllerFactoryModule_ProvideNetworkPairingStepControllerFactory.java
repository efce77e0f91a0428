/*
 * Builds a NetworkPairingStepController from two services, a NetworkStateService and an
 * StbService, rather than from a ControllerFactory. get() resolves both providers and passes them
 * to the static provide method, which hands them to ControllerFactoryModule and rejects a null
 * result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.pairing.NetworkPairingStepController;
import ca.evtara.fiberemote.core.stb.StbService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideNetworkPairingStepControllerFactory implements Provider {
    private final javax.inject.Provider<NetworkStateService> networkStateServiceProvider;
    private final javax.inject.Provider<StbService> stbServiceProvider;

    /**
     * Only stores the two providers; neither service is resolved until get() runs.
     */
    public ControllerFactoryModule_ProvideNetworkPairingStepControllerFactory(javax.inject.Provider<NetworkStateService> networkStateServiceProvider, javax.inject.Provider<StbService> stbServiceProvider) {
        this.networkStateServiceProvider = networkStateServiceProvider;
        this.stbServiceProvider = stbServiceProvider;
    }

    /**
     * Arguments are evaluated left to right, so the network state service is resolved before the
     * set-top-box service; if the first lookup throws, the second never runs and no controller is
     * built.
     */
    @Override
    public NetworkPairingStepController get() {
        return provideNetworkPairingStepController(networkStateServiceProvider.get(), stbServiceProvider.get());
    }

    public static ControllerFactoryModule_ProvideNetworkPairingStepControllerFactory create(javax.inject.Provider<NetworkStateService> networkStateServiceProvider, javax.inject.Provider<StbService> stbServiceProvider) {
        return new ControllerFactoryModule_ProvideNetworkPairingStepControllerFactory(networkStateServiceProvider, stbServiceProvider);
    }

    /**
     * Both services are forwarded unchanged; a null from the module method makes
     * checkNotNullFromProvides throw a NullPointerException.
     */
    public static NetworkPairingStepController provideNetworkPairingStepController(NetworkStateService networkStateService, StbService stbService) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideNetworkPairingStepController(networkStateService, stbService));
    }
}
