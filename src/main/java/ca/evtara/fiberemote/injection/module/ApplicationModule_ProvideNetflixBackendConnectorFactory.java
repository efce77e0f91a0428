/*
 * Supplies a NetflixBackendConnector by calling provideNetflixBackendConnector on a stored
 * ApplicationModule instance, with the ApplicationServiceFactory taken from its provider. The
 * module is fixed when the factory is built, and the provider is asked again on each get call.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideNetflixBackendConnectorFactory implements Provider {
    private final ApplicationModule module;
    private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

    public ApplicationModule_ProvideNetflixBackendConnectorFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        this.module = module;
        this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
    }

    @Override
    public NetflixBackendConnector get() {
        // Repeated get calls reach the module method each time, so sharing one connector depends
        // on scoping outside this class.
        return provideNetflixBackendConnector(module, applicationServiceFactoryProvider.get());
    }

    public static ApplicationModule_ProvideNetflixBackendConnectorFactory create(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        return new ApplicationModule_ProvideNetflixBackendConnectorFactory(module, applicationServiceFactoryProvider);
    }

    public static NetflixBackendConnector provideNetflixBackendConnector(ApplicationModule instance, ApplicationServiceFactory applicationServiceFactory) {
        // A null connector from the module raises NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideNetflixBackendConnector(applicationServiceFactory));
    }
}
