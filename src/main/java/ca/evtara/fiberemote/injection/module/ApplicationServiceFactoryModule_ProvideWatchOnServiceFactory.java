/*
 * Supplies a WatchOnService by resolving an ApplicationServiceFactory from its provider and
 * passing it to ApplicationServiceFactoryModule.provideWatchOnService. get() and the static
 * provide method share that path. create only wraps the constructor.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.stb.WatchOnService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideWatchOnServiceFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideWatchOnServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public WatchOnService get() {
    // No result is stored, so every get() repeats the provider lookup and the module call.
    return provideWatchOnService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideWatchOnServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideWatchOnServiceFactory(factoryProvider);
  }

  public static WatchOnService provideWatchOnService(ApplicationServiceFactory factory) {
    // A null from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideWatchOnService(factory));
  }
}
