/*
 * Adapts the platformMostRecentlyUsedAppsProvider binding to Dagger's Provider interface: get()
 * pulls an ApplicationServiceFactory from the injected provider and runs the module method behind
 * a null check. The static create and platformMostRecentlyUsedAppsProvider methods let a component
 * either build this provider or call the binding directly.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_PlatformMostRecentlyUsedAppsProviderFactory implements Provider<MostRecentlyUsedItemsProvider> {
  /**
   * Holds a provider rather than the factory itself, so the factory is resolved on each get(), not
   * at construction.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_PlatformMostRecentlyUsedAppsProviderFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public MostRecentlyUsedItemsProvider get() {
    // Nothing is cached, so every call runs the module method again.
    return platformMostRecentlyUsedAppsProvider(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_PlatformMostRecentlyUsedAppsProviderFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_PlatformMostRecentlyUsedAppsProviderFactory(factoryProvider);
  }

  public static MostRecentlyUsedItemsProvider platformMostRecentlyUsedAppsProvider(
      ApplicationServiceFactory factory) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.platformMostRecentlyUsedAppsProvider(factory));
  }
}
