/*
 * Supplies an AutotuneConfigurationRepository by passing an ApplicationServiceFactory, fetched
 * fresh on each get(), to the ApplicationModule instance's method.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideAutotuneConfigurationRepositoryFactory implements Provider<AutotuneConfigurationRepository> {

    /**
     * Needed because the repository comes from an instance method of the module, not a static one.
     */
    private final ApplicationModule module;

    private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

    public ApplicationModule_ProvideAutotuneConfigurationRepositoryFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        this.module = module;
        this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
    }

    @Override
    public AutotuneConfigurationRepository get() {
        // Nothing is cached, so two get() calls ask the module twice.
        return provideAutotuneConfigurationRepository(  this.module, this.applicationServiceFactoryProvider.get() );
    }

    public static AutotuneConfigurationRepository provideAutotuneConfigurationRepository(ApplicationModule instance, ApplicationServiceFactory serviceFactory) {
        // NullPointerException is thrown here if the module returns null, keeping null out of the
        // graph.
        return Preconditions.checkNotNullFromProvides(instance.provideAutotuneConfigurationRepository( serviceFactory));
    }
}
