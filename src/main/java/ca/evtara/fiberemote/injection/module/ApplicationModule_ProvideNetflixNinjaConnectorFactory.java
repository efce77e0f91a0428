/*
 * Supplies a NetflixNinjaConnector by calling provideNetflixNinjaConnector on a held
 * ApplicationModule instance. It passes the PlatformSpecificImplementationsFactory from its
 * provider. Unlike its neighbours, this dependency is the platform-specific factory rather than
 * the ApplicationServiceFactory. The module object stays fixed, and the provider is resolved on
 * every get.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideNetflixNinjaConnectorFactory implements Provider {
    private final ApplicationModule module;
    private final javax.inject.Provider<PlatformSpecificImplementationsFactory> platformSpecificImplementationsFactoryProvider;

    public ApplicationModule_ProvideNetflixNinjaConnectorFactory(ApplicationModule module, javax.inject.Provider<PlatformSpecificImplementationsFactory> platformSpecificImplementationsFactoryProvider) {
        this.module = module;
        this.platformSpecificImplementationsFactoryProvider = platformSpecificImplementationsFactoryProvider;
    }

    @Override
    public NetflixNinjaConnector get() {
        // The platform factory is resolved before the module method, so a provider failure
        // prevents the call.
        return provideNetflixNinjaConnector(module, platformSpecificImplementationsFactoryProvider.get());
    }

    public static ApplicationModule_ProvideNetflixNinjaConnectorFactory create(ApplicationModule module, javax.inject.Provider<PlatformSpecificImplementationsFactory> platformSpecificImplementationsFactoryProvider) {
        return new ApplicationModule_ProvideNetflixNinjaConnectorFactory(module, platformSpecificImplementationsFactoryProvider);
    }

    public static NetflixNinjaConnector provideNetflixNinjaConnector(ApplicationModule instance, PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory) {
        // The module result is checked for null, and NullPointerException is thrown if it is
        // missing.
        return Preconditions.checkNotNullFromProvides(instance.provideNetflixNinjaConnector(platformSpecificImplementationsFactory));
    }
}
