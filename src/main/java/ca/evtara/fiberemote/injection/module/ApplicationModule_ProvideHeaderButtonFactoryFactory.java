/*
 * Supplies a HeaderButtonFactory by calling the held ApplicationModule instance's
 * provideHeaderButtonFactory with the ApplicationServiceFactory from its provider. The module
 * method is an instance method, so the constructor and create take the module object alongside the
 * provider.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideHeaderButtonFactoryFactory implements Provider {
    private final ApplicationModule module;
    private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

    public ApplicationModule_ProvideHeaderButtonFactoryFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        this.module = module;
        this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
    }

    @Override
    public HeaderButtonFactory get() {
        // The same module reference is reused on every call, while the service factory provider is
        // asked again each time.
        return provideHeaderButtonFactory(module, applicationServiceFactoryProvider.get());
    }

    public static ApplicationModule_ProvideHeaderButtonFactoryFactory create(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        return new ApplicationModule_ProvideHeaderButtonFactoryFactory(module, applicationServiceFactoryProvider);
    }

    public static HeaderButtonFactory provideHeaderButtonFactory(ApplicationModule instance, ApplicationServiceFactory applicationServiceFactory) {
        // Callers can pass any module object here. A null result throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideHeaderButtonFactory(applicationServiceFactory));
    }
}
