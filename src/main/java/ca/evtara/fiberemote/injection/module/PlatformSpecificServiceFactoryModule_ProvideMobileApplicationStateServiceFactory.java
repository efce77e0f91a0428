/*
 * Supplies MobileApplicationStateService to Dagger by resolving an
 * AndroidPlatformSpecificImplementationsFactory and passing it through
 * provideMobileApplicationStateService. That method asks PlatformSpecificServiceFactoryModule,
 * which simply reads the service from the factory, and fails on null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.AndroidPlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PlatformSpecificServiceFactoryModule_ProvideMobileApplicationStateServiceFactory implements Provider<MobileApplicationStateService> {

    /**
     * This yields the Android-specific factory, not the shared
     * PlatformSpecificImplementationsFactory, because the module method calls
     * getMobileApplicationStateService on it.
     */
    private final javax.inject.Provider<AndroidPlatformSpecificImplementationsFactory> factoryProvider;

    public PlatformSpecificServiceFactoryModule_ProvideMobileApplicationStateServiceFactory(javax.inject.Provider<AndroidPlatformSpecificImplementationsFactory> factoryProvider) {
        this.factoryProvider = factoryProvider;
    }

    @Override
    public MobileApplicationStateService get() {
        return provideMobileApplicationStateService(factoryProvider.get());
    }

    public static PlatformSpecificServiceFactoryModule_ProvideMobileApplicationStateServiceFactory create(javax.inject.Provider<AndroidPlatformSpecificImplementationsFactory> factoryProvider) {
        return new PlatformSpecificServiceFactoryModule_ProvideMobileApplicationStateServiceFactory(factoryProvider);
    }

    public static MobileApplicationStateService provideMobileApplicationStateService(AndroidPlatformSpecificImplementationsFactory factory) {
        // A null from the factory's getter surfaces here as a NullPointerException.
        return Preconditions.checkNotNullFromProvides(PlatformSpecificServiceFactoryModule.provideMobileApplicationStateService(factory));
    }
}
