/*
 * Supplies a NetflixAnalyticsService by calling provideNetflixAnalyticsService on a held
 * ApplicationModule instance, with the ApplicationServiceFactory resolved from its provider. The
 * module object is fixed at construction, while the service factory is fetched again on every get,
 * so this class caches nothing.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideNetflixAnalyticsServiceFactory implements Provider {
    private final ApplicationModule module;
    private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

    public ApplicationModule_ProvideNetflixAnalyticsServiceFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        this.module = module;
        this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
    }

    @Override
    public NetflixAnalyticsService get() {
        // The provider is resolved before the module method runs, so a failing provider stops the
        // call.
        return provideNetflixAnalyticsService(module, applicationServiceFactoryProvider.get());
    }

    public static ApplicationModule_ProvideNetflixAnalyticsServiceFactory create(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        return new ApplicationModule_ProvideNetflixAnalyticsServiceFactory(module, applicationServiceFactoryProvider);
    }

    public static NetflixAnalyticsService provideNetflixAnalyticsService(ApplicationModule instance, ApplicationServiceFactory applicationServiceFactory) {
        // A null service from the module is turned into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideNetflixAnalyticsService(applicationServiceFactory));
    }
}
