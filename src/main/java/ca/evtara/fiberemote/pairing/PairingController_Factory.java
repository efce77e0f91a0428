/*
 * Builds PairingController instances from four providers, one for each constructor dependency.
 * Each get call asks every provider for its value and passes the values straight to the
 * constructor, so every call yields a new controller and nothing is cached here. The static create
 * method wraps providers into a factory, while newInstance builds a controller from values already
 * in hand.
 */
package ca.evtara.fiberemote.pairing;

import ca.evtara.fiberemote.app.pairing.AndroidPairingService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;

import dagger.internal.Provider;

public final class PairingController_Factory implements Provider<PairingController> {
    /**
     * Providers are held rather than values, so each dependency is resolved only when get is
     * called.
     */
    private final javax.inject.Provider<AndroidPairingService> pairingServiceProvider;

    private final javax.inject.Provider<WatchableDeviceService> watchableDeviceServiceProvider;

    private final javax.inject.Provider<AuthenticationService> authenticationServiceProvider;

    private final javax.inject.Provider<NetworkStateService> networkStateServiceProvider;

    public PairingController_Factory(javax.inject.Provider<AndroidPairingService> pairingServiceProvider, javax.inject.Provider<WatchableDeviceService> watchableDeviceServiceProvider, javax.inject.Provider<AuthenticationService> authenticationServiceProvider, javax.inject.Provider<NetworkStateService> networkStateServiceProvider) {
        this.pairingServiceProvider = pairingServiceProvider;
        this.watchableDeviceServiceProvider = watchableDeviceServiceProvider;
        this.authenticationServiceProvider = authenticationServiceProvider;
        this.networkStateServiceProvider = networkStateServiceProvider;
    }

    @Override
    public PairingController get() {
        // The providers are called in constructor parameter order, once each per call.
        return newInstance(pairingServiceProvider.get(), watchableDeviceServiceProvider.get(), authenticationServiceProvider.get(), networkStateServiceProvider.get());
    }

    /**
     * Only stores the providers; no dependency is resolved until get is called.
     */
    public static PairingController_Factory create(javax.inject.Provider<AndroidPairingService> pairingServiceProvider, javax.inject.Provider<WatchableDeviceService> watchableDeviceServiceProvider, javax.inject.Provider<AuthenticationService> authenticationServiceProvider, javax.inject.Provider<NetworkStateService> networkStateServiceProvider) {
        return new PairingController_Factory(pairingServiceProvider, watchableDeviceServiceProvider, authenticationServiceProvider, networkStateServiceProvider);
    }

    /**
     * Builds a controller directly from the given values and skips the providers; each call
     * returns a fresh instance.
     */
    public static PairingController newInstance(AndroidPairingService pairingService, WatchableDeviceService watchableDeviceService, AuthenticationService authenticationService, NetworkStateService networkStateService) {
        return new PairingController(pairingService, watchableDeviceService, authenticationService, networkStateService);
    }
}
