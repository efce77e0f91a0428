/*
 * Supplies BackgroundDownloadRequirements to a Dagger graph by adapting a javax.inject.Provider of
 * PlatformSpecificImplementationsFactory into a dagger.internal.Provider. Each get() pulls the
 * factory from the held provider and hands it to the static helper, which delegates to
 * PlatformSpecificImplementationsFactoryModule and rejects a null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PlatformSpecificImplementationsFactoryModule_ProvideBackgroundDownloadRequirementsFactory implements Provider<BackgroundDownloadRequirements> {

    private final javax.inject.Provider<PlatformSpecificImplementationsFactory> factoryProvider;

    public PlatformSpecificImplementationsFactoryModule_ProvideBackgroundDownloadRequirementsFactory(javax.inject.Provider<PlatformSpecificImplementationsFactory> factoryProvider) {
        this.factoryProvider = factoryProvider;
    }

    @Override
    public BackgroundDownloadRequirements get() {
        // Nothing is cached here: every get() asks factoryProvider again and reruns the module
        // method, so any reuse depends on how the binding is scoped.
        return provideBackgroundDownloadRequirements(factoryProvider.get());
    }

    public static PlatformSpecificImplementationsFactoryModule_ProvideBackgroundDownloadRequirementsFactory create(javax.inject.Provider<PlatformSpecificImplementationsFactory> factoryProvider) {
        return new PlatformSpecificImplementationsFactoryModule_ProvideBackgroundDownloadRequirementsFactory(factoryProvider);
    }

    public static BackgroundDownloadRequirements provideBackgroundDownloadRequirements(PlatformSpecificImplementationsFactory factory) {
        // checkNotNullFromProvides throws NullPointerException when the module returns null, so
        // callers never receive null.
        return Preconditions.checkNotNullFromProvides(PlatformSpecificImplementationsFactoryModule.provideBackgroundDownloadRequirements(factory));
    }
}
