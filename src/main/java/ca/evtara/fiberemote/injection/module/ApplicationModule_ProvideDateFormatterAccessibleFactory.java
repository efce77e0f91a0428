/*
 * Supplies a DateFormatterAccessible created by the ApplicationModule instance from an
 * ApplicationServiceFactory, the same input the analytics, autotune and EAS providers use.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideDateFormatterAccessibleFactory implements Provider<DateFormatterAccessible> {

    private final ApplicationModule module;

    /**
     * The service factory is pulled from this provider inside get(), so constructing this class
     * requests nothing.
     */
    private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

    public ApplicationModule_ProvideDateFormatterAccessibleFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        this.module = module;
        this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
    }

    @Override
    public DateFormatterAccessible get() {
        // No result is cached; each call reaches the module.
        return provideDateFormatterAccessible(  this.module, this.applicationServiceFactoryProvider.get() );
    }

    public static DateFormatterAccessible provideDateFormatterAccessible(ApplicationModule instance, ApplicationServiceFactory applicationServiceFactory) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideDateFormatterAccessible( applicationServiceFactory));
    }
}
