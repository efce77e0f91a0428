/*
 * Returns a NavigationMenu per get() call by fetching an ApplicationServiceFactory from a provider
 * and passing it to the module, with null results rejected.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies NavigationMenu by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideNavigationMenuFactory implements Provider<NavigationMenu> {
  /**
   * The only field; it is read once per request and never reassigned.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideNavigationMenuFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Both the factory lookup and the module call happen on every invocation, with nothing cached.
   */
  @Override
  public NavigationMenu get() {
    return provideNavigationMenu(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideNavigationMenuFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideNavigationMenuFactory(factoryProvider);
  }

  /**
   * Usable with a factory already in hand. checkNotNullFromProvides throws NullPointerException on
   * a null menu.
   */
  public static NavigationMenu provideNavigationMenu(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideNavigationMenu(factory));
  }
}
