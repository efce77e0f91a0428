/*
 * Supplies a NavigationServiceProxy by taking an ApplicationServiceFactory from the injected
 * provider and passing it to ApplicationServiceFactoryModule.provideNavigationServiceProxy.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideNavigationServiceProxyFactory implements Provider<NavigationServiceProxy> {
  /**
   * Read on every get call; nothing from it is stored here.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideNavigationServiceProxyFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public NavigationServiceProxy get() {
    // No caching: each call fetches the factory again and reruns the module method, so whether
    // callers share one proxy depends on that method and on the provider.
    return provideNavigationServiceProxy(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideNavigationServiceProxyFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideNavigationServiceProxyFactory(factoryProvider);
  }

  public static NavigationServiceProxy provideNavigationServiceProxy(ApplicationServiceFactory factory) {
    // Throws NullPointerException when the module method returns null, so callers never receive
    // null.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideNavigationServiceProxy(factory));
  }
}
