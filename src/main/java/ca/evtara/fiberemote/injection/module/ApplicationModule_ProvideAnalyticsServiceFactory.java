/*
 * Supplies an AnalyticsService to the dependency graph by asking the ApplicationModule instance to
 * build one from an ApplicationServiceFactory. get() first pulls the ApplicationServiceFactory
 * from its provider. It then hands the module and that factory to the static
 * provideAnalyticsService, which rejects a null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideAnalyticsServiceFactory implements Provider<AnalyticsService> {

    private final ApplicationModule module;

    /**
     * Asked again on every get(); this class caches neither the factory nor the service it builds.
     */
    private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

    public ApplicationModule_ProvideAnalyticsServiceFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        this.module = module;
        this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
    }

    @Override
    public AnalyticsService get() {
        return provideAnalyticsService(  this.module, this.applicationServiceFactoryProvider.get() );
    }

    public static ApplicationModule_ProvideAnalyticsServiceFactory create(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        return new ApplicationModule_ProvideAnalyticsServiceFactory(module, applicationServiceFactoryProvider);
    }

    public static AnalyticsService provideAnalyticsService(ApplicationModule instance, ApplicationServiceFactory applicationServiceFactory) {
        // checkNotNullFromProvides throws NullPointerException if the module method returns null,
        // so callers never receive null.
        return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsService( applicationServiceFactory));
    }
}
