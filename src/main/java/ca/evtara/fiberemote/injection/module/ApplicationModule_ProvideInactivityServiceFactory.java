/*
 * Supplies an InactivityService through the instance method provideInactivityService of a stored
 * ApplicationModule. It feeds that method the ApplicationServiceFactory resolved on each get call.
 * Because this class holds no result, repeated get calls reach the module method each time.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.inactivity.InactivityService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideInactivityServiceFactory implements Provider {
    private final ApplicationModule module;
    private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

    public ApplicationModule_ProvideInactivityServiceFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        this.module = module;
        this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
    }

    @Override
    public InactivityService get() {
        // The service factory is resolved before the module method runs, so a failing provider
        // prevents the call.
        return provideInactivityService(module, applicationServiceFactoryProvider.get());
    }

    public static ApplicationModule_ProvideInactivityServiceFactory create(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        return new ApplicationModule_ProvideInactivityServiceFactory(module, applicationServiceFactoryProvider);
    }

    public static InactivityService provideInactivityService(ApplicationModule instance, ApplicationServiceFactory applicationServiceFactory) {
        // A module that returns null fails here with NullPointerException rather than later at the
        // injection site.
        return Preconditions.checkNotNullFromProvides(instance.provideInactivityService(applicationServiceFactory));
    }
}
