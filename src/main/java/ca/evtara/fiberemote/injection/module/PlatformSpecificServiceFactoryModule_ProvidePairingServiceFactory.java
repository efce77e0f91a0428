/*
 * Supplies an AndroidPairingService to Dagger from three inputs: the application service factory,
 * the CompanionSDK and the AuthenticationService. get() resolves all three held providers and
 * passes them to the static providePairingService. That method delegates to
 * PlatformSpecificServiceFactoryModule, where the mock flag picks the companion or fake
 * implementation, then rejects a null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.app.pairing.AndroidPairingService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PlatformSpecificServiceFactoryModule_ProvidePairingServiceFactory implements Provider<AndroidPairingService> {

    /**
     * Yields the ApplicationServiceFactory whose isMock() result selects which pairing
     * implementation is built.
     */
    private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

    /**
     * The SDK is resolved on every get(), even in mock mode, where FakePairingService never uses
     * it.
     */
    private final javax.inject.Provider<CompanionSDK> companionSDKProvider;

    private final javax.inject.Provider<AuthenticationService> authenticationServiceProvider;

    public PlatformSpecificServiceFactoryModule_ProvidePairingServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider,
                                                                              javax.inject.Provider<CompanionSDK> companionSDKProvider,
                                                                              javax.inject.Provider<AuthenticationService> authenticationServiceProvider) {
        this.factoryProvider = factoryProvider;
        this.companionSDKProvider = companionSDKProvider;
        this.authenticationServiceProvider = authenticationServiceProvider;
    }

    @Override
    public AndroidPairingService get() {
        // Arguments are evaluated left to right, so the application service factory, then the SDK,
        // then the authentication service are resolved before the module runs. A failure in any of
        // these providers aborts the call.
        return providePairingService(factoryProvider.get(), companionSDKProvider.get(), authenticationServiceProvider.get());
    }

    public static PlatformSpecificServiceFactoryModule_ProvidePairingServiceFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider,
                                                                                            javax.inject.Provider<CompanionSDK> companionSDKProvider,
                                                                                            javax.inject.Provider<AuthenticationService> authenticationServiceProvider) {
        return new PlatformSpecificServiceFactoryModule_ProvidePairingServiceFactory(factoryProvider, companionSDKProvider, authenticationServiceProvider);
    }

    public static AndroidPairingService providePairingService(ApplicationServiceFactory applicationServiceFactory,
                                                              CompanionSDK companionSDK,
                                                              AuthenticationService authenticationService) {
        // Both branches of the module method build a new object with new, so with the module code
        // as shown this null check does not fire.
        return Preconditions.checkNotNullFromProvides(PlatformSpecificServiceFactoryModule.providePairingService(applicationServiceFactory, companionSDK, authenticationService));
    }
}
