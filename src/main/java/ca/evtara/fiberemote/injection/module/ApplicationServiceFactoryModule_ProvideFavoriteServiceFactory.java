/*
 * Turns a provider of ApplicationServiceFactory into a FavoriteService on demand, obtaining the
 * factory only when asked and refusing a null result from the module.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies FavoriteService by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideFavoriteServiceFactory implements Provider<FavoriteService> {
  /**
   * Stored without being resolved, so the ApplicationServiceFactory is first requested inside
   * get() and requested again on every call.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideFavoriteServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Nothing is cached here, so each call fetches the factory again and runs the module method
   * again.
   */
  @Override
  public FavoriteService get() {
    return provideFavoriteService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideFavoriteServiceFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideFavoriteServiceFactory(factoryProvider);
  }

  public static FavoriteService provideFavoriteService(ApplicationServiceFactory factory) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null; otherwise
    // it returns the same reference unchanged.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideFavoriteService(factory));
  }
}
