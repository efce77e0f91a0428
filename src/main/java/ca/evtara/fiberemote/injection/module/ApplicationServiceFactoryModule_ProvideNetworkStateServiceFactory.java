/*
 * Supplies the NetworkStateService by resolving an ApplicationServiceFactory through the injected
 * provider and delegating to ApplicationServiceFactoryModule.provideNetworkStateService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideNetworkStateServiceFactory implements Provider<NetworkStateService> {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideNetworkStateServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public NetworkStateService get() {
    // Runs the static helper below on a freshly fetched factory, so this getter and a direct
    // static call follow the same path.
    return provideNetworkStateService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideNetworkStateServiceFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    // Static creation route that only wraps the provider; nothing is fetched until get is called.
    return new ApplicationServiceFactoryModule_ProvideNetworkStateServiceFactory(factoryProvider);
  }

  public static NetworkStateService provideNetworkStateService(ApplicationServiceFactory factory) {
    // A null from the module method is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideNetworkStateService(factory));
  }
}
