/*
 * Supplies a NavigationService by resolving an ApplicationServiceFactory provider at request time
 * and delegating to the module, so callers never receive null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies NavigationService by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideNavigationServiceFactory implements Provider<NavigationService> {
  /**
   * Held as a provider so that obtaining the factory is deferred until a service is requested.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideNavigationServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Each call fetches the factory and invokes the module again; this class keeps no
   * NavigationService instance.
   */
  @Override
  public NavigationService get() {
    return provideNavigationService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideNavigationServiceFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideNavigationServiceFactory(factoryProvider);
  }

  /**
   * Returns the module's service unchanged when it is non-null and throws NullPointerException
   * when it is null.
   */
  public static NavigationService provideNavigationService(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideNavigationService(factory));
  }
}
