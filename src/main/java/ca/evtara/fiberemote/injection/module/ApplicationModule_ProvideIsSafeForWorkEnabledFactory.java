/*
 * Supplies the safe-for-work flag as a SCRATCHObservable<Boolean> by calling
 * provideIsSafeForWorkEnabled on a held ApplicationModule with the ApplicationServiceFactory from
 * its provider. The module instance is fixed at construction, while the service factory is
 * resolved each time get runs.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideIsSafeForWorkEnabledFactory implements Provider {
    private final ApplicationModule module;
    private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

    public ApplicationModule_ProvideIsSafeForWorkEnabledFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        this.module = module;
        this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
    }

    @Override
    public SCRATCHObservable<Boolean> get() {
        // Each get goes back to the module, so two callers may receive different observables
        // unless scoping outside this class prevents it.
        return provideIsSafeForWorkEnabled(module, applicationServiceFactoryProvider.get());
    }

    public static ApplicationModule_ProvideIsSafeForWorkEnabledFactory create(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        return new ApplicationModule_ProvideIsSafeForWorkEnabledFactory(module, applicationServiceFactoryProvider);
    }

    public static SCRATCHObservable<Boolean> provideIsSafeForWorkEnabled(ApplicationModule instance, ApplicationServiceFactory applicationServiceFactory) {
        // A null result throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideIsSafeForWorkEnabled(applicationServiceFactory));
    }
}
