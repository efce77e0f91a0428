/*
 * Provides a WidevineSecurityLevelSelector to Dagger. Unlike the other
 * PlatformSpecificImplementationsFactoryModule providers in this package, its input is a
 * TitePlatformSpecificImplementationsFactory. get() fetches one from the held
 * javax.inject.Provider and passes it through provideWidevineSecurityLevelSelector, which calls
 * the module and rejects a null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.ticore.TitePlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PlatformSpecificImplementationsFactoryModule_ProvideWidevineSecurityLevelSelectorFactory implements Provider<WidevineSecurityLevelSelector> {

    /**
     * This is typed to TitePlatformSpecificImplementationsFactory, so the provider passed in must
     * yield that type, not merely a PlatformSpecificImplementationsFactory.
     */
    private final javax.inject.Provider<TitePlatformSpecificImplementationsFactory> factoryProvider;

    public PlatformSpecificImplementationsFactoryModule_ProvideWidevineSecurityLevelSelectorFactory(javax.inject.Provider<TitePlatformSpecificImplementationsFactory> factoryProvider) {
        this.factoryProvider = factoryProvider;
    }

    @Override
    public WidevineSecurityLevelSelector get() {
        return provideWidevineSecurityLevelSelector(factoryProvider.get());
    }

    public static PlatformSpecificImplementationsFactoryModule_ProvideWidevineSecurityLevelSelectorFactory create(javax.inject.Provider<TitePlatformSpecificImplementationsFactory> factoryProvider) {
        return new PlatformSpecificImplementationsFactoryModule_ProvideWidevineSecurityLevelSelectorFactory(factoryProvider);
    }

    public static WidevineSecurityLevelSelector provideWidevineSecurityLevelSelector(TitePlatformSpecificImplementationsFactory factory) {
        // Throws NullPointerException here if the module returns null.
        return Preconditions.checkNotNullFromProvides(PlatformSpecificImplementationsFactoryModule.provideWidevineSecurityLevelSelector(factory));
    }
}
