/*
 * Supplies a Comparator<String> to Dagger from PlatformSpecificImplementationsFactory. get()
 * resolves the factory through the held javax.inject.Provider, then
 * provideLocaleDependentStringComparator forwards it to
 * PlatformSpecificImplementationsFactoryModule and checks the result for null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Comparator;

public final class PlatformSpecificImplementationsFactoryModule_ProvideLocaleDependentStringComparatorFactory implements Provider<Comparator<String>> {

    private final javax.inject.Provider<PlatformSpecificImplementationsFactory> factoryProvider;

    public PlatformSpecificImplementationsFactoryModule_ProvideLocaleDependentStringComparatorFactory(javax.inject.Provider<PlatformSpecificImplementationsFactory> factoryProvider) {
        this.factoryProvider = factoryProvider;
    }

    @Override
    public Comparator<String> get() {
        // Each call reruns the module method with a freshly fetched factory, and nothing here
        // stores the comparator between calls.
        return provideLocaleDependentStringComparator(factoryProvider.get());
    }

    public static PlatformSpecificImplementationsFactoryModule_ProvideLocaleDependentStringComparatorFactory create(javax.inject.Provider<PlatformSpecificImplementationsFactory> factoryProvider) {
        return new PlatformSpecificImplementationsFactoryModule_ProvideLocaleDependentStringComparatorFactory(factoryProvider);
    }

    public static Comparator<String> provideLocaleDependentStringComparator(PlatformSpecificImplementationsFactory factory) {
        // Throws NullPointerException if the module gives back null.
        return Preconditions.checkNotNullFromProvides(PlatformSpecificImplementationsFactoryModule.provideLocaleDependentStringComparator(factory));
    }
}
