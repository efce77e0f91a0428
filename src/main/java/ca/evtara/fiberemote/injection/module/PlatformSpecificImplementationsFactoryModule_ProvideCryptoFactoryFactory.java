/*
 * Adapts a javax.inject.Provider of PlatformSpecificImplementationsFactory into a Dagger Provider
 * of CryptoFactory; get() fetches the factory and passes it through the static
 * provideCryptoFactory, which forwards to PlatformSpecificImplementationsFactoryModule.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PlatformSpecificImplementationsFactoryModule_ProvideCryptoFactoryFactory implements Provider<CryptoFactory> {

    private final javax.inject.Provider<PlatformSpecificImplementationsFactory> factoryProvider;

    public PlatformSpecificImplementationsFactoryModule_ProvideCryptoFactoryFactory(javax.inject.Provider<PlatformSpecificImplementationsFactory> factoryProvider) {
        this.factoryProvider = factoryProvider;
    }

    @Override
    public CryptoFactory get() {
        return provideCryptoFactory(factoryProvider.get());
    }

    public static PlatformSpecificImplementationsFactoryModule_ProvideCryptoFactoryFactory create(javax.inject.Provider<PlatformSpecificImplementationsFactory> factoryProvider) {
        // create and the public constructor are interchangeable, and neither calls
        // factoryProvider, so building this object does no work until get() runs.
        return new PlatformSpecificImplementationsFactoryModule_ProvideCryptoFactoryFactory(factoryProvider);
    }

    public static CryptoFactory provideCryptoFactory(PlatformSpecificImplementationsFactory factory) {
        // A null from the module method becomes a NullPointerException here instead of a null
        // injected downstream.
        return Preconditions.checkNotNullFromProvides(PlatformSpecificImplementationsFactoryModule.provideCryptoFactory(factory));
    }
}
