/*
 * Supplies a TrendingService by passing the ApplicationServiceFactory from its provider to
 * ApplicationServiceFactoryModule.provideTrendingService. get() resolves the factory on every
 * call. The static provideTrendingService performs the same module call without a provider.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.trending.TrendingService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideTrendingServiceFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideTrendingServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public TrendingService get() {
    // No instance is stored here, so repeated get() calls repeat both the provider lookup and the
    // module call.
    return provideTrendingService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideTrendingServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideTrendingServiceFactory(factoryProvider);
  }

  public static TrendingService provideTrendingService(ApplicationServiceFactory factory) {
    // A null result from the module raises a NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideTrendingService(factory));
  }
}
