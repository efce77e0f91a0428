/*
 * Exposes connectivity as a SCRATCHObservable<Boolean> by passing the NetworkStateService from its
 * provider to ApplicationModule's static provideHasConnectivity. Each get call resolves the
 * service again and returns whatever observable the module derives from it.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideHasConnectivityFactory implements Provider {
    private final javax.inject.Provider<NetworkStateService> networkStateServiceProvider;

    public ApplicationModule_ProvideHasConnectivityFactory(javax.inject.Provider<NetworkStateService> networkStateServiceProvider) {
        this.networkStateServiceProvider = networkStateServiceProvider;
    }

    @Override
    public SCRATCHObservable<Boolean> get() {
        return provideHasConnectivity(networkStateServiceProvider.get());
    }

    public static ApplicationModule_ProvideHasConnectivityFactory create(javax.inject.Provider<NetworkStateService> networkStateServiceProvider) {
        return new ApplicationModule_ProvideHasConnectivityFactory(networkStateServiceProvider);
    }

    public static SCRATCHObservable<Boolean> provideHasConnectivity(NetworkStateService networkStateService) {
        // A null observable from the module is turned into a NullPointerException here, not at the
        // point of use.
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideHasConnectivity(networkStateService));
    }
}
