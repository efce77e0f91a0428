/*
 * Supplies an EASMonitoringManager that the ApplicationModule instance builds from an
 * ApplicationServiceFactory obtained on each get().
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideEasMonitoringManagerFactory implements Provider<EASMonitoringManager> {

    private final ApplicationModule module;

    /**
     * Held as a provider so the service factory is only requested when a manager is asked for.
     */
    private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

    public ApplicationModule_ProvideEasMonitoringManagerFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        this.module = module;
        this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
    }

    @Override
    public EASMonitoringManager get() {
        // Two get() calls produce two module calls; whether they share one manager is up to the
        // module.
        return provideEasMonitoringManager(  this.module, this.applicationServiceFactoryProvider.get() );
    }

    public static EASMonitoringManager provideEasMonitoringManager(ApplicationModule instance, ApplicationServiceFactory applicationServiceFactory) {
        // Null from the module throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideEasMonitoringManager( applicationServiceFactory));
    }
}
